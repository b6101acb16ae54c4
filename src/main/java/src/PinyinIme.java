package src;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PinyinIme
        extends
            InputMethod {
    private String pinyinText = ""; // 拼音輸入串
    private StringBuffer inputBuffer = new StringBuffer(); // 輸入緩存區
    private Lexicon.PinyinTable dictionary = new Lexicon.PinyinTable();
    private static final int maxPinyinLength = 6;
    private static final String[] keyLetters = {"", "", "ABC", "DEF", "GHI",
            "JKL", "MNO", "PQRS", "TUV", "WXYZ"}; // 代表按鍵的字母

    public PinyinIme(int left, int top, int right, int bottom, BaseCanvas canvas) {
        super(left, top, right, bottom, canvas);
    }

    /**
     * 將字元加入輸入緩存區；查得到結果且長度未超過上限時更新拼音輸入串。
     */
    public void appendChar(char ch) {
        // The character is always appended to the buffer. pinyinText is updated only when the
        // extended string has a dictionary match and the buffer is still shorter than
        // maxPinyinLength.
        if (dictionary.lookup(inputBuffer.append(ch).toString()).length() > 0) {
            if (inputBuffer.length() < maxPinyinLength)
                pinyinText = inputBuffer.toString();
        }
    }

    public void drawHighlighted(Graphics g, String str, int selected) {
        int len = str.length();
        if(len == 0) return;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int savedCol = g.getColor();
        Font f = g.getFont();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // Each character's x is the width of the preceding substring plus 2, so proportional
            // fonts line up with their drawn widths.
            int x = clipX + f.stringWidth(str.substring(0, i)) + 2;
            int y = top - 2;
            if (selected == i) {
                g.setColor(InputMethodPanel.COLOR_ORANGE);
                // The highlight box height is fixed at 16 pixels, not taken from the font.
                g.fillRect(x, y, f.stringWidth(str.substring(i, i + 1)), 16);
                g.setColor(InputMethodPanel.COLOR_BLACK);
                g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(InputMethodPanel.COLOR_GRAY);
                g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        g.setColor(savedCol);
    }

    private void drawNormalChar(Graphics g, char ch, int x, int y) {
        g.setColor(InputMethodPanel.COLOR_GRAY);
        g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
    }

    private void drawSelectedChar(Graphics g, char ch, int x, int y) {
        g.setColor(InputMethodPanel.COLOR_ORANGE);
        g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void clear() {
        pinyinText = "";
        inputBuffer.setLength(0);
    }

    /**
     * Keys 0 and 1 carry no letters; keys outside 0–9 also return an empty string.
     */
    public String getKeyLetters(int key) {
        if (key < 0 || key > 9)
            return "";
        return keyLetters[key];
    }

    public Image getIcon() {
        Image icon = Image.createImage(21, 18);

        Image methods = null;
        try {
            methods = Image.createImage("/icon/ime_methods.png");
            // The icon is the 21×18 cell at x offset 63 of the shared strip of method icons. If
            // loading fails, a blank icon of the same size is returned.
            icon.getGraphics().drawImage(
                    methods,
                    -63,
                    0,
                    Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
            System.err.println("CImeSCPinYin.getIcon()取得輸入法ICON失敗");
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * @return String Unicode碼
     */
    public String toPinyin(String str) {
        if (str != null && str.length() != 0)
            return dictionary.lookup(str);
        else
            return "";
    }

    public String getInput() {
        // Resyncs pinyinText with the full buffer, including characters that appendChar did not
        // accept.
        pinyinText = inputBuffer.toString();
        return pinyinText;
    }

    public void deleteChar() {
        int len = inputBuffer.length();
        if (len > 0)
            inputBuffer.setLength(--len);
    }
}
