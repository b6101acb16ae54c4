package src;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Single-line text field whose editor panel sits just below it, shifted left so a 126-pixel-wide
 * editor stays on screen.
 */
class InputField2 extends Panel {
    public InputField2(int left, int top, int right, int bottom,
            BaseCanvas canvas, String text) {
        super(left, top, right, bottom, canvas);
        this.text = text;
        initialLength = this.text.length();
        // Field height is one line of the default font, so b ignores the bottom argument.
        fontHeight = FontUtil.lineHeight(Font.getDefaultFont());
        l = left;
        t = top;
        r = right;
        b = t + fontHeight;
        owner = (Refreshable) canvas;
        int offset = 0;
        // The editor is 126 pixels wide; if that runs past the canvas edge, shift it left by the
        // overflow, e.g. l=120 on a 176-wide canvas gives offset 71.
        int maxX = l + 126;
        if (maxX >= canvas.getWidth()) {
            offset = maxX - canvas.getWidth() + 1;
        }

        // Never shift past the left edge; with a narrow canvas the editor then starts at x=0 and
        // may still overflow on the right.
        if (l - offset < 0) {
            offset = l;
        }
        int nl = l - offset;
        int nr = maxX - offset;

        // Editor starts one pixel under this field and is one font line plus 8 pixels tall.
        int nt = bottom + 1;
        int nb = bottom + fontHeight + 8;

        editor = new Editor(nl, nt, nr, nb, canvas, this);
    }

    public void onPointerPressed(int x, int y) {
    }

    public boolean isValid() {
        return editor.isValid();
    }

    /**
     * Strips bracketed parts ([..], 【..】, <..>, (..)) and every '=' from the text; order matters
     * because later passes see earlier results.
     */
    public void setText(String text) {
        this.text = text.trim();

        // Whitespace-only input leaves text as the empty string and skips all passes.
        if (this.text.trim().length() == 0) {
            return;
        }
        this.text = this.text.trim();
        StringBuffer sb = new StringBuffer();

        if (this.text.indexOf('[') != -1) {
            int size = this.text.length();

            for (int i = 0; i < size; i++) {
                if (this.text.charAt(i) != '[') {
                    sb.append(this.text.charAt(i));
                } else {
                    // An opening bracket with no closer drops the rest of the text; the closer
                    // itself is skipped too.
                    while (++i < size && this.text.charAt(i) != ']')
                        ;
                }
            }

            this.text = sb.toString();
            sb.setLength(0);
        }

        if (this.text.indexOf('\u3010') != -1) {
            int size = this.text.length();

            for (int i = 0; i < size; i++) {
                if (this.text.charAt(i) != '\u3010') {
                    sb.append(this.text.charAt(i));
                } else {
                    while (++i < size && this.text.charAt(i) != '\u3011')
                        ;
                }
            }

            this.text = sb.toString();
            sb.setLength(0);
        }

        if (this.text.indexOf('<') != -1) {
            int size = this.text.length();

            for (int i = 0; i < size; i++) {
                if (this.text.charAt(i) != '<') {
                    sb.append(this.text.charAt(i));
                } else {
                    while (++i < size && this.text.charAt(i) != '>')
                        ;
                }
            }

            this.text = sb.toString();
            sb.setLength(0);
        }

        if (this.text.indexOf('(') != -1) {
            // Kept so that text made only of a parenthesised part falls back to its inner text,
            // e.g. "(abc)" becomes "abc".
            String temp = this.text;
            int size = this.text.length();

            for (int i = 0; i < size; i++) {
                if (this.text.charAt(i) != '(') {
                    sb.append(this.text.charAt(i));
                } else {
                    while (++i < size && this.text.charAt(i) != ')')
                        ;
                }
            }

            this.text = sb.toString();
            sb.setLength(0);

            // Only when stripping left nothing; the first and last characters are dropped whatever
            // they are.
            if (this.text.length() == 0) {
                this.text = temp.substring(1, temp.length() - 1);
            }
        }

        if (this.text.indexOf('=') != -1) {
            int size = this.text.length();

            for (int i = 0; i < size; i++) {
                char ch = this.text.charAt(i);

                if (ch != '=') {
                    sb.append(ch);
                }
            }

            this.text = sb.toString();
            sb.setLength(0);
        }
    }

    /**
     * Appends then repaints at once, unlike deleteChar, which only asks the owner to refresh.
     */
    public void appendChar(char d) {
        text = text + d;
        redraw();
        owner.refresh();
    }

    public void deleteChar() {
        // Marks editing as in progress until the next key release or typed key.
        pending = true;
        StringBuffer sb = new StringBuffer(text);
        // Throws on empty text, so callers must check the length first.
        sb.deleteCharAt(sb.length() - 1);
        text = sb.toString();
        owner.refresh();
    }

    public void drawUnderline() {
        Graphics buf = canvas.getBufferGraphics();
        int strokeStyle = buf.getStrokeStyle();
        buf.setStrokeStyle(Graphics.DOTTED);
        canvas.onUpdate();
        buf.drawLine(minX, maxY, maxX, maxY);
        buf.setStrokeStyle(strokeStyle);
        canvas.requestRepaint();
    }

    public void redraw() {
        Graphics buf = canvas.getBufferGraphics();
        int oldPenColor = buf.getColor();
        buf.setColor(255, 255, 255);
        // Height is five pixels short of the box, so the dotted underline at maxY is not wiped.
        buf.fillRect(minX, minY, maxX - minX + 2, maxY - minY - 5);
        buf.setColor(oldPenColor);
        canvas.onUpdate();

        Font fnt = buf.getFont();

        // Text that overflows the right edge is drawn shortened by deleting the second-to-last
        // character each round, keeping the last typed one visible.
        String shown = text;
        if ((fnt.stringWidth(shown) + l) > r) {
            StringBuffer sb = new StringBuffer(shown);
            do {
                int k = sb.length();
                sb.delete(k - 2, k - 1);
                shown = sb.toString();
            } while (fnt.stringWidth(shown) + l > r);
        }

        buf.drawString(shown, l, t, Graphics.TOP | Graphics.LEFT);
        canvas.requestRepaint();
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * Every key release clears the pending flag, even keys not forwarded to the editor.
     */
    public void keyReleased(int keyCode) {
        pending = false;

        switch (keyCode) {
        case BaseCanvas.KEY_NUM0:
        case BaseCanvas.KEY_NUM1:
        case BaseCanvas.KEY_NUM2:
        case BaseCanvas.KEY_NUM3:
        case BaseCanvas.KEY_NUM4:
        case BaseCanvas.KEY_NUM5:
        case BaseCanvas.KEY_NUM6:
        case BaseCanvas.KEY_NUM7:
        case BaseCanvas.KEY_NUM8:
        case BaseCanvas.KEY_NUM9:

        // Key -8 is forwarded with the digit keys.
        case -8:
            editor.keyReleased(keyCode);

            break;
        }
    }

    public void keyRepeated(int keyCode) {
        switch (keyCode) {
        case -8:
        case BaseCanvas.KEY_NUM0:
        case BaseCanvas.KEY_NUM1:
        case BaseCanvas.KEY_NUM2:
        case BaseCanvas.KEY_NUM3:
        case BaseCanvas.KEY_NUM4:
        case BaseCanvas.KEY_NUM5:
        case BaseCanvas.KEY_NUM6:
        case BaseCanvas.KEY_NUM7:
        case BaseCanvas.KEY_NUM8:
        case BaseCanvas.KEY_NUM9:
            editor.keyRepeated(keyCode);
            break;
        }
    }

    public void keyTyped(int keyCode) {
        switch (keyCode) {
        case -8:
        case BaseCanvas.KEY_NUM0:
        case BaseCanvas.KEY_NUM1:
        case BaseCanvas.KEY_NUM2:
        case BaseCanvas.KEY_NUM3:
        case BaseCanvas.KEY_NUM4:
        case BaseCanvas.KEY_NUM5:
        case BaseCanvas.KEY_NUM6:
        case BaseCanvas.KEY_NUM7:
        case BaseCanvas.KEY_NUM8:
        case BaseCanvas.KEY_NUM9:
            editor.keyTyped(keyCode);
            pending = false;
            break;
        }
    }

    public String getText() {
        return text;
    }

    /**
     * 是否正在编辑.
     */
    private boolean pending;

    /**
     * 编辑器.
     */
    private Editor editor;

    private Refreshable owner;

    /**
     * 标志位集合.
     */
    private int flags = 0;

    /**
     * 左边界.
     */
    private int l;

    /**
     * 顶边界.
     */
    private int t;

    /**
     * 右边界.
     */
    private int r;

    /**
     * 初始长度.
     */
    private int initialLength;

    /**
     * 定时器.
     */
    private Timer timer;

    /**
     * 定时器任务.
     */
    private TimerTask timerTask;

    /**
     * 底线 垂直方向的坐标.
     */
    private int b;

    /**
     * 字体总体高度.
     */
    private int fontHeight;

    /**
     * 所输入的字符.
     */
    public String text;
}
