package src;

/**
 * Callback receiving a finished string.
 */
interface StringHandler {
	/**
	 * 处理传入的字符串.
	 * @param characters 传入的字符串.
	 */
	public void handle(String characters);
	
}
