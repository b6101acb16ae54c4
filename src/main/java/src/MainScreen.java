/*
 * The main dictionary lookup screen. The constructor draws a banner and border, adds a query
 * editor and a word list, and fills the list once. Each change to the query runs TextChanged,
 * which asks the decoder for the nearest entry and fills the visible list rows around it. Key
 * events go to the input-method manager while a non-English method is active; otherwise digits go
 * to the editor, UP/DOWN scroll the list and FIRE opens the focused word. Menu commands open
 * history, bookmark, about and help screens, and their callbacks reload the query. The static
 * bKeyinLock flag drops key input while TextChanged runs.
 */
package src;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainScreen
    extends Desktop
    implements CommandListener, VListClient, VEditorClient, HistoryFormClient,
    BookMarkFormClient, DetailFormClient, ChineseInputClient {
  /**
   * Compared directly against keyCode in the key handlers: the negative values are navigation
   * codes, and KEY_CH_ENG is the character code of '*'.
   */
  public static final int
      UP = -1,
      DOWN = -2,
      LEFT = -3,
      RIGHT = -4,
      FIRE = -5,
      KEY_C = -8,
      KEY_CH_ENG = 42;

  /**
   * Set for the whole of TextChanged, and every key handler returns at once while it is true; it
   * is static, so it is shared by all instances.
   */
  private static boolean bKeyinLock = false;
  private VEditor editor;
  private VList list;
  private Decoder decoder;
  private DetailECScreen detailForm;

  private BookMarkForm bookForm;
  private AboutCanvas aboutForm;
  private HistoryForm historyForm;
  private CImeMgr _imeMgr;
  public final static int historyCapacity = 15;
  public final static int bookmarkCapacity = 15;
  private final static String bookmarkFilename = "bookMarkFile";
  private final static String historyFilename = "historyFile";
  private final static String strBanner1 = "/icon/banner1.png";
  private final static int BORDER_COLOR = 0x00004026;

  private static final Command CHNINPUT_CMD = new Command("中文", Command.SCREEN,
      0);
  private static final Command CLEARALL_CMD = new Command("清除", Command.SCREEN,
      0);
  private static final Command HISTORY_CMD = new Command("歷史", Command.SCREEN,
      0);
  private static final Command BOOKMARK_CMD = new Command("書籤", Command.SCREEN,
      0);
  private static final Command ABOUT_CMD = new Command("關於", Command.SCREEN, 0);
  private static final Command IME_CMD = new Command("切換輸入法", Command.SCREEN, 0);
  private static final Command HELP_CMD = new Command("說明", Command.SCREEN, 0);
  private static final Command EXIT_CMD = new Command("離開", Command.SCREEN, 0);

  /**
   * Gets one entry each time goToDetailForm opens a word, and it is handed to HistoryForm when
   * that form is built.
   */
  BookmarkMgr historyData = new BookmarkMgr(historyCapacity, historyFilename);
  BookmarkMgr bookmarkMgr = new BookmarkMgr(bookmarkCapacity, bookmarkFilename);
  String strChineseInput;

  DetailECScreen detailScreen;

  int keyPressedCode;

  public MainScreen() {
    _imeMgr = new CImeMgr(this);

    String label = "查詢:";
    int top_editor = 2;
    decoder = new Decoder();
    // decoder must exist before this line because the detail screen is given it, together with the
    // bookmark store.
    detailScreen = new DetailECScreen(this, bookmarkMgr,decoder);
    addCommand(CLEARALL_CMD);
    addCommand(CHNINPUT_CMD);
    addCommand(HISTORY_CMD);
    addCommand(BOOKMARK_CMD);
    addCommand(IME_CMD);
    addCommand(HELP_CMD);
    addCommand(ABOUT_CMD);
    addCommand(EXIT_CMD);
    setCommandListener(this);

    Font f = Font.getDefaultFont();
    Graphics g = getCanvas();
    int i;
    //畫上雙色線
    g.setColor(0, 0, 0xFF);

    try {
      Image imgBanner = Image.createImage(strBanner1);
      g.drawImage(imgBanner, 0, 0, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 21, 21, 102);

      int oldColor = g.getColor();
      g.setClip(0, 0, getWidth(), getHeight());

      // Ceiling of (width minus side bar) / 10, so ten blocks cover the whole span; for a span of
      // 155, 155/10 is 15 with a remainder, so blockWidth is 16 and ten blocks reach 160.
      int blockWidth;
      if ( (getWidth() - CImeMgr.SIDE_BAR_XLEX_WIDTH) % 10 == 0) {
        blockWidth = (getWidth() - CImeMgr.SIDE_BAR_XLEX_WIDTH) / 10;
      }
      else {
        blockWidth = (getWidth() - CImeMgr.SIDE_BAR_XLEX_WIDTH) / 10 + 1;
      }

      for (i = 0; i < 10; i++) {
        g.setColor(BORDER_COLOR);
        g.fillRect(CImeMgr.SIDE_BAR_XLEX_WIDTH + i * blockWidth, 0, CImeMgr.SIDE_BAR_XLEX_WIDTH + (i + 1) * blockWidth, 2);
        g.fillRect(0, getHeight() - 2, getWidth(), 2);
      }
      g.fillRect(getWidth() - 1, 0, getWidth() - 1, getHeight());
      g.setColor(oldColor);

      // The banner is only drawn once, so the reference is dropped and a collection is requested
      // to free its memory.
      imgBanner = null;
      System.gc();
    }
    catch (IOException exp) {
      System.out.println("exception when drawing banner " + exp.getMessage());
    }
    g.drawString(label, 22, top_editor, Graphics.LEFT | Graphics.TOP);
    i = f.stringWidth(label);
    // The editor starts 6 pixels past the end of the label, which itself starts at x 22.
    editor = new VEditor(3 + i + 3 + 22, 2,
                         getWidth() - 3,
                         3 + DetailECScreen.getPatchFontHeight(f) + 4, this,
                         "a");
    _imeMgr.setAssociateEditor(editor);
    editor.draw();
    vobjs.addElement(editor);

    int top_list = 3 + DetailECScreen.getPatchFontHeight(f);
    _imeMgr.showCurrentIMEIcon();
    try {
      list = new VList(25, top_list, getWidth() - 3, getHeight() - 4, this);
      vobjs.addElement(list);
    }
    catch (IllegalSizeException ex) {
      ex.printStackTrace();
    }
    // The editor was created with the text "a", so this first lookup fills the list from that
    // word; the field is then cleared, while the list keeps those rows.
    TextChanged();
    editor.setText("");
    editor.draw();
  }

  private int keyReMaping(int keyCode) {
    return keyCode;
  }

  protected void keyPressed(int keyCode) {
    if (bKeyinLock)
      return;

    // Kept even when the key is then handed on to the input method.
    keyPressedCode = keyCode;
    // keys go to the input method while one is active
    if (_imeMgr.activeImeMethod != CImeMgr.IME_ENGLISH) {
      return;
    }

    switch (keyCode) {
      case '0':
      case '2':
      case '3':
      case '4':
      case '5':
      case '6':
      case '7':
      case '8':
      case '9':
      case KEY_C:
        // '1' is not in this set, so it never reaches the editor here; no case breaks, but the
        // default is empty.
        editor.keyPressed(keyCode);
      default:
    }
    repaint();
  }

  protected void keyReleased(int keyCode) {
    if (bKeyinLock)
      return;

    if (_imeMgr.activeImeMethod != CImeMgr.IME_ENGLISH) {
      // Under a non-English method, C edits the query unless the method's own window is up, in
      // which case it goes to the method.
      if (keyCode == KEY_C) {
        if (!_imeMgr.isShowed())
          editor.keyPressed(keyCode);
        else
          _imeMgr.keyPressed(keyCode);
        return;
      }

      VChineseSecondInput secondInput = _imeMgr.getChineseSecondInput();
      // The method takes the key if its window is shown, if it holds a partial code, or if the key
      // is a digit, '*' or '#'; any other key, such as navigation, falls through to the switch
      // below.
      if (_imeMgr.isShowed()
          || secondInput.getHoldingCode().length() > 0
          || keyCode == '0'
          || keyCode == '1'
          || keyCode == '2'
          || keyCode == '3'
          || keyCode == '4'
          || keyCode == '5'
          || keyCode == '6'
          || keyCode == '7'
          || keyCode == '8'
          || keyCode == '9'
          || keyCode == KEY_CH_ENG
          || keyCode == '#'
          ) {
        _imeMgr.keyPressed(keyCode);
        return;
      }
    }

    switch (keyCode) {
      case DOWN: {
        if (editor.isCandidateShowing())
          return;
        // The list scrolls on its own '#' (down) and '*' (up) codes, so DOWN and UP are translated
        // here; both are ignored while the editor shows candidates.
        list.keyPressed(Canvas.KEY_POUND);
        break;
      }
      case UP: {
        if (editor.isCandidateShowing())
          return;
        list.keyPressed(Canvas.KEY_STAR);
        break;
      }
      case FIRE: {
        goToDetailForm();
        break;
      }
      case '2':
      case '3':
      case '4':
      case '5':
      case '6':
      case '7':
      case '8':
      case '9':
      case '0': {
        editor.keyReleased(keyCode);
        break;
      }
      default: {
      }
    }
  }

  protected void keyRepeated(int keyCode) {
    if (bKeyinLock)
      return;

    // Repeats go to the editor whatever input method is active.
    editor.keyRepeated(keyCode);
  }

  /**
   * Moves wp forward in place and returns null once it reports -1 at the end; data1 and data2
   * store the file and entry index so goToDetailForm can rebuild the position.
   */
  public ListItem GetNextItem(WordPos wp) {
    ListItem item;
    if (wp.GoToNextEntryPos() == -1)
      return null;
    item = new ListItem();
    item.enabled = true;
    item.string = decoder.GetWordByIndex(wp);
    item.data1 = wp.idxFile;
    item.data2 = wp.idxEntry;
    return item;
  }

  public ListItem GetPrevItem(WordPos wp) {
    ListItem item;
    if (wp.GotoPrevEntryPos() == -1)
      return null;
    item = new ListItem();
    item.enabled = true;
    item.string = decoder.GetWordByIndex(wp);
    item.data1 = wp.idxFile;
    item.data2 = wp.idxEntry;
    return item;
  }

  /**
   * wp is ignored; the opened word comes from the list's focused row.
   */
  public void ListOnSelect(WordPos wp) {
    goToDetailForm();
  }

  /**
   * A bitmask returned by the decoder for the opened word; it is public static so other screens
   * can read it, and it keeps its previous value if the lookup throws.
   */
  public static int theAvailDictModesByWord=0;
  private void goToDetailForm() {
    ListItem[] listData = list.getItems();
    // The focus index is absolute, so the top index is subtracted to get the row within the
    // visible items array.
    int row = list.getFocusItem() - list.getItemTopIndex();

    historyData.addBookmark(listData[row].string);

    WordPos wp = new WordPos(listData[row].data1, listData[row].data2);

    // The headword is taken as the detail text up to its first space.
    String str = decoder.GetDetailByIndex(wp);
    int idx = str.indexOf(" ");
    String word = str.substring(0,idx);
    try {
      theAvailDictModesByWord = decoder.getAvailModesByWord(word);
    }catch (Exception ex) {
    }

    detailScreen.Show(str);
    return;
  }

  /**
   * Empty input clears the editor and leaves the list as it was. Otherwise the code counts up to
   * total entries after the found one, returns to the found entry, and, near the end of the
   * dictionary, steps back so that every row is filled. Example: with 8 rows and only 3 entries
   * after the match, it steps back 5, fills rows 0-7, and focus goes to row 5, which is 8-3 and
   * holds the match.
   */
  public void TextChanged() {
    bKeyinLock = true;

    ListItem[] listData = list.getItems();
    int total = list.getItemsCount();
    String str = editor.getString().trim();
    if (str.length() == 0) {
      editor.setText("");
      bKeyinLock = false;
      return;
    }
    WordInfo wi = decoder.GetWord(str);
    // an ASCII query that lands on a non-ASCII entry falls back to a fixed word
    if ( str.charAt(0) < 0x0080 && wi.searchResult.strFound.charAt(0) > 0x0080) {
      str = "zucchini";
      wi = decoder.GetWord(str);
    }
    WordPos pos = new WordPos(wi.idxFile, wi.searchResult.index);

    int available = 0;
    while (available < total) {
      if (pos.GoToNextEntryPos() == -1)
        break;
      available++;
    }

    pos.setPos(wi.idxFile, wi.searchResult.index);

    // When the match is the last entry, this keeps the focus at total-1, the last row, where it
    // would otherwise be total, one past the end.
    if (available == 0)
      available = 1;
    if (available != total) {
      for (int i = available; i < total; i++)
        pos.GotoPrevEntryPos();
    }

    for (int i = 0; i < total; i++) {
      listData[i].enabled = true;
      listData[i].index = i;
      listData[i].string = decoder.GetWordByIndex(pos);
      listData[i].data1 = pos.idxFile;
      listData[i].data2 = pos.idxEntry;
      pos.GoToNextEntryPos();
    }

    list.setFocusItem(total - available);

    list.draw();

    // Runs after the list is drawn so the input method's saved copy of the screen includes the new
    // rows; serviceRepaints flushes the paint before keys are let through again.
    _imeMgr.backupScreen();
    serviceRepaints();
    bKeyinLock = false;
  }

  public void commandAction(Command c, Displayable s) {
    if (c == CHNINPUT_CMD) {
      strChineseInput = "";
      new ChineseInput(this, strChineseInput);
    }
    else if (c == CLEARALL_CMD) {
      editor.setText("");
      editor.draw();
    }
    else if (c == HISTORY_CMD) {
      // History and bookmark forms are built once and reused until their callbacks set the field
      // back to null.
      if (historyForm == null) {
        historyForm = new HistoryForm(this, historyData);
      }
      Display.getDisplay(Desktop.getMIDlet()).setCurrent(historyForm);
    }
    else if (c == BOOKMARK_CMD) {
      if (bookForm == null) {
        bookForm = new BookMarkForm(this, bookmarkMgr);
      }
      Display.getDisplay(Desktop.getMIDlet()).setCurrent(bookForm);
    }
    else if (c == ABOUT_CMD) {
      // When the Gyu Yin method is active it is released before the about screen is shown.
      if (_imeMgr.activeImeMethod == CImeMgr.IME_TC_GYU_YIN) {
        CImeGyuYin gyuYin = (CImeGyuYin) _imeMgr.activeMethodObject;
        gyuYin.release();
      }
      if (aboutForm == null) {
        aboutForm = new AboutCanvas(this);
      }
      Display.getDisplay(Desktop.getMIDlet()).setCurrent(aboutForm);
    }
    else if (c == HELP_CMD) {
      Display.getDisplay(Desktop.getMIDlet()).
          setCurrent(new HelpCanvas_V303(this, HelpCanvas_V303.HELP_MAIN));
    }
    else if (c == EXIT_CMD) {
      Desktop.getMIDlet().notifyDestroyed();
    }
    else if (c == IME_CMD) {
      // A non-English method is reset before switching so that no partial input carries over.
      if (_imeMgr.activeImeMethod != CImeMgr.IME_ENGLISH)
        _imeMgr.activeMethodObject.reset();
      _imeMgr.switchActiveMethod();
    }
  }

  public void chineseInputCancel() {
  }

  public void chineseInputOK(String strNew) {
    String str = editor.getString();
    // Nothing happens when the text is unchanged, and an empty result updates the editor without a
    // new lookup, so the list keeps its old rows.
    if (str.compareTo(strNew) != 0) {
      editor.setText(strNew);
      editor.draw();
      if ("".compareTo(strNew) != 0)
        TextChanged();
    }
  }

  public void HistoryPressCancel() {
    historyForm = null;
    System.gc();
    redraw();
  }

  /**
   * Also used by the bookmark form and cross-references: the chosen word becomes the query and the
   * list is rebuilt around it.
   */
  public void HistoryPressOK(String str) {
    historyForm = null;
    System.gc();
    editor.setText(str);
    editor.draw();
    TextChanged();
  }

  public void BookMarkFormPressCancel() {
    bookForm = null;
    System.gc();
    redraw();
  }

  public void BookMarkFormPressOK(String str) {
    bookForm = null;
    System.gc();
    HistoryPressOK(str);
  }

  public void DetailXRef(String str) {
    HistoryPressOK(str);
  }

  public void ButtonOnClick(int type) {
    switch (type) {
      default:
        return;
    }
  }

}
