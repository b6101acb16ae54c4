/*
 * Checked exception with a message; HistoryForm catches it from VList.
 */
package src;

/*
 * 内容提要：
 * 	该文件为非法大小异常的扩展。
 */

class IllegalSizeException extends Exception{
	IllegalSizeException(String s) {
		super(s);
	}
}
