/*
 * Callbacks for a bookmark picker's owner: the chosen string on OK, or a notice of cancel.
 */
package src;

interface BookMarkFormClient {
    public void BookMarkFormPressOK(String bookmark);
    public void BookMarkFormPressCancel();
}
