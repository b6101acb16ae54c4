/*
 * Owns three stacked text panels and a list of input modules, and routes keys and repaints between
 * them. Module slot 0 is null and stands for no module; slot 1 is the phonetic panel. show and
 * hide toggle the active flag, handleKey shows and repaints the panels before forwarding the key
 * to the active panel, and switchModule cycles the slot index and either resets or hides the
 * panels before repainting the icon.
 */
package src;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 輸入法介面的控制管理類別
 * 
 */

public class ImeManager {

	// 定義輸入法被呼叫的模式

	public static final int MODE_NONE = 0;

	public static final int MODE_DEFAULT = 1;

	public static final int MODE_ALT = 1;

	// 管理輸入法介面的畫布
	private BaseCanvas screen;
	// 目前接收按鍵的字串編輯區
	private HitArea activePanel;

	// 輸入法icon檔路徑常數定義
	public static final String ICON_PATH = "/icon/ime_methods.png";
	public static final int ICON_WIDTH = 21;

	public Image methodIcon; // 輸入法icon點陣圖
	
	public Image keyIcon ;

	// 值為true表示輸入法正在使用中
	private boolean active;
	public static int highlightColor = 0xFFBA00;
	public static int blueValue = 0xff;
	public static int foregroundColor = 0xFFFF73;
	public static int backgroundColor=0x000000;
	public static int grayColor=0x555555;
	// 定義三層的可點選字串區塊物件
	public TextInputField textField;
	private  ScrollingText topPanel;
	private TextField2 middlePanel;
	private NumberField bottomPanel;
	public int currentIndex;
	public InputPanel currentModule;
	private Vector modules;
	/**
	 * 載入各個輸入法icon和點陣圖
	 */
	public ImeManager(BaseCanvas sc) {
		super();
		
		screen = sc;
		
		int w = screen.getWidth();
		int h = screen.getHeight();
		// 確定三個字串區塊的大小和位置
		int pw = screen.getBuffer().getWidth() - ICON_WIDTH - 10;
		int ph = 18;
		int px = 25;
		int py = 41;
		// Example: with py 41 and ph 18 the top panel ends at 59, py2 is 60, and the second row
		// runs from 61 to 78; the w and h arguments of initPanels carry right and bottom edges.
		int py2 = py + ph + 1;
		initPanels(px, py, px + pw, py + ph, sc,
				px, py2 + 1, px + pw, py2 + ph);
		modules = new Vector();
		// Slot 0 stays null, so paint and switchModule test the index before calling a module.
		modules.addElement(null);
		modules.addElement(new GyuYinIme(2, 1, 16, 16, sc));
		this.loadMethodIcon();
	}

	/**
	 * 關閉輸入法並清除三個字串區塊
	 */

	public void hide() {
		this.active = false;
		this.screen.init();
		topPanel.clear();
		middlePanel.clear();
		bottomPanel.clear();
		updatePanels();
		this.screen.requestRepaint();
	}

	// 開啟輸入法並畫出三個字串區塊
	public void show() {
		if (this.active)
			return;
		this.active = true;
		resetPanels();
		topPanel.paint();
		middlePanel.paint();
		bottomPanel.paint();

	}
	void resetPanels() {
		topPanel.paintToBuffer();
		middlePanel.paintToBuffer();
		bottomPanel.paintToBuffer();
		}

	/**
	 * Draws the first 21 by 18 cell of the method sprite sheet at the buffer origin, reloading the
	 * sheet each call; a failed load draws a blank cell.
	 */
	private void drawMethodIcon() {
		Graphics graphics = this.screen.getBufferGraphics();
		Image image = Image.createImage(21, 18);
		try{
			final Image tempImage = Image.createImage("/icon/ime_methods.png");
			image.getGraphics().drawImage(tempImage, 0, 0, Graphics.LEFT | Graphics.TOP);}
		catch (Exception e){
			e.printStackTrace();
		}
		graphics.drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);
	}
	/**
	 * 取得第一可點選字串區塊物件
	 * 
	 * @return 第一個可點選物件
	 */
	public ScrollingText getTopPanel() {
		return this.topPanel;
	}

	/**
	 * 取得第二可點選字串區塊物件
	 * 
	 * @return 第二個可點選物件
	 */

	public TextField2 getMiddlePanel() {
		return this.middlePanel;
	}

	/**
	 * 取得第三可點選字串區塊物件
	 * 
	 * @return 第三個可點選物件
	 */
	public NumberField getBottomPanel() {
		return this.bottomPanel;
	}

	/**
	 * 取得輸入法icon
	 * 
	 * @return 輸入法的ＩＣＯＮ影像
	 */
	public Image getMethodIcon() {
		return this.methodIcon;
	}

	/**
	 * 載入輸入法icon點陣圖
	 */
	private void loadMethodIcon() {
		try {
			this.methodIcon = Image.createImage(ICON_PATH);
		} catch (Exception e) {
			System.err.println("找不到輸入法的圖示");
		}
	}

	/**
	 * 初始化三個字串區塊
	 */
	public void initPanels(int x, int y, int w, int h, BaseCanvas mgr,
							int x2, int y2, int w2, int h2) {

		this.screen = mgr;

		topPanel = new ScrollingText(x, y, w, h, mgr,
				this);
		middlePanel = new TextField2(x2, y2, w2, h2, mgr,
				this);
		// The bottom panel starts TextField2.defaultGap plus 3 pixels below the middle panel's
		// top, and its bottom edge moves down by the same amount.
		bottomPanel = new NumberField(x2, y2+TextField2.defaultGap+2+1, w2, h2+TextField2.defaultGap+2+1, mgr,
				this);

		// 目前使用的cModule內定是0
		currentIndex = 0;
		// Resets to no module and lets the bottom panel take keys until setActivePanel or
		// switchModule changes that.
		currentModule = null;
		activePanel = bottomPanel;
	}

	/**
	 * 判斷是否正在使用輸入法
	 * 
	 * @return 如果正在使用輸入法傳回true, 否則傳回false
	 */
	public boolean isShown() {
		return this.active;
	}

	/**
	 * 根據按鍵編號執行輸入法相關動作, 分送給目前正在使用的字串編輯區
	 * 
	 * @param i
	 *            欲執行之鍵盤代碼
	 */
	public void handleKey(int i) {

		// show does nothing while already active, so only the first key after hide repaints the
		// panel buffers.
		show();

		// 重畫
		topPanel.paint();
		middlePanel.paint();
		bottomPanel.paint();

		// 依目前的字串編輯區, 把鍵盤代號送進去到對應的可點選字串區塊中
		if (activePanel == topPanel) {
			topPanel.handleKey(i);
		} else if (activePanel == middlePanel) {
			middlePanel.handleKey(i);
		} else {
			bottomPanel.handleKey(i);
		}
	}

	void updatePanels() {
		this.topPanel.drawBuffer();
		this.middlePanel.drawBuffer();
		this.bottomPanel.drawBuffer();
	}
	
	public void setTextField(TextInputField field) {
		textField = field;
		
	}
	/**
	 * 更新輸入法目前正在編輯的字串編輯區
	 * 
	 * @param f
	 *            最新的字串編輯區
	 */
	public void setActivePanel(TextField2 f) {
		this.activePanel = f;
	}

	/**
	 * 重繪，使當前輸入法呈現在畫面上。
	 */
	public void paint() {
		this.screen.init();
		// Slot 0 holds null, so the built-in method icon is drawn instead of calling a module.
		if (this.currentIndex != 0)
			((InputPanel)this.modules.elementAt(this.currentIndex)).drawIcon();
		else
			drawMethodIcon();
		this.screen.requestRepaint();
	}
	
	// 切換到下一個輸入法模組
	public void switchModule() {
		// Cycles 0, 1, 0: from index 1 the increment gives 2, which wraps to 0 and sets
		// currentModule to null.
		this.currentIndex++;

		if (this.currentIndex > 1) {
			this.currentIndex = 0;
		}
		this.currentModule = ((InputPanel)this.modules.elementAt(this.currentIndex));
		// Entering a module resets the panel buffers and gives keys to the bottom panel; returning
		// to slot 0 hides the panels if they are shown.
		if (this.currentIndex != 0) {
			currentModule = ((InputPanel)this.modules.elementAt(this.currentIndex));
			resetPanels();
			this.activePanel = this.bottomPanel;
			currentModule = ((InputPanel)this.modules.elementAt(this.currentIndex));
			
			currentModule.drawIcon();
		} else if (this.active)
			hide();
			// Runs after both branches, so the icon always matches the new index.
			paint();
	}

}
