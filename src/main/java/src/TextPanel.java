package src;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPanel extends InputField {
    private String text2;
    private int viewStart;
    private int charWidth = Font.getDefaultFont().charWidth('一');
    
    /**
     * 每列可顯示的字數。
     */
    private int charsPerLine;

    public TextPanel(int left, int top, int right, int bottom, BaseCanvas canvas, InputMethodPanel manager) {
        super(left, top, right, bottom, canvas, manager);
        // Leaves 2 pixels of padding on each side of the inner width before dividing by the width
        // of one full-width character; for example a width of 100 (right-left+1) and a charWidth
        // of 12 gives (100-4)/12 = 8 characters per line.
        charsPerLine = (right - left + 1 - 2 - 2) / charWidth;
        text2 = "";
    }
    
    public String getText2() {
        return text2;
    }

    public void setText2(String text) {
        this.text2 = text;
        // A cursor of -1 matches no index in drawText2, so no character is highlighted until
        // cursorDown moves it to 0.
        cursor = -1;
        viewStart = 0;
        redraw();
    }
    
    public void redraw() {
        screen.beginPaint();
        drawBackground();
        drawText2();
        screen.endPaint();
    }
    
    private final void drawText2() {
        if (text2.length() == 0)
            return;

        Graphics g = screen.getGraphics();
        int x = g.getClipX();
        int y = g.getClipY();
        int w = g.getClipWidth();
        int h = g.getClipHeight();
        // All character x positions below are relative to the panel's left edge plus 2 pixels of
        // padding; the translation is undone before returning.
        g.translate(left + 2, top);

        // 取得要顯示的文字的最後一個index
        int viewLast = viewStart + charsPerLine - 1;
        // Clamps the last visible index so a short final page never reads past the end of text2.
        if (viewLast >= text2.length())
            viewLast = text2.length() - 1;
        
        for (int i = viewStart; i <= viewLast; ++i) {
            if (i == cursor) {
                g.setColor(InputMethodPanel.COLOR_ORANGE);
                // The highlight fills the cell of the cursor character only, with 1 pixel of inset
                // at the top and bottom of the panel.
                g.fillRect((i - viewStart) * charWidth, 1, charWidth, bottom - top - 2);
                g.setColor(InputMethodPanel.COLOR_BLACK);
            } else {
                g.setColor(InputMethodPanel.COLOR_GRAY);
            }
            g.drawChar(text2.charAt(i), (i - viewStart) * charWidth, 1, Graphics.TOP | Graphics.LEFT);
        }
        
        g.translate(-(left + 2), -top);
        g.setClip(x, y, w, h);
    }
    
    protected final void drawBackground() {
        Graphics g = screen.getGraphics();
        int color = g.getColor();
        int x = g.getClipX(), y = g.getClipY(), w = g.getClipWidth(), h = g.getClipHeight();
        
        g.setColor(InputMethodPanel.COLOR_LIGHT);
        g.fillRect(left, top, right - left, bottom - top);
        g.setColor(InputMethodPanel.COLOR_BLUE);
        drawBorder(g);

        g.setColor(color);
        g.setClip(x, y, w, h);
    }
    
    /**
     * Scrolls back one whole page when the cursor leaves the left edge, and never below 0. A
     * cursor of -1 is moved to -2 here, since only 0 stops it.
     */
    public void cursorUp() {
        if (cursor == 0)
            return;
        cursor--;
        if (cursor < viewStart) {
            viewStart -= charsPerLine;
            if (viewStart < 0)
                viewStart = 0;
        }
    }
    
    public void cursorDown() {
        // 目前顯示的末尾字元的index
        int viewLast = viewStart + charsPerLine - 1;
        if (viewLast >= text2.length())
            viewLast = text2.length() - 1;
        
        // The cursor stops at the last character; on empty text2 the bound is -1, so the cursor
        // never moves.
        if (cursor < text2.length() - 1) {
            cursor++;
        } else {
            return;
        }
        
        // 沒有文字了
        if (cursor == text2.length()) {
            return;
        }

        // Moves to the next page, then pulls viewStart back so the last page is full when
        // possible. For example, length 10 and 8 per line gives viewStart 2 rather than 8.
        if (cursor > viewLast) {
            viewStart = viewLast + 1;
            if (text2.length() - viewStart < charsPerLine) {
                viewStart = text2.length() - charsPerLine;
                if (viewStart < 0)
                    viewStart = 0;
            }
        }
    }
    
    /**
     * 去掉游標。
     */
    void resetCursor() {
        cursor = -1;
        redraw();
    }
    
    public void onKey(int keyCode) {
        DigitInputField digitField = manager.getPinyinPanel();

        // 退格：回到拼音面板
        if (keyCode == -8) {
            // The cursor is dropped and repainted before control goes back to the pinyin panel, so
            // this panel shows no highlight while inactive.
            resetCursor();
            manager.setActivePanel(digitField);
            digitField.onBackspace();
            return;
        }

        // -1 與 -2 不處理
        if (keyCode != -1 && keyCode != -2) {
            switch (keyCode) {
            case -5:
                // 提交目前游標所在的字; with no cursor, or one left at 0 by clear() on empty
                // text, there is none
                if (cursor < 0 || cursor >= text2.length())
                    break;
                char ch = text2.charAt(cursor);
                // Every panel is cleared and the manager hidden before the character is committed,
                // so the target field receives it after the IME is closed.
                clear();
                manager.mainPanel.clear();
                digitField.clear();
                manager.getSymbolPanel().clear();
                manager.setActivePanel(digitField);
                manager.hide();
                if (manager.inputField != null)
                    manager.inputField.commitChar(ch);
                break;
            case -4:
                cursorDown();
                redraw();
                break;
            case -3:
                cursorUp();
                redraw();
                break;
            default:
                manager.setActivePanel(digitField);
                // This branch is never taken, because -8 returns earlier.
                if (keyCode == -8) {
                    digitField.onBackspace();
                    return;
                }
                if (digitField.handleDigitKey(keyCode))
                    return;

                if (digitField.handleArrowKey(keyCode))
                    return;
                            
                break;
            }
            return;
        }
    }
    
    public void clear() {
        text2 = "";
        // Unlike setText2, clear sets the cursor to 0 rather than -1.
        cursor = 0;
        viewStart = 0;
    }
    
    /**
     * 去除游標，使之不被繪出。
     */
    public void clearCursor() {
        cursor = -1;
    }
}
