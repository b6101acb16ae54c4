/*
 * Single callback that passes one text string to its receiver.
 */
package src;

/**
 * 傳遞選取文字的回呼介面。
 */
interface TextCallback {
    void onText(String text);
}
