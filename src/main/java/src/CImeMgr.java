/*
 * Owns the input methods and three on-screen panels (candidate list, first input, second input),
 * and routes key presses to the panel that has focus. activeImeMethod indexes _imeMethods, where
 * slot 0 stays null for English so the index matches the IME_ constants. Show saves the screen
 * under the panels before drawing them. Hide resets the panels and puts that screen back, and
 * isShow keeps the two paired. switchActiveMethod cycles the method and redraws its icon.
 */
package src;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * 本輸入法管理類如同是在window98下一個連接活動視窗處理能力的輸入法管理和操作 因此必須確實是管理眾多輸入法與移轉輸入法
 * 此外還必須即時連接和控制與程式連線的字元以及座標位址
 * 現在實際上是首先判別那一個輸入法眼前是被使用 如果要新增新的輸入法將只能延用繼承元件方式而同時對於
 * 這另一方在輸入法管理類必須加以修改使其管理得以包羅萬象
 */
public class CImeMgr
{
    // 以下三個顏色背景,前景,與前景加亮 供所有輸入法選字窗作為共通設定之用
    public static int COLOR_NORMAL_FOREGROUND = 0x555555;
    public static int COLOR_NORMAL_BACKGROUND = 0Xffff73;
    public static int COLOR_HILIGHT_FOREGROUND = 0x0;
    public static int COLOR_HILIGHT_BACKGROUND = 0Xffba00;

    public static int COLOR_BORDER = 0xff;

    public static final int IME_ENGLISH = 0;

    public static final int IME_TC_GYU_YIN = 1;

    /*
     * 允許之ime值的上界
     */

    public static final int IME_UPPER_BOUND = IME_TC_GYU_YIN;

    /*
     * 目前使用中的輸入法索引
     */
    public int activeImeMethod;

    public CImeMethod activeMethodObject;

    public static final int SIDE_BAR_XLEX_WIDTH = 21;

    public static final String IME_METHODS_ICON = "/icon/ime_methods.png";

    public Image offScrBuf;

    private Desktop _container;

    Image imgImeMethods;

    private Vector _imeMethods;

    private VChineseCandidate _candidate;

    private VChineseInput _input;

    private VChineseSecondInput _input2;

    private VObject _focusedComponent;

    private boolean isShow;

    VEditor editor;

    public void setAssociateEditor(VEditor Editor)
    {
        editor = Editor;
    }

    public CImeMgr(Desktop container)
    {
        int heightCandidate, height2Input, height1Input, widthInput;
        _container = container;
        heightCandidate = CImeMethod.ICON_HEIGHT;
        widthInput = container.getImage().getWidth() - SIDE_BAR_XLEX_WIDTH - 10;
        height2Input = height1Input = 18;

        // 初始化選字區域
        int left = 25, top = 41, right, bottom;
        // Example: a 176-pixel-wide desktop gives widthInput 145, so the panels span x 25 to 170.
        // The candidate panel covers y 41 to 59, and the first input runs from y 61 to 78.
        right = left + widthInput;
        bottom = top + heightCandidate;
        initialize(left, top, right, bottom, container, left, top + heightCandidate + 1 + 1,
                right, bottom + height1Input + 1);
        top = top + heightCandidate + 1 + height1Input + 1;
        _imeMethods = new Vector();
        // elementAt(IME_ENGLISH) therefore yields null, since English has no method object.
        _imeMethods.addElement(null); // adjust for ime
        _imeMethods.addElement(new CImeGyuYin(2, 1, 16, 16, _container));

        // 初始化輸入法選擇icon影像圖
        initImeMethodsIcon();
    }

    /**
     * 建立選字區域與輸入區域的物件
     */
    public void initialize(int left, int top, int right, int bottom, Desktop container,
            int left2, int top2, int right2, int bottom2)
    {
        _container = container;

        // 候選區域物件
        _candidate = new VChineseCandidate(left, top, right, bottom, container, this);
        _input = new VChineseInput(left2, top2, right2, bottom2, container, this);
        // Sits KEY_ICON_SIZE plus 3 pixels below the first input, with the same left and right
        // edges.
        _input2 = new VChineseSecondInput(left2, top2 + VChineseInput.KEY_ICON_SIZE + 2 + 1, right2,
                bottom2 + VChineseInput.KEY_ICON_SIZE + 2 + 1, container, this);

        activeImeMethod = IME_ENGLISH;
        activeMethodObject = null;

        /*
         * trick: active SecondInput & hide first _input in fact, init _focusedComponent
         * as SecondInput
         */
        _focusedComponent = _input2;
    }

    /**
     * 切换输入法模块到下一个
     */
    public void switchActiveMethod()
    {
        activeImeMethod++;
        if (activeImeMethod > IME_UPPER_BOUND) activeImeMethod = IME_ENGLISH;

        // Null for English, so callers must check activeImeMethod before using this.
        activeMethodObject = (CImeMethod) _imeMethods.elementAt(activeImeMethod);

        if (activeImeMethod != IME_ENGLISH)
        {
            // 將螢幕被覆蓋的部份貯存到底屏以便之後復原用
            backupScreen();
            _focusedComponent = _input2;
            activeMethodObject.draw();
        } else
        // if it is English,from hand or gyu yin to English
        {
            // Guarded by isShow, so switching to English while the panels are hidden leaves the
            // screen untouched.
            if (isShow) Hide();
        }
        showCurrentIMEIcon();
    }

    public void showCurrentIMEIcon()
    {
        // 先開啟編輯螢幕等待畫面之更新
        _container.beginPaint();

        if (activeImeMethod != IME_ENGLISH)
        {
            CImeMethod ime = (CImeMethod) _imeMethods.elementAt(activeImeMethod);
            ime.draw();
        } else
        // 在狀態資訊區上標出現在使用的文字輸入法
        {
            drawEngIMEIcon();
        }
        _container.endPaint();
    }

    private void drawEngIMEIcon()
    {
        Graphics g = _container.getCanvas();
        Image engIcon = Image.createImage(SIDE_BAR_XLEX_WIDTH, CImeMethod.ICON_HEIGHT);
        Image methods = null;
        try
        {
            // The sheet is drawn at x 0, so its first 21-pixel slot is the English icon. It is
            // reloaded on every call, and if loading fails the blank icon is still drawn at the
            // top-left corner.
            methods = Image.createImage(CImeMgr.IME_METHODS_ICON);
            Graphics gIcon = engIcon.getGraphics();

            gIcon.drawImage(methods, 0, 0, Graphics.LEFT | Graphics.TOP);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        g.drawImage(engIcon, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * 接收按鍵事件,並且將事件傳給目前的輸入法做處理
     * 
     * @param keyCode
     *            從鍵盤中輸入的按鍵值
     */
    public void keyPressed(int keyCode)
    {
        // Show does nothing after the first press, but all three panels are redrawn on every
        // press. The key then goes to the focused panel, found by identity; anything other than
        // the candidate or first input goes to the second input.
        Show();
        _candidate.draw();
        _input.draw();
        _input2.draw();
        if (_focusedComponent == _candidate) _candidate.keyPressed(keyCode);
        else if (_focusedComponent == _input) _input.keyPressed(keyCode);
        else _input2.keyPressed(keyCode);
    }

    public VChineseCandidate getCandidate()
    {
        return _candidate;
    }

    public VChineseInput getChineseInput()
    {
        return _input;
    }

    public VChineseSecondInput getChineseSecondInput()
    {
        return _input2;
    }

    public void setFocusedComponent(VChineseInput obj)
    {
        _focusedComponent = obj;
    }

    private void initImeMethodsIcon()
    {
        try
        {
            imgImeMethods = Image.createImage(IME_METHODS_ICON);
        } catch (Exception ioe)
        {
            System.err.println("找不到輸入法的圖示");
        }
    }

    public Image getImeMethodsIcon()
    {
        return imgImeMethods;
    }

    public boolean isShowed()
    {
        return isShow;
    }

    /**
     * 顯示輸入法
     */
    public void Show()
    {
        if (isShow) return;
        isShow = true;
        // Backup must come before the draws so the saved area holds the screen without the panels.
        backupScreen();
        _candidate.draw();
        _input.draw();
        _input2.draw();
    }

    /**
     * 將螢幕被覆蓋的部份貯存到底屏以便之後復原用
     */
    void backupScreen()
    {
        _candidate.backupScreen();
        _input.backupScreen();
        _input2.backupScreen();
    }

    /**
     * 將螢幕被覆蓋的部份從底屏復原
     */
    void restoreScreen()
    {
        _candidate.restoreScreen();
        _input.restoreScreen();
        _input2.restoreScreen();
    }

    /**
     * 隱藏
     */
    public void Hide()
    {
        // Cleared first so the next Show backs up the screen again.
        isShow = false;
        _container.beginPaint();
        _candidate.reset();
        _input.reset();
        _input2.reset();
        // Restore follows the resets within one beginPaint/endPaint pair.
        restoreScreen();
        _container.endPaint();
    }
}
