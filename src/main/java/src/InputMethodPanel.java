package src;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class InputMethodPanel
{
  public static final int MODE_NONE = 0;
  public static final int MODE_CANDIDATE = 0 + 1;
  /**
   * Symbol mode shares value 1 with candidate mode, so switchMethod cycles between only modes 0
   * and 1.
   */
  public static final int MODE_SYMBOL = MODE_CANDIDATE;
  public static final int MODE_PINYIN = MODE_CANDIDATE + 20;

  InputField2 inputField;

  public void setInputField(InputField2 ime) {
	this.inputField = ime;
	  
  }
  
  public static final String ICON_PATH = "/icon/ime_methods.png";

  public int mode;

  private BaseCanvas screen;

  private TextPanel candidatePanel;

  private InputField symbolPanel;

  private DigitInputField pinyinPanel;

  private Panel activePanel;

  public Ime currentPanel;

  private Vector panels;

  public static int COLOR_GRAY = 0x555555;
  public static int COLOR_LIGHT = 0xffff73;
  public static int COLOR_BLACK = 0;
  public static int COLOR_ORANGE = 0xffba00;
  public static int COLOR_BLUE = 0x0000ff;
  private boolean visible;
  public Image icon;
  Image iconImage;

  public InputMethodPanel(BaseCanvas screen)
  {
    this.screen = screen;
    int w = screen.getWidth();
    int h = screen.getHeight();
    // Width leaves room for the 21-pixel icon plus a 10-pixel margin.
    int totalWidth = screen.getBuffer().getWidth() - 21 - 10;
    int panelHeight = 22;

    int left = 25;
    int top = 41;
    
    int l = left;
    int t = top + panelHeight + 1;
    int r = l + totalWidth;
    int b = t + panelHeight;
    initPanels(left, top, 
        left + totalWidth, top + panelHeight,
        this.screen, 
        l, t + 1, 
        r, b);

    left = l;
    top = t + panelHeight + 1;
    
    panels = new Vector();
    // Index 0 holds null so the panel list lines up with MODE_NONE; index 1 is the only method.
    panels.addElement(null);
    panels.addElement(new GunyinIme(2, 1, 16, 16, this.screen));    
    loadIcon();
  }

  /**
   * 创建候选、符号和拼音面板.
   */
  public void initPanels(int outCandidateL, int outCandidateT, int outCandidateR,
      int outCandidateB, BaseCanvas screen, int inCandidateL, int inCandidateT, int inCandidateR,
      int inCandidateB)
  {
    this.screen = screen;
    this.candidatePanel = new TextPanel(outCandidateL, outCandidateT, //
        outCandidateR, outCandidateB, screen, this);
    this.symbolPanel = new InputField(inCandidateL, inCandidateT, //
        inCandidateR, inCandidateB, screen, this);
    // Pinyin panel sits one symbol cell plus 3 pixels below the symbol panel.
    this.pinyinPanel = new DigitInputField(inCandidateL, inCandidateT
        + InputField.cellHeight + 2 + 1, //
        inCandidateR, inCandidateB
            + InputField.cellHeight + 2 + 1, screen, this);
    this.mode = MODE_NONE;
    currentPanel = null;
    activePanel = pinyinPanel;  // 设置子类引用
  }

  /**
   * Steps to the next mode, wrapping to MODE_NONE, which hides the panels and shows the icon.
   */
  public void switchMethod()
  {
    mode ++;
    if (mode > MODE_SYMBOL)
    {
      mode = MODE_NONE;
    }
    currentPanel = (Ime) panels.elementAt(mode);
    if (mode != 0)
    {
      currentPanel = (Ime) panels.elementAt(mode);
      // Caches what lies under the panels before the method draws over it, unless they show.
      if (!visible) hidePanels();
      activePanel = pinyinPanel;
      currentPanel = (Ime) panels.elementAt(mode);
      currentPanel.redraw();
    }
    else
    {
      if (visible)
      {
        hide();
      }
    }
    paint();
  }

  public void paint()
  {
    screen.onUpdate();
    if (mode != MODE_NONE)
    {
      ((Ime) panels.elementAt(mode)).redraw();
    }
    else
    {
      drawIcon(); 
    } 
    screen.requestRepaint();
  }

  private void drawIcon()
  {
    Graphics g = screen.getBufferGraphics();
    // Icon is cut to 21x18 pixels; a failed load still draws the blank image.
    Image image = Image.createImage(21, 18);
    try {
      Image el = Image.createImage(ICON_PATH);
      Graphics g1 = image.getGraphics();
      g1.drawImage(el, 0, 0, Graphics.TOP | Graphics.LEFT);
    } catch (Exception ex) {
		ex.printStackTrace();
	}
    g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
  }

  public void onKey(int keyCode)
  {
    // show() returns at once if already visible, but the three panels are redrawn on every key.
    show();
    candidatePanel.redraw();
    symbolPanel.redraw();
    pinyinPanel.redraw();
    if (activePanel == candidatePanel)
    {
      candidatePanel.onKey(keyCode);
    }
    else if (activePanel == symbolPanel)
    {
      symbolPanel.onKey(keyCode);
    }
    else
    {
      pinyinPanel.onKey(keyCode);
    }  
  }

  public DigitInputField getPinyinPanel()
  {
    return pinyinPanel;
  }

  public TextPanel getCandidatePanel()
  {
    return candidatePanel;
  }
  
  public InputField getSymbolPanel()
  {
    return symbolPanel;
  }

  public void setActivePanel(InputField panel)
  {
    activePanel = panel;
  }


  private void loadIcon() {
	    try {
	        iconImage = Image.createImage(ICON_PATH);
	      } catch (Exception e) {
	        System.err.println("找不到輸入法的圖示");
	      }   
    
  }

public Image getIcon() {
	return iconImage;
}

public boolean isVisible()
{
	return visible;
}

public void show()
{
	if(visible)
		return;
	
	visible = true;

	// Background must be cached before the first panel draw so hide() can restore it.
	hidePanels();
	candidatePanel.redraw();
	symbolPanel.redraw();
	pinyinPanel.redraw();
}

void hidePanels(){
	candidatePanel.cacheImage();
	symbolPanel.cacheImage();
	pinyinPanel.cacheImage();
}
void resetPanels(){
	candidatePanel.drawCache();
	symbolPanel.drawCache();
	pinyinPanel.drawCache();
}

/**
 * Clears panels then restores the cached background; assumes show() cached it earlier.
 */
public void hide()
{
	visible = false;
    screen.onUpdate();
    candidatePanel.clear();
    symbolPanel.clear();
    pinyinPanel.clear();
    resetPanels();
    screen.requestRepaint();
}

}
