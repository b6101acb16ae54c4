/*
 * Single callback that a text field invokes after its text changes.
 */
package src;

/**
 * 通知文字內容已經改變。
 */
interface ChangeListener {
    void onChange();
}
