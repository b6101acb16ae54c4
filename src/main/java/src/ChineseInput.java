/*
 * Form for typing a query string of at most 10 characters. It is prefilled with the given keyword
 * and shown as soon as it is built. OK hands the text to the parent through ChineseInputClient,
 * Cancel reports cancellation, and either command puts the parent back on screen.
 */
package src;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class ChineseInput extends Form implements CommandListener
{
    Displayable parent;

    private static final Command OK_CMD = new Command("確定", Command.OK, 0);

    private static final Command CANCEL_CMD = new Command("取消", Command.CANCEL, 0);

    /**
     * Static, so setText and commandAction act on the field of the most recently built form.
     */
    static TextField enterText;

    ChineseInput(Displayable Parent, String keyWord)
    {
        super("漢英查詢");
        parent = Parent;

        enterText = new TextField("索引", keyWord, 10, 0); // TextField
        // 方式輸入
        append("請輸入查詢字串");
        append(enterText);
        addCommand(OK_CMD);
        addCommand(CANCEL_CMD);
        setCommandListener(this);
        Display.getDisplay(Desktop.getMIDlet()).setCurrent(this);
    }

    public void setText(String newString)
    {
        enterText.setString(newString);
    }

    public void commandAction(Command c, Displayable d)
    {
        // The parent must implement ChineseInputClient, or this cast throws.
        ChineseInputClient client = (ChineseInputClient) parent;

        if (c == OK_CMD) client.chineseInputOK(enterText.getString());
        else if (c == CANCEL_CMD) client.chineseInputCancel();
        Display.getDisplay(Desktop.getMIDlet()).setCurrent(parent);
    }

}
