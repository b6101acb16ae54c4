/*
 * Declares callbacks for when a text is chosen and when a view is dismissed.
 */
package src;

interface ActionListener {
    public void onTextChosen(String text);
    public void onDismiss();
}
