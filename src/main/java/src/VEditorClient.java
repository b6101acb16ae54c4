/*
 * Callback the editor's container implements, called after each text change.
 */
package src;

//当在编辑中，内容变化了，则往窗口发送一个这个消息。
interface VEditorClient
{
    void TextChanged();
}
