/*
 * Shows one of four fixed help texts as a paged, word-wrapped list on a canvas, then returns to
 * the screen that opened it. The constructor picks a text by index, splits it on newlines, wraps
 * it to the screen width with TextUtils and makes the canvas current at once. Up and down keys
 * move the page start and repaint, and paint draws the heading and then the lines of the current
 * page. The Back command resets the page and shows the parent canvas again.
 */
package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HelpCanvas_V303 extends Canvas implements CommandListener {

    /**
     * Screen to return to on Back; a Desktop parent is redrawn, any other canvas is only
     * repainted.
     */
    Canvas parent;

    /**
     * Advances and retreats by _visibleLines, so page starts stay multiples of 4 and never go
     * below 0.
     */
    private int _currPageTop; // The index of initial line in current page.
    private int _lineHeight; // The height of line for printing text line.

    private int _visibleLines; // How many lines can be displayed at same time in current screen.
    private int _totalLines; // The total number of lines to display.
    private String _title;
// width and height of screen
    private int _width;
    private int _height;
    public static final int HELP_MAIN = 0;
    public static final int HELP_DETAIL = 1;
    public static final int HELP_HISTORY = 2;
    public static final int HELP_BOOKMARK = 3;
    private static final Command BACK_CMD = new Command("返回", Command.BACK, 0);
    private Font font = null;
    /**
     * Static, so every instance shares it and each new constructor call replaces the text of any
     * earlier instance.
     */
    private static String[] lines; //The lines after word wrap.
    private static final String[] HELP = {"在此畫面使用數字鍵盤可輸入中文及英文，以進行英漢／漢英字典查詢。\n中／英文切換請使用「進階選項」的「切換輸入法」指令。\n英文輸入模式請使用「２－９」數字鍵，中文輸入模式請使用「０－９」數字鍵。\n輸入完成後按「確定」鍵，可進入解釋畫面。\n用「上／下」方向鍵可上下選擇所要瀏覽的資料。\n按「清除」可清除已輸入的字串；按「c」鍵可刪除輸入區最後一個字母。\n若要觀看之前查詢過的單字，可進入「進階選項」的「歷史」功能。\n若要查看之前所設定的書籤，可進入「進階選項」的「書籤」功能。", "使用「上下」鍵可以反白某一條解釋，若解釋有反白的話，按「確定」鍵即可做交叉查詢。\n若想記錄此筆資料以便日後方便查詢的話，請按「加入書籤」鍵，將其記錄起來，書籤的總數為15筆，大於此數目，將逐筆取代最舊之書籤紀錄。\n若解釋畫面上方之「同義」、「反義」有反白，可按「左右」鍵查詢該字之同義及反義字。",
        "使用「上下」鍵來選擇所要瀏覽的資料，按「確定」鍵即可直接跳至此筆資料。",
        "使用「上下」鍵選擇所要瀏覽的資料，按「確定」即直接跳至此筆資料。\n若要刪除書籤，請進入「進階選項」選擇「刪除全部」，此項操作將無法復原。"};

    private static final String kStrHelp = "說明";

    private static final String kTitleMain = "主畫面";
    private static final String kTitleDetail = "解釋內容";
    private static final String kTitleHistory = "歷史查詢清單";
    private static final String kTitleBookmark = "書籤清單";

    public HelpCanvas_V303(Canvas Parent, int whichScreen) {
        parent = Parent;

        _width = getWidth();
        _height = getHeight();

        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

        _currPageTop = 0;
        _visibleLines = 4;

        addCommand(BACK_CMD);
        setCommandListener(this);

        // whichScreen indexes HELP directly, so it must be 0 to 3, matching the HELP_* values of
        // this class.
        lines = TextUtils.splitLines(HELP[whichScreen]);

        // Perform word wrap.
        lines = TextUtils.wrapLines(lines, font, getWidth() - 5);

        _totalLines = lines.length;
        Display.getDisplay(Desktop.getMIDlet()).setCurrent(this);
    }


    public void keyPressed(int keyCode) {
        switch (keyCode) {
        case MainScreen.DOWN:
            pageDown();
            break;
        case MainScreen.UP:
            pageUp();
            break;
        default:
            break;
        }
    }

    public void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, _width, _height);

        int top = 2;
        g.setColor(0, 0, 255);
        g.drawString(kStrHelp, 3, top, Graphics.TOP | Graphics.LEFT);

        g.setColor(0, 0, 0);

        int upperBound = _currPageTop + _visibleLines;

        if (upperBound >= _totalLines - 1) {
            upperBound = _totalLines;
        }

        for (int i = _currPageTop; i < upperBound; i++) {
            // Each line sits 22 pixels below the previous one, so the first text line is at y =
            // 24, under the heading at y = 2.
            top += 22; // 20 + 2
            g.drawString(lines[i], 3, top, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void pageDown() {
        // Turns the page only if the next page would start on an existing line. With 10 lines, a
        // start of 4 moves to 8, but 8 stays put because 12 > 9.
        if (_currPageTop + _visibleLines <= _totalLines - 1) {
            _currPageTop += _visibleLines;
        }
        repaint();
    }

    private void pageUp() {
        // Clamps to the first page instead of going negative.
        if (_currPageTop - _visibleLines >= 0) {
            _currPageTop -= _visibleLines;
        } else {
            _currPageTop = 0;
        }
        repaint();
    }

    public void commandAction(Command c, Displayable s) {
        if (c == BACK_CMD) {
            if (parent instanceof Desktop) {
                ((Desktop)parent).redraw();
            } else {
                parent.repaint();
            }
            // Resets the page so the next display of this canvas starts at the top.
            _currPageTop = 0;
            Display.getDisplay(Desktop.getMIDlet()).setCurrent(parent);
        }
    }
}
