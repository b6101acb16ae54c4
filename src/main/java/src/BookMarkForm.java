/*
 * Lets the user browse and pick a bookmark held by a BookmarkMgr, using a VList whose rows show a
 * window onto the bookmark list. topIndex is the bookmark in the first row and focusIndex the
 * focused row, so the chosen bookmark is at topIndex + focusIndex. Up and down keys move the
 * focus, and scroll the window by refilling rows through UpdateItems. The parent must implement
 * BookMarkFormClient: OK or the centre key passes it the chosen string, Back reports a cancel, and
 * both make the parent current again.
 */
package src;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BookMarkForm extends Desktop implements CommandListener,VListClient
{
    private static final Command OK_CMD      = new Command("確定",Command.OK,0);
    private static final Command BACK_CMD = new Command("返回",Command.BACK,0);
    private static final Command DEL_CMD = new Command("刪除",Command.SCREEN,0);
    private static final Command DELALL_CMD = new Command("刪除全部",Command.SCREEN,0);
    private static final Command HELP_CMD = new Command("說明",Command.SCREEN,0);
    private static final Command ABOUT_CMD = new Command("關於",Command.SCREEN,0);

    private static final String label ="書籤";

    Displayable parent ;
    BookmarkMgr bookMarker;

    int focusIndex = 0;
    VList list;
    int topIndex = 0;

    private AboutCanvas aboutForm;

    public BookMarkForm(Displayable Parent,BookmarkMgr BookMarker)
    {
        super();

        parent = Parent;
        bookMarker = BookMarker;

        addCommand(OK_CMD);
        addCommand(BACK_CMD);
        addCommand(DELALL_CMD);
        addCommand(HELP_CMD);
        addCommand(ABOUT_CMD);


        setCommandListener(this);

        Font f = Font.getDefaultFont();
        // The list starts below the title, one default-font line plus two pixels down.
        int top = 3,titleHeight = f.getHeight()+2;

        Graphics g = getCanvas();

        //...draw title
        g.setColor(0,0,255);
        g.drawString(label,3,top,Graphics.TOP | Graphics.LEFT);
        top += titleHeight;
        try{
            list = new VList(3,top,getWidth()-3,getHeight()-2,this);
            vobjs.addElement(list);
        } catch (IllegalSizeException ex)
        {
            ex.printStackTrace();
        }
        // Rows are filled and drawn before the form is made current.
        UpdateItems();
        Display.getDisplay(Desktop.getMIDlet()).setCurrent(this);

    }

    public void commandAction(Command c,Displayable s)
    {
        BookMarkFormClient client = (BookMarkFormClient)parent;
        if (c==OK_CMD)
        {
            keyReleased(MainScreen.FIRE);
        } else if (c == BACK_CMD)
        {
            client.BookMarkFormPressCancel();
            Display.getDisplay(Desktop.getMIDlet()).setCurrent(parent);
        } else if (c == DEL_CMD)
        {
            if (bookMarker.getSize() == 0)
                return;
            bookMarker.delRecord(bookMarker.getDataAt(focusIndex + topIndex));
            ClearAll();
            UpdateItems();
        } else if (c == DELALL_CMD)
        {
            if (bookMarker.getSize() == 0)
                return;
            int total = list.getItemsCount();
            int bottomIndex =  topIndex + total - 1;
            bookMarker.delAllBookMark();
            if (bottomIndex == bookMarker.getSize() - 1)
                topIndex --;
            // ClearAll runs first because UpdateItems only rewrites as many rows as there are
            // bookmarks, and the rows past that would keep their old text.
            ClearAll();
            UpdateItems();
        } else if (c == HELP_CMD)
        {
            Display.getDisplay(Desktop.getMIDlet()).setCurrent(new HelpCanvas_V303(this,HelpCanvas_V303.HELP_BOOKMARK));
        } else if (c == ABOUT_CMD)
        {
            if (aboutForm == null)
                aboutForm = new AboutCanvas(this);
            Display.getDisplay(Desktop.getMIDlet()).setCurrent(aboutForm);

        }

    }
    /**
     * Resets every row to an empty string and removes focus. An out-of-range error from
     * setFocusItem(-1) is ignored.
     */
    private void ClearAll()
    {
        int total = list.getItemsCount();
        ListItem[] listData = list.getItems();

        for (int i=0;i<total;i++)
        {
            listData[i].enabled = true;
            listData[i].index = i;
            listData[i].string = "";
        }
        try{
            list.setFocusItem(-1);
        } catch (IndexOutOfBoundsException exp)
        {
        }
    }

    /**
     * Fills the first min(visible rows, bookmark count) rows from topIndex onward, setting index
     * and data1 to the row number, then draws. Example: 2 bookmarks in a 5-row list fill rows 0
     * and 1 only. With no bookmarks it only clears the focus.
     */
    public void UpdateItems()
    {
        int total = list.getItemsCount();
        ListItem[] listData = list.getItems();
        if (bookMarker.getSize() < total)
            total = bookMarker.getSize();
        if (total != 0)
        {
            for (int i=0;i<total;i++)
            {
                listData[i].enabled = true;
                listData[i].index = i;
                listData[i].string = bookMarker.getDataAt(topIndex + i);
                listData[i].data1 = i;
            }
        } else
        {
            try{
                list.setFocusItem(-1);
            } catch (IndexOutOfBoundsException exp)
            {
            }
        }
        list.draw();
    }

    protected void keyReleased(int keyCode)
    {
        switch (keyCode)
        {
            //Centre press (-5)
            case MainScreen.FIRE:
            // With no bookmarks, nothing is sent to the parent.
            if (bookMarker.getSize() == 0)
                return;
            BookMarkFormClient client = (BookMarkFormClient)parent;

            client.BookMarkFormPressOK(bookMarker.getDataAt(focusIndex + topIndex));
            Display.getDisplay(Desktop.getMIDlet()).setCurrent(parent);
            break;

            case MainScreen.DOWN://down
            int total = bookMarker.getSize();
            if (total==0)
                return;
            int visibleCounts = list.getItemsCount();
            // Everything fits, so the focus moves down until it reaches the last bookmark.
            if (total <= visibleCounts)
            {
                if (focusIndex >= total-1)
                    return ;
                list.setFocusItem(++focusIndex);
                list.draw();
            } else
            {
                // If bookmarks remain below the window and focus is on the last row, the window
                // scrolls by one and focus stays on that row. Example: with 10 bookmarks, 4 rows
                // and topIndex 6, bottomIndex is 9, the last index, so nothing scrolls and focus
                // stops at row 3.
                int bottomIndex =  topIndex + visibleCounts - 1;
                if (bottomIndex < total -1)
                {
                    if (focusIndex >= visibleCounts -1)
                    {
                        topIndex ++;
                        UpdateItems();
                    } else
                    {
                        list.setFocusItem(++focusIndex);
                        list.draw();
                    }
                } else
                {
                    if (focusIndex >= visibleCounts -1)
                        return;
                    list.setFocusItem(++focusIndex);
                    list.draw();
                }
            }
            break;

            case MainScreen.UP://up
            // On the first row, up scrolls the window back one bookmark instead of moving the
            // focus; at the very top it does nothing.
            if (topIndex == 0 && focusIndex == 0)
                return ;
            if (focusIndex == 0)
            {
                topIndex --;
                UpdateItems();
            } else
            {
                list.setFocusItem(--focusIndex);
                list.draw();
            }
            break;
        }
    }
    /**
     * This form supplies no items through this callback; UpdateItems fills the rows.
     */
    public ListItem GetNextItem(WordPos wordPos)
    {
        return null;
    }

    public ListItem GetPrevItem(WordPos wordPos)
    {
        return null;
    }

    /**
     * Takes wp.idxFile as the focused row within the window, then selects as the centre key does.
     */
    public void ListOnSelect(WordPos wp)
    {
        focusIndex = wp.idxFile;
        keyReleased(MainScreen.FIRE);
    }
}
