/*
 * Shows one dictionary entry on a canvas: a title band with the keyword, a row of three mode
 * labels, and the entry's tags as laid out by DetailCore. Show loads data into detailCore for the
 * current mode and makes the canvas current. paint then draws the title, the mode row, and the
 * tags that fall inside the visible line window. The static DisplayTop is rebuilt on every paint
 * by ShowTitle and then showDictMode, and the detail area is drawn below it. Key releases move the
 * focus or switch the mode, Enter follows the focused tag through the parent screen, and commands
 * handle bookmarks, help, about and going back.
 */
package src;

import Dict.Phonetic;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Listens to its own commands and also to the alerts it creates, since each alert is given this as
 * its listener.
 */
class DetailECScreen extends Canvas implements CommandListener {
    private static final boolean NOKIA7650 = true;
    private static final String strSeparator = "%";
    private static final Command
        BOOKMARK_CMD = new Command("\u52a0\u5165\u66f8\u7c64", Command.SCREEN, 0),
        BACK_CMD = new Command("\u8fd4\u56de", Command.BACK, 0),
        HELP_CMD = new Command("\u8aaa\u660e", Command.SCREEN, 0),
        ABOUT_CMD = new Command("\u95dc\u65bc", Command.SCREEN, 0),
        ADD_BOOKMARK_CMD = new Command("\u78ba\u5b9a", Command.SCREEN, 0),
        CANCEL_ADD_BOOKMARK_CMD = new Command("\u53d6\u6d88", Command.SCREEN, 0);

    private static final int
        normalColor = 0x000000, //黑色
        reverseColor = 0x0000FF, //蓝色
        typeColor = 0xFF0000; //红色

    private static final int // detail page margins
        detailTop = 0, detailLeft = 3;

    public static final int SCR_R_GAP = 2;

    /**
     * Pixel offset where the detail area starts. It is static, so all instances share it, and it
     * is rebuilt on each paint: ShowTitle sets it below the title and showDictMode adds one line
     * height.
     */
    private static int DisplayTop = detailTop;

    BookmarkMgr bookmarkMgr;

    private static final Font font = Font.getDefaultFont();

    DetailCore detailCore; // The core that holds the detail data

    private AboutCanvas aboutForm;

    String key;
    private String _vocabulary;
    private Decoder _decoder;
    protected MainScreen parent;

    /**
     * The detail core is sized to the canvas width minus the left margin, and to the height minus
     * 14 and the top margin. The confirm and cancel bookmark commands are not attached here; they
     * go only on the confirmation alert.
     */
    public DetailECScreen(MainScreen Parent, BookmarkMgr bookmarkManager, Decoder decoder) {
        super();
        parent = Parent;
        bookmarkMgr = bookmarkManager;
        _decoder = decoder;
        int screenWidth = getWidth(), screenHeight = getHeight() - 14;
        detailCore = new DetailCore(screenWidth - detailLeft, screenHeight - detailTop);
        addCommand(BACK_CMD);
        addCommand(BOOKMARK_CMD);
        addCommand(HELP_CMD);
        addCommand(ABOUT_CMD);
        setCommandListener(this);
    }

    /**
     * Pairs label idx with mode MODE_EXPLAIN shifted left idx times, so the label order must match
     * the mode bit order. Other labels are black if available and gray if not, with a white line
     * drawn under them to erase an earlier underline. Must run after ShowTitle, since it advances
     * DisplayTop by one line height.
     */
    public void showDictMode(Graphics g) {
        final int COLOR_AVAIL_MODE = 0x000000; // 可用项，黑色
        final int COLOR_UNAVAIL_MODE = 0xCCCCCC; // 不可用项，灰色
        final int COLOR_CURR_MODE = 0x0000FF; // 当前项 = reverseColor;
        final int COLOR_CLEAR = 0xFFFFFF; // 清除底线颜色

        ModeInfo node = detailCore.getModeInfo();

        // The row is one below the mode info's first line, counted in the core's line height.
        int y = node.getY1() + 1;
        int lineHeight = detailCore.getLineHeight();

        int oldColor = g.getColor();

        int locX = detailLeft, locY = y * lineHeight, posLine, mode = ModeInfo.MODE_EXPLAIN;
        // The underline sits on the font's last pixel row, e.g. at locY + 15 for a 16-pixel font.
        posLine = locY + font.getHeight() - 1;
        g.setColor(COLOR_CLEAR);

        for (int idx = 0; idx < 3; idx++) {
            if (idx != 0) {
                // Labels after the first are separated by one space width.
                locX += font.stringWidth(" ");
            }
            if (node.isCurrMode(mode)) {
                // 以线代底框作法（显示当前项）
                g.setColor(COLOR_CURR_MODE);
                g.drawString(node.LABELS[idx], locX, locY, Graphics.TOP|Graphics.LEFT);
                g.drawLine(locX, posLine, locX + font.stringWidth(node.LABELS[idx]), posLine);
            }
            else if (node.isModeAvailable(mode)) {
                g.setColor(COLOR_AVAIL_MODE);
                g.drawString(node.LABELS[idx], locX, locY, Graphics.TOP|Graphics.LEFT);
                g.setColor(COLOR_CLEAR);
                // 以线代底框作法（隐藏模式项）
                g.drawLine(locX, posLine, locX + font.stringWidth(node.LABELS[idx]), posLine);
            }
            else {
                g.setColor(COLOR_UNAVAIL_MODE);
                g.drawString(node.LABELS[idx], locX, locY, Graphics.TOP|Graphics.LEFT);
                g.setColor(COLOR_CLEAR);
                // 以线代底框作法（隐藏模式项）
                g.drawLine(locX, posLine, locX + font.stringWidth(node.LABELS[idx]), posLine);
            }
            locX += font.stringWidth(node.LABELS[idx]);
            mode = mode << 1;
        }

        DisplayTop = DisplayTop + detailCore.getLineHeight();

        g.setColor(oldColor);

    }

    /**
     * Fills a colored band from the top down to one font height below the keyword tag's last row,
     * and sets DisplayTop just beneath it. A tag spanning several rows is wrapped by character
     * width against lineWidth - 2: each finished row is drawn at the tag's x, and the next row
     * starts with the overflowing character. A single-row tag is drawn at x 4.
     */
    public void ShowTitle(Graphics g) {
        NodeInfo node = detailCore.getKeywordTag();

        short lineWidth = detailCore.getLineWidth();
        int lineHeight = detailCore.getLineHeight();

        int y1 = detailTop + getPatchFontHeight(font)*node.getY1();
        int y2 = detailTop + getPatchFontHeight(font)*node.getY2();

        DisplayTop = y2 + getPatchFontHeight(font); // below the title

        g.setColor(0x07A957);
        g.fillRect(detailLeft, detailTop,
                getWidth() - 1, y2 + getPatchFontHeight(font));

        g.setColor(0xFFFFFF);
        if (y1 != y2) {
            String str = node.getString();
            int len = str.length(), i, head=0;
            short x = node.getX1();
            for (i = 0; i < len; i++) {
                int w = font.charWidth(str.charAt(i));
                if (x + w >= lineWidth-2) {
                    g.drawSubstring(node.getString(), head,
                        i - head, node.getX1(), y1*lineHeight, Graphics.TOP|Graphics.LEFT);
                    head = i;
                    y1++;
                    x = (short)w;
                }
                else {
                    x += w;
                }
            }
            // Draws the last row; this is skipped only for an empty string.
            if (head != i)
                g.drawSubstring(node.getString(), head, i - head, node.getX1(), y1*lineHeight, Graphics.TOP|Graphics.LEFT);
        }
        else {
            g.drawString(node.getString(), 4, detailTop*lineHeight, Graphics.TOP|Graphics.LEFT);
        }

        node = null;

    }

    /**
     * Returns the font's own height unchanged; title rows are measured with it.
     */
    public static int getPatchFontHeight(Font f) {
        return f.getHeight();
    }

    /**
     * In explain mode the keyword itself is handed to the core. In synonym or antonym mode, the
     * text before the first space is looked up in segment seg, and the detail at that word's file
     * and index is loaded, so the keyword must contain a space.
     */
    public void Show(String Keyword, short seg) { // seg: 0..3
        _vocabulary = Keyword;
        int currMode = detailCore.getModeInfo().getCurrMode();
        switch (currMode) {
            case ModeInfo.MODE_EXPLAIN:
                detailCore.setData(Keyword);
                break;
            case ModeInfo.MODE_SYNONYM: // 同义词
            case ModeInfo.MODE_ANTONYM: // 反义词
                    String key = Keyword.substring(0, Keyword.indexOf(" "));
                    WordInfo wordInfo = _decoder.GetWord(key, seg);
                    WordPos pos = new WordPos(wordInfo.idxFile, wordInfo.searchResult.index);
                    detailCore.setData(_decoder.GetDetailByIndex(pos), seg);
                break;
        }
        repaint();
        // repaint only queues a paint; the canvas is made current right after.
        Display.getDisplay(Desktop.getMIDlet()).setCurrent(this);
    }

    /**
     * Chooses the segment from the first character: below 128, e.g. 'a', goes to EC, and anything
     * else, such as a CJK character, goes to CE.
     */
    public void Show(String Keyword) {
        if (Keyword.charAt(0) < 128) {
            Show(Keyword, Decoder.DICT_SEG_EC); // E part
        }
        else {
            Show(Keyword, Decoder.DICT_SEG_CE); // C part
        }
    }

    /**
     * Draws the type tag at x 0, on its row relative to the first visible line.
     */
    private void drawType(Graphics g, NodeInfo node) {
        String str = node.getString();
        int y = node.getY1();
        int top = detailCore.getCurrentLine();
        int lineHeight = detailCore.getLineHeight();

        g.setColor(typeColor);
        g.drawString(str, 0, (y - top)*lineHeight, Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Wraps a normal tag over rows without splitting runs of ASCII letters. An optional serial
     * number is drawn first, and the text starts after its width. idxFirstChar holds the position
     * after the latest non-letter; when a character would pass lineWidth - 2, the row is drawn up
     * to that position and the scan resumes there. Focused tags are blue and underlined row by
     * row.
     */
    private void drawNormal(Graphics g, NodeInfo node, int leftBound, boolean focused) {
        String str = node.getString();
        int len = str.length();

        int lineHeight = detailCore.getLineHeight();
        short lineWidth = detailCore.getLineWidth();
        int top = detailCore.getCurrentLine();

        byte Serial = node.getSerial();

        int idxFirstChar = 0, x, y, widthSerial;
        int idxFirstCharInLine = 0;

        boolean doDraw = false;
        boolean bNeedUnderLine = false;

        if (focused) {
            g.setColor(reverseColor);
            bNeedUnderLine = true;
        }
        else
            g.setColor(normalColor);

        // 0 and (byte) 255 mean no serial; otherwise the byte's decimal value and a dot, e.g.
        // "3.", are drawn.
        if (Serial != 0 && Serial != (byte) 255) {
            widthSerial = font.stringWidth(Serial + ".");
            g.drawString(node.getSerial() + ".",
                node.getX1(), (node.getY1() - top)*lineHeight, Graphics.TOP|Graphics.LEFT);
        }
        else {
            widthSerial = 0;
        }

        // the text is placed after the width of the serial number
        widthSerial += node.getX1();
        x = widthSerial;

        y = node.getY1();

        int i;
        // Example with 6-pixel characters, no serial, x1 0 and lineWidth 40: in "cat dog" the
        // space sets idxFirstChar to 4. 'g' would reach 42 ≥ 38, so "cat " is drawn, i becomes 3,
        // and the loop continues at 'd' on the next row, leaving "dog" for the final draw.
        for (i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int charWidth = font.charWidth(ch);
            if (x + charWidth >= lineWidth-2) {
                // Later rows start after the serial's width, as DetailCore lays them out.
                int rowLeft = (y == node.getY1()) ? widthSerial : widthSerial - node.getX1();
                // Later rows start at the serial width alone, because node.getX1() offsets only
                // the first row.
                x = widthSerial - node.getX1();
                // A letter run wider than a whole row is split where the row is full.
                if (y != node.getY1() && idxFirstChar == idxFirstCharInLine)
                    idxFirstChar = i;
                i = idxFirstChar - 1; // continue from the last word break
                if (y-top>=0) { // only draw visible content
                    g.drawSubstring(str, idxFirstCharInLine,
                                idxFirstChar - idxFirstCharInLine, rowLeft, (y - top)*lineHeight, Graphics.TOP|Graphics.LEFT);
                }
                // 以线代底框作法
                if (bNeedUnderLine)
                    g.drawLine(rowLeft, (y - top + 1)*(lineHeight)-2, rowLeft + font.substringWidth(str, idxFirstCharInLine, idxFirstChar - idxFirstCharInLine), (y - top + 1)*(lineHeight)-2);
                if (y == node.getY1()) { // only the first line is narrowed
                    lineWidth -= widthSerial - node.getX1();
                }
                y++;
                idxFirstCharInLine = idxFirstChar;
                doDraw = true; // 记录至少有后续未绘字串
            }
            else {
                doDraw = true;
                x = x + charWidth;
                if ((ch >= 'a' && ch <= 'z')||(ch >= 'A' && ch <= 'Z')); // Just need English words don't be chopped!!!
                else {
                    // Any non-letter, such as a space, punctuation or a CJK character, is a break
                    // point, so a row may end right after it.
                    idxFirstChar = i + 1;
                }
            }
        }
        // doDraw is set by every character, so only an empty string skips this. The last row
        // starts at the serial width, with x1 added when it is still the first row.
        if (doDraw) { // draw the rest of the string
            if (y == node.getY1())
                x = widthSerial;
            else
                x = widthSerial - node.getX1();
            g.drawSubstring(str, idxFirstCharInLine,
                        len - idxFirstCharInLine, x, (y - top)*lineHeight, Graphics.TOP|Graphics.LEFT);
            // 以线代底框作法
            if (bNeedUnderLine)
                g.drawLine(x, (y - top + 1)*(lineHeight)-2, x + font.substringWidth(str, idxFirstCharInLine, len - idxFirstCharInLine), (y - top + 1)*(lineHeight)-2);
        }

    }

    /**
     * Paints in a fixed order: clear the screen, then the title, the mode row, and the tags. The
     * detail area is cleared and clipped to getVisibleLines() rows below DisplayTop, and the
     * origin is moved there, so tag rows are drawn relative to the current scroll line.
     */
    protected void paint(Graphics g) {
        int screenWidth = getWidth(), screenHeight = getHeight();

        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setClip(0, 0, screenWidth, screenHeight);

        ShowTitle(g);
        showDictMode(g);

        g.setColor(0xFFFFFF);
        // clear the detail area below the title and the mode line
        g.fillRect(0, DisplayTop, getWidth(), getHeight() - DisplayTop);
        g.setClip(0, DisplayTop, getWidth(), detailCore.getLineHeight()*detailCore.getVisibleLines());

        g.setColor(0x000000);

        Vector tags = detailCore.getTags();
        int top = detailCore.getCurrentLine();
        int bottom = top + detailCore.getVisibleLines();
        detailCore.getLineHeight();
        detailCore.getLineWidth();
        int i, start=-1, head = 0;
        int currentFocus = detailCore.getCurrentFocus();

        g.translate(detailLeft, DisplayTop);

        // Tags are taken as ordered top to bottom: those ending above the window are skipped, and
        // the loop stops at the first tag lying wholly at or below the bottom row.
        for (i = 0, tags = detailCore.getTags();i < tags.size();i++) {
            NodeInfo  node;
            node = (NodeInfo)tags.elementAt(i);
            byte y1 = node.getY1();
            byte y2 = node.getY2();

            if (y2 < top)
                continue;
            else if (y1 >= bottom && y2 >= bottom)
                break;
            if (start == -1)
                start = i; // from top to bottom, left to right

            boolean focused = (currentFocus == i) ? true : false;

            if (node.getType() == NodeInfo.PHONETIC) { // phonetic
                // A phonetic tag is drawn only if its first row is not scrolled above the window.
                if (detailCore.getCurrentLine() <= node.getY1())
                Phonetic.ShowPhonetic(g, node.getString(), node.getX1(),
                    node.getY1() - detailCore.getCurrentLine(), 0, getWidth()-4);
            }
            else if (node.getType() == NodeInfo.NORMAL) { // normal
            drawNormal(g, node, 0, focused);
            }
            else if (node.getType() == NodeInfo.TYPE) { // type
                drawType(g, node);
            }
        }
        // Records the drawn tag range in the core. start stays -1 when no tag is visible, and the
        // end is the tag before the one that stopped the loop, or else the last tag.
        detailCore.setDisplayTagRegion(start, i - 1);

        // Restores the origin so that the next paint draws the title and mode row in screen
        // coordinates.
        g.translate(-detailLeft, -DisplayTop);

    }

    /**
     * Asks the core to move the focus to the next tag, then repaints so the new focus is drawn.
     */
    private void DisplayNextFocus() {
        detailCore.getStartTag();
        detailCore.gotoNextFocus();
        repaint();

    }

    /**
     * Same as DisplayNextFocus, moving the focus to the previous tag.
     */
    private void DisplayPrevFocus() {
        detailCore.getStartTag();
        detailCore.gotoPrevFocus();
        repaint();
    }

    public void commandAction(Command command, Displayable s) {
        if (command == BOOKMARK_CMD) { // 书签
            Alert alert = null;
            MIDlet midlet = Desktop.getMIDlet();
            // When the store is full, only a confirmation alert is shown here, and the add waits
            // for ADD_BOOKMARK_CMD. When the store is not full, the keyword tag's string is added
            // at once, followed by an alarm alert.
            if (bookmarkMgr.isFull()) { // ask before replacing the oldest bookmark
                alert = new Alert("\u66f8\u7c64", "\u66f8\u7c64\u5bb9\u91cf\u5df2\u6eff\uff0c\u52a0\u5165\u6b64\u5b57\u5f59\u6703\u522a\u9664\u66f8\u7c64\u4e2d\u6700\u65e9\u4e00\u7b46\u8a18\u9304\u3002\n\n\u8acb\u554f\u662f\u5426\u78ba\u5b9a\u8981\u52a0\u5165\u65b0\u66f8\u7c64\uff1f", null, AlertType.CONFIRMATION);
                alert.addCommand(ADD_BOOKMARK_CMD);
                alert.addCommand(CANCEL_ADD_BOOKMARK_CMD);
                alert.setCommandListener(this);
                try {
                    Display.getDisplay(midlet).setCurrent(alert);
                } catch (Throwable t) {
                }
            }
            // Still full means the confirmation alert is up, so this branch is skipped.
            if (!bookmarkMgr.isFull()) { // check again here
                bookmarkMgr.addBookmark(detailCore.getKeywordTag().getString());
                alert = new Alert("\u66f8\u7c64", "\u6b64\u5b57\u5f59\u5df2\u6210\u529f\u52a0\u5165\u66f8\u7c64\uff01", null, AlertType.ALARM);
                alert.setCommandListener(this); // alert command listener
                Display.getDisplay(midlet).setCurrent(alert);
            }
        }
        else if (command == Alert.DISMISS_COMMAND) {
            // Dismissing an alert returns to this detail screen.
            Display.getDisplay(Desktop.getMIDlet()).setCurrent(this);
        }
        else if (command == ADD_BOOKMARK_CMD) {
            bookmarkMgr.addBookmark(detailCore.getKeywordTag().getString());
            // 成功加入书签页
            Alert alert = new Alert("\u66f8\u7c64", "\u6b64\u5b57\u5f59\u5df2\u6210\u529f\u52a0\u5165\u66f8\u7c64\uff01", null, AlertType.ALARM);
            alert.setCommandListener(this); // alert command listener
            MIDlet midlet = Desktop.getMIDlet();
            // The second argument makes this canvas current again once the alert is dismissed.
            Display.getDisplay(midlet).setCurrent(alert, this);
        }
        else if (command == CANCEL_ADD_BOOKMARK_CMD) {
            MIDlet midlet = Desktop.getMIDlet();
            Display.getDisplay(midlet).setCurrent(this);
        }
        else if (command == BACK_CMD) {
            detailCore.getModeInfo().reset(); // restore mode to default value
            backToPrevScreen();
        }
        else if (command == HELP_CMD) {
            Display.getDisplay(Desktop.getMIDlet()).setCurrent(new HelpCanvas_V303(this, HelpCanvas_V303.HELP_DETAIL));
        }
        else if (command == ABOUT_CMD) {
            // The about canvas is created on first use and reused afterwards.
            if (aboutForm == null)
                aboutForm = new AboutCanvas(this);
            Display.getDisplay(Desktop.getMIDlet()).setCurrent(aboutForm);
        }
    }

    /**
     * Acts on key release. Left and right cycle the mode only when a synonym or antonym view
     * exists, then reload the same vocabulary from the segment for the new mode.
     */
    protected void keyReleased(int keyCode) {
        boolean antonym = detailCore.getModeInfo().isModeAvailable(ModeInfo.MODE_ANTONYM),
                synonym = detailCore.getModeInfo().isModeAvailable(ModeInfo.MODE_SYNONYM);
        switch (keyCode) {
            case MainScreen.FIRE: // Enter
                    OnEnter(); // 进入当前词条解释
                break;
            case MainScreen.RIGHT: // Right
                    {
                    if (antonym || synonym) {
                        detailCore.getModeInfo().gotoNextMode();
                        Show(_vocabulary, selectDictSegment());
                    }
                    }
                break;
            case MainScreen.LEFT: // Left
                    {
                    if (antonym || synonym) {
                        detailCore.getModeInfo().gotoPrevMode();
                        Show(_vocabulary, selectDictSegment());
                    }
                    }
                break;
            case MainScreen.DOWN: // Down
                    DisplayNextFocus();
                break;
            case MainScreen.UP: // Up
                    DisplayPrevFocus();
                break;
        }
    }

    /**
     * Explain mode picks EC when the vocabulary's first character is below 160 and CE otherwise.
     * Synonym and antonym modes map to their own segments, and any other mode keeps the EC
     * default.
     */
    private short selectDictSegment() { // segment(0..3)
        short seg = Decoder.DICT_SEG_EC;
        switch (detailCore.getModeInfo().getCurrMode()) {
            case ModeInfo.MODE_EXPLAIN:
                    if (_vocabulary.charAt(0) < 160)
                        seg = Decoder.DICT_SEG_EC;
                    else
                        seg = Decoder.DICT_SEG_CE;
                break;
            case ModeInfo.MODE_SYNONYM:
                    seg = Decoder.DICT_SEG_SYNONYM;
                break;
            case ModeInfo.MODE_ANTONYM:
                    seg = Decoder.DICT_SEG_ANTONYM;
                break;
        }
        return seg;
    }

    /**
     * The mode is reset on both paths. With no focused tag (-1) it just goes back; otherwise the
     * focused tag's string is passed to the parent's DetailXRef and the parent screen is shown.
     */
    private void OnEnter() {
        detailCore.getModeInfo().reset(); // restore mode to default value
        if (detailCore.getCurrentFocus() == -1) {
            backToPrevScreen();
            return;
        }
        Vector tags = detailCore.getTags();
        NodeInfo node = (NodeInfo)tags.elementAt(detailCore.getCurrentFocus());
        parent.DetailXRef(node.getString());
        Display.getDisplay(Desktop.getMIDlet()).setCurrent(parent);
    }

    /**
     * Switches back to the parent screen between the parent's beginPaint and endPaint calls.
     */
    protected void backToPrevScreen() {
        parent.beginPaint();
        Display.getDisplay(Desktop.getMIDlet()).setCurrent(parent);
        parent.endPaint();
    }

}
