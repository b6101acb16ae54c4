package src;

import pinyin.PinyinEngine;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pinyin input panel. Key strokes are collected in a buffer which is
 * converted to Chinese characters by a {@link PinyinEngine}; the class also
 * draws the line of candidate characters.
 */
public class PinyinInput extends InputPanel {
    /**
     * Table mapping unshifted digit keys to the symbols the key represents
     */
    private static final String[] keyLabels = { "", "", "ABC", "DEF", "GHI",
            "JKL", "MNO", "PQRS", "TUV", "WXYZ" };

    /**
     * Buffers of this length or more are never remembered as committed.
     */
    private static final int maxLength = 6;

    /**
     * Engine to translate input keystrokes to Chinese text
     */
    private PinyinEngine engine;

    /** Buffer to collect key strokes */
    private StringBuffer buffer;

    private String committed = "";

    /**
     * Creates a new Pinyin input panel.
     * 
     * @param x
     *            pixel x coordinate of left edge
     * @param w
     *            pixel y coordinate of top edge
     * @param y
     *            pixel x coordinate of right edge
     * @param z
     *            pixel y coordinate of bottom edge
     * @param menu
     *            the form containing this field
     */
    public PinyinInput(int x, int w, int y, int z, BaseCanvas menu) {
        super(x, w, y, z, menu);

        buffer = new StringBuffer();
        engine = new PinyinEngine();
    }

    /**
     * Adds the indicated character to the buffer of keys. The buffer is
     * remembered as committed while it converts to at least one character
     * and is shorter than the maximum length.
     * @param ch additional key stroke to buffer
     */
    public void addChar(char ch) {
        // The key is appended before conversion, so the buffer grows even when the result is empty
        // and committed keeps the last matching prefix.
        String result = engine.convert(buffer.append(ch).toString());

        // Check if it matches in the dictionary
        if (result.length() > 0 && buffer.length() < maxLength)
            committed = buffer.toString();
    }

    /**
     * Removes the most recently added keystroke.
     */
    public void deleteLast() {
        // Eliminate the last character which was pressed
        int len = buffer.length();
        // An empty buffer is left as it is.
        if (len > 0)          
            buffer.setLength(--len);
    }
    
    private void drawActiveChar(Graphics g, char ch, int xpos, int ypos) {
        g.setColor(ImeManager.highlightColor);
        g.drawChar(ch, xpos, ypos, Graphics.LEFT | Graphics.TOP);
    }
    
    /**
     * Draws the line of matches to the screen
     * 
     * @param g
     *            Graphics object drawn to
     * @param menu
     *            menu of matches to draw
     * @param activeChar
     *            the cursor position
     */
    public void drawText(Graphics g, String menu, int activeChar) {
        int i;

        int itemsPerLine = menu.length();
        if (itemsPerLine == 0)
            return;

        int saveX = g.getClipX();
        int saveY = g.getClipY();
        int saveWidth = g.getClipWidth();
        int saveHeight = g.getClipHeight();
        int saveColor = g.getColor();
        Font font = g.getFont();

        for (i = 0; i < itemsPerLine; i++) {
            char match = menu.charAt(i);
            // Each candidate's x position is the pixel width of the text before it plus a 2-pixel
            // margin, so variable-width glyphs line up.
            int xpos = saveX + font.stringWidth(menu.substring(0, i)) + 2;
            int ypos = w - 2;

            if (activeChar == i) {
                g.setColor(ImeManager.highlightColor);
                // The highlight box is one glyph wide and 16 pixels tall.
                g.fillRect(xpos, ypos, font.stringWidth(menu.substring(i, i + 1)), 16);
                g.setColor(ImeManager.backgroundColor);
                g.drawChar(match, xpos, ypos, Graphics.LEFT | Graphics.TOP);
            } else {
                g.setColor(ImeManager.grayColor);
                g.drawChar(match, xpos, ypos, Graphics.LEFT | Graphics.TOP);
            }
        }

        // Clip and colour are restored so later painting is unaffected.
        g.setClip(saveX, saveY, saveWidth, saveHeight);
        g.setColor(saveColor);
    }

    /**
     * Draws a character as not the active cursor position.
     * 
     * @param g
     *            Graphics object to draw character into
     * @param ch
     *            character to draw
     * @param x
     *            pixel x position of character, typically start edge
     * @param w
     *            pixel y position of character, typically top edge
     */
    private void drawNormalChar(Graphics g, char ch, int x, int w) {
        g.setColor(ImeManager.grayColor);
        g.drawChar(ch, x, w, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Converts a string of letters into the equivalent Chinese characters.
     * @param text input string
     * @return converted string, or an empty string for null or empty input
     */
    public String format(String text) {
        if (text == null || text.length() == 0)
            return "";
        return engine.convert(text);
    }

    /**
     * Returns the icon displayed on the form status line to denote the
     * currently selected engine.
     * 
     * @return Image object icon rendered on the screen
     */
    public Image getIcon() {
        // Make an image of the empty icon set
        Image ime = Image.createImage(21, 18);
        Image methods = null;
        try {
            // Grab the methods
            methods = Image.createImage("/icon/ime_methods.png");
            ime.getGraphics().drawImage(methods, -63, 0,
                    Graphics.LEFT | Graphics.TOP);
        } catch (Exception e) {
            System.err
                    .println("CImeSCPinYin.getIcon()取得輸入法ICON失敗");
            e.printStackTrace();
        }
        return ime;
    }

    /**
     * Returns the current contents of the key buffer and remembers them as
     * committed.
     * 
     * @return string of the buffered key strokes
     */
    public String getLabel() {
        // Reading the label also records it as committed.
        committed = buffer.toString();
        return committed;
    }

    /**
     * Returns a <em>String</em> representing the mapping for the numeric key
     * stroke <em>key</em>.
     * 
     * @param key
     *            digit value 0..9
     * 
     * @return String mapping for the <em>key</em>
     */
    public String getItem(int key) {
        // Keys outside 0..9 map to the empty string instead of indexing past the table.
        if (key < 0 || key > 9)
            return "";
        return keyLabels[key];
    }

 

    /**
     * Clears the contents of the field so that it may be resumed for a new
     * word.
     */
    public void clear() {
    			committed = "";
    			buffer.setLength(0);
    }
}
