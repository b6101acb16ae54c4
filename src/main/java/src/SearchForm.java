package src;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class SearchForm
        extends
            Form
        implements
            CommandListener {
    Displayable parent;
    private static final Command okCommand = new Command("確定", Command.OK, 0);
    private static final Command cancelCommand = new Command("取消",
            Command.CANCEL, 0);
    /**
     * The field is static, so a new SearchForm replaces the one used by any earlier instance.
     */
    static TextField searchField;

    SearchForm(Displayable parent, String text) {
        super("漢英查詢");
        this.parent = parent;
        // Input is limited to 10 characters.
        searchField = new TextField("索引", text, 10, TextField.ANY);

        append("請輸入查詢字串");
        append(searchField);
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);

        // Constructing the form also makes it the current screen.
        Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(this);
    }

    public void setSearchText(String text) {
        searchField.setString(text);
    }

    public void commandAction(Command command, Displayable displayable) {
        // The parent is assumed to be a ChineseInputClient; any other Displayable throws
        // ClassCastException on the first command.
        ChineseInputClient client = (ChineseInputClient) parent;
        if (command == okCommand) {
            String text = searchField.getString();
            client.chineseInputOK(text);
        } else if (command == cancelCommand) {
            client.chineseInputCancel();
        }
        // Any command, including ones not added here, returns the display to the parent.
        Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(parent); // 切換回上一個Form
    }
}
