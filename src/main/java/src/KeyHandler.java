package src;

/**
 * Receiver for raw key codes.
 */
interface KeyHandler {
	/**
	 * 处理按键.
	 * @param keyCode 传入的按键值.
	 */
	public void handleKey(int keyCode);
}
