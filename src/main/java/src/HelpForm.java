/*
 * Shows one of four help texts as a single StringItem in a titled Form and returns to the Desktop
 * on Back. The constructor appends the text chosen by whichScreen and makes the form current. Its
 * screen codes start at 1, unlike the 0-based codes of HelpCanvas_V303, so the two sets are not
 * interchangeable.
 */
package src;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class HelpForm extends Form implements CommandListener {

    /**
     * Always a Desktop here, so Back can call redraw on it without a type check.
     */
    Desktop parent;

    public static final int HELP_MAIN = 1;
    public static final int HELP_DETAIL = 2;
    public static final int HELP_HISTORY = 3;
    public static final int HELP_BOOKMARK = 4;

    /**
     * Has no case in the constructor's switch, so it falls to default like any other unknown
     * value.
     */
    public static final int HELP_CHINESEINPUT = 5;

    private static final Command BACK_CMD = new Command("返回", Command.BACK, 0);

    private static final String strMain = "在此畫面使用數字鍵盤的2-9輸入英文可做英漢查詢，輸入完成後按「1」或確定鍵，"
            + "若要輸入中文字請進入選單內的中文選項以輸入中文。\n\n"
            + "使用上下鍵或「7,9」可上下選擇選擇所要瀏覽的資料。\n\n"
            + "長按「1」為刪除最後一個字母。\n\n"
            + "若要觀看之前查詢過的單字，可進入選單內的「歷史」選項。\n\n"
            + "若要查看之前所設定的書籤，可進入選單內的「書籤」選項。";

    private static final String strDetail = "若解釋資料超過一頁，可使用按上下鍵或「*,#」做上下翻頁\n\n"
            + "使用左右鍵或「7,9」鍵可以反白某一條解釋\n\n"
            + "若解釋有反白的話，按確定或「1」可以做交叉查詢，否則就返回主畫面。\n\n"
            + "若想記錄此筆資料以便日後方便查詢的話，可進入選單內，選擇書籤功能，"
            + "將其記錄起來，書籤的總數為15筆，大於數目，將不予記錄。";

    private static final String strHistory = "使用上下鍵或「7,9」選擇所要瀏覽的資料，按確定或「1」即直接跳至此筆資料。";

    private static final String strBookmark = "使用上下鍵或「7,9」選擇所要瀏覽的資料，按確定或「1」即直接跳至此筆資料。\n\n"
            + "若要刪除書籤，請選擇好欲刪除的書籤，再進入選單內選擇「刪除」或刪除全部，此項操作將無法復原";

    private static final String strHelp = "說明";

    private static final String titleMain = "主畫面";
    private static final String titleDetail = "解釋內容";
    private static final String titleHistory = "歷史查詢清單";
    private static final String titleBookmark = "書籤清單";

    public HelpForm(Desktop Parent, int whichScreen) {
        super(strHelp);
        parent = Parent;

        addCommand(BACK_CMD);
        setCommandListener(this);

        // Any value other than 1 to 4 appends nothing, which leaves a form with only the title and
        // the Back command.
        switch (whichScreen) {
        case HELP_MAIN:
            append(new StringItem("", strMain));
            break;

        case HELP_DETAIL:

            append(new StringItem("", strDetail));
            break;

        case HELP_HISTORY:

            append(new StringItem("", strHistory));
            break;

        case HELP_BOOKMARK:

            append(new StringItem("", strBookmark));
            break;

        default:
            break;
        }

        Display.getDisplay(Desktop.getMIDlet()).setCurrent(this);

    }

    private void drawOutline() {
    }

    public void commandAction(Command c, Displayable s) {
        if (c == BACK_CMD) {
            // Calls redraw before the Desktop is made current again, so it shows current content
            // when it returns.
            parent.redraw();
            Display.getDisplay(Desktop.getMIDlet()).setCurrent(parent);
        }
    }
}
