/*
 * Holds one piece of text with a short offset and a selected flag.
 */
package src;

public class TextRun {
    public String text;
    public boolean selected;
    
    short offset;
    
    TextRun (String text, short offset, boolean selected) {
        this.text = text;
        this.offset = offset;
        this.selected = selected;
    }
}
