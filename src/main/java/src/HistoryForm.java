/*
 * Shows the query history from a BookmarkMgr as a scrolling window of VList rows and hands the
 * chosen entry back to the parent screen. The constructor draws a title, places the list below it,
 * fills the rows and makes itself current. The selection is held in two ints: topIndex counts
 * entries scrolled past the top, and focusIndex is the highlighted row among the visible rows, so
 * the chosen entry is topIndex + focusIndex. Arrow keys move the focus or scroll and refill
 * through UpdateItems. The OK command, the centre key and a tap on a row all end in HistoryPressOK
 * on the parent, which must implement HistoryFormClient because both handlers cast it.
 */
package src;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
 * 内容提要：
 * 	該文件为查词历史记录列表
 */

public class HistoryForm extends Desktop implements CommandListener, VListClient {
  //菜单列表属性
  private final static Command OK_CMD = new Command("確定", Command.OK, 0);
  private final static Command BACK_CMD = new Command("返回", Command.BACK, 0);
  private final static Command HELP_CMD = new Command("說明", Command.SCREEN, 0);
  private final static Command ABOUT_CMD = new Command("關於", Command.SCREEN, 0);
  private final static String label = "歷史查詢";

  /**
   * Must implement HistoryFormClient; it receives the picked entry or the cancel notice and is
   * shown again afterwards.
   */
  Displayable parent;	//父窗口
  BookmarkMgr data;		//历史记录

  VList list;		//历史记录列表
  /**
   * Row position within the visible rows, from 0 to the visible row count minus one.
   */
  int focusIndex = 0;	//当前焦点索引
  int topIndex = 0;		//list列表顶层到文件顶之间项的个数
  
  private AboutCanvas aboutForm;		//软件信息窗口

  public HistoryForm(Displayable parent, BookmarkMgr data) {
    this.parent = parent;
    this.data = data;
    addCommand(OK_CMD);
    addCommand(BACK_CMD);
    addCommand(HELP_CMD);
    addCommand(ABOUT_CMD);
    setCommandListener(this);

    Font font = Font.getDefaultFont();
    int labelHeight = DetailECScreen.getPatchFontHeight(font);
    int top = 3; //左上起始
    //添加標題
    Graphics g = getCanvas();
    g.setColor(0x0000ff); //蓝色
    g.drawString(label, 3, top, Graphics.LEFT | Graphics.TOP);
    // Moves below the title by the font height plus a 2 pixel gap, so the list starts under the
    // label.
    top += labelHeight + 2;
    try {
      list = new VList(3, top, getWidth()-3, getHeight()-2, this);
      vobjs.addElement(list);
    } catch (IllegalSizeException e) {
    }

    // Rows are filled before the form is made current, so the first paint already shows entries.
    UpdateItems();
    Display.getDisplay(Desktop.getMIDlet()).setCurrent(this);
  }

  //响应指令Command 事件
  public void commandAction(Command c, Displayable s) {
	  // This method is called when command event comes from MIDP core
	  HistoryFormClient parForm = (HistoryFormClient)parent;
    if (c == OK_CMD) {// Show result page
      // OK acts the same as the centre key.
      keyReleased(MainScreen.FIRE);
    } else if (c == BACK_CMD) {// Back form
  	  // The parent is told of the cancel before it is shown again.
  	  parForm.HistoryPressCancel();
  	  Display.getDisplay(Desktop.getMIDlet()).setCurrent(parent);
    } else if ( c == HELP_CMD ) {	//显示帮助信息
      Display.getDisplay(Desktop.getMIDlet()).setCurrent(new HelpCanvas_V303(this, HelpCanvas_V303.HELP_HISTORY)); 
    } else if ( c == ABOUT_CMD ) { //显示软件信息
      // The About screen is built on first use and reused afterwards.
      if (aboutForm == null) {
    	  aboutForm = new AboutCanvas(this);
      }
      Display.getDisplay(Desktop.getMIDlet()).setCurrent (aboutForm);
    }
  }
  
  //响应按键事件
  protected void keyReleased(int keyCode) {
    switch (keyCode) {
    case MainScreen.FIRE:
      // With no history, FIRE does nothing and this form stays on screen.
      if (data.getSize() == 0)
        return;
      HistoryFormClient parForm = (HistoryFormClient) parent;
      // getDataAt counts from the newest entry; with 10 entries, topIndex 2 and focusIndex 1 it
      // reads index 3, which is vector element 10-3-1=6.
      parForm.HistoryPressOK(data.getDataAt(focusIndex + topIndex));
      Display.getDisplay(Desktop.getMIDlet()).setCurrent(parent);
      break;
    case MainScreen.DOWN:
      int length = data.getSize();
      if (length == 0)
        return;
      int visibleCount = list.getItemsCount();
      // When every entry fits on screen, only the focus moves, stopping at the last entry,
      // length-1.
      if (length <= visibleCount) { //没有滚动
        if (focusIndex >= length - 1)
          return;
        focusIndex++;
        list.setFocusItem(focusIndex);
        list.draw();
      } else { //有滚动
        // absIndex is the data index of the last visible row; with length 12, 5 rows and topIndex
        // 7 it is 11, so the list is at the bottom and only the focus can move, up to row 4.
        int absIndex = topIndex + visibleCount - 1;
        if (absIndex >= length - 1) { //已翻到底部
          if (focusIndex >= visibleCount - 1)
            return;
          focusIndex++;
          list.setFocusItem(focusIndex);
          list.draw();
        } else { //未翻到底部
          // With the focus on the last row and more entries below, the list scrolls by one and the
          // focus stays on the bottom row.
          if (focusIndex >= visibleCount - 1) { //焦点已到底部
            topIndex++;
            UpdateItems();
          } else {
            focusIndex++;
            list.setFocusItem(focusIndex);
            list.draw();
          }
        }
      }
      break;
    case MainScreen.UP:
      if (topIndex == 0 && focusIndex == 0) //已翻到顶
        return;
      // At row 0 with entries above, UP scrolls up by one instead of moving the focus.
      if (focusIndex == 0) {
        topIndex--;
        UpdateItems();
      } else {
        focusIndex--;
        list.setFocusItem(focusIndex);
        list.draw();
      }

      break;
    }
  }

  /**
   * Fills the smaller of the visible row count and the history size, starting at topIndex; with 5
   * rows and 3 entries, rows 0 to 2 are set and rows 3 and 4 are left as they were.
   */
  public void UpdateItems() {
    int min = list.getItemsCount();
    ListItem[] items = list.getItems();
    int dataSize = data.getSize();
    if (dataSize < min)
      min = dataSize;

    for (int i = 0; i < min; i++) {
      items[i].enabled = true;
      items[i].index = i;
      items[i].string = (data.getDataAt(topIndex + i));
      items[i].data1 = i;
    }
    list.draw();
  }

  public ListItem GetNextItem(WordPos wd) {
	  return null;
  }

  public ListItem GetPrevItem(WordPos wd) {
    return null;
  }

  public void ListOnSelect(WordPos wd) {
    // The tapped row's idxFile is taken as the focused row, so FIRE opens entry topIndex plus that
    // value.
    focusIndex = wd.idxFile;
    // The tapped row is opened as with the centre key.
    keyReleased(MainScreen.FIRE);
  }

}
