/*
 * Single callback that receives an integer key code per key event.
 */
package src;

/**
 * 處理按鍵事件的回呼介面.
 */
interface KeyListener {
	void onKey(int keyCode);
}
