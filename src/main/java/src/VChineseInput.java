/*
 * Base window for the input method's panes: it registers itself with the container, keeps the
 * typed key code in availableString, and draws a bordered box whose contents the active input
 * method paints. keyPressed appends digits and backspace trims them without repainting.
 * setHoldingCode replaces the code, repaints, and passes the candidates the active method derives
 * from it to the candidate window. backupScreen and restoreScreen save and repaint the screen area
 * under the window through offScrImg.
 */
package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

  public class VChineseInput extends VObject implements VEditorClient
  {
    public static int SIDEBAR_WIDTH=21;
    public static int KEY_ICON_SIZE=16;
 
    protected boolean isEditable=true;
  
    protected String availableString;
    protected String showingChars;
    /**
     * Index of the last typed character, -1 when nothing is typed; keyPressed and backSpace move
     * it in step with availableString.
     */
    protected int currPos;
    protected int currPage;
    protected int charsPerPage;
    protected int maxPage;
    
    protected Image offScrImg;
    protected CImeMgr imeMgr;
    
    public VChineseInput(int left, int top, int right, int bottom,Desktop Container,CImeMgr mgr)
    {
      super(left,top,right,bottom,Container);
      imeMgr=mgr;
      container.vobjs.addElement(this);
      // Sized once here from the inclusive bounds, so backupScreen and restoreScreen cover the
      // window as placed at construction.
      offScrImg=Image.createImage(Right-Left+1,Bottom-Top+1);
      currPos=-1;
  	
      availableString="";
      showingChars="";
      isEditable=true;
    }
  	
    public String getHoldingCode()
    {
      return availableString;
    }
    
    public void setHoldingCode(String str)
    {
      availableString=str;
      draw();
      // Without an active method the code is only stored and drawn; no candidates are produced.
      if(imeMgr.activeMethodObject!=null)
      {
        str=imeMgr.activeMethodObject.getCandidate(str);
        VChineseCandidate candidateWindow=imeMgr.getCandidate();
        candidateWindow.setCandidate(str);
      }
    }
    
    public void TextChanged()
    {
      draw();
    }
    
    public void draw()
    {
      drawCanvas();
      drawKeys();
    }
    
    protected void drawKeys()
    {
      container.beginPaint();
      
      Graphics g=container.getCanvas();
      int oldColor=g.getColor();
      int oldClipX=g.getClipX();
      int oldClipY=g.getClipY();
      int oldClipWidth=g.getClipWidth();
      int oldClipHeight=g.getClipHeight();
      
      int xoff=Left+2;
      int yoff=Top+2;
      // The clip narrows to the inner width between the 2-pixel margins while keeping the old
      // vertical clip, and the origin moves to the inner corner so the method draws in
      // window-relative coordinates.
      g.setClip(xoff,oldClipY,Right-Left-4,oldClipHeight);
      g.translate(xoff,yoff);
      if(imeMgr.activeMethodObject!=null)
        imeMgr.activeMethodObject.drawKeys(g,availableString,currPos);
      
      g.translate(-xoff,-yoff);
      g.setColor(oldColor);
      g.setClip(oldClipX,oldClipY,oldClipWidth,oldClipHeight);
      
      container.endPaint();
    }
   
    protected void drawCanvas()
    {
      Graphics g=container.getCanvas();
      int oldColor=g.getColor();
      int oldClipX=g.getClipX();
      int oldClipY=g.getClipY();
      int oldClipWidth=g.getClipWidth();
      int oldClipHeight=g.getClipHeight();
      
      // fill in side color 
      g.setColor(CImeMgr.COLOR_NORMAL_BACKGROUND);
      g.fillRect(Left,Top,Right-Left,Bottom-Top);
      
      // draw border
      g.setColor(CImeMgr.COLOR_BORDER);
      drawOutline(g);
      drawKeys(g);
      
      g.setColor(oldColor);
      g.setClip(oldClipX,oldClipY,oldClipWidth,oldClipHeight);
    }
  
    public void keyPressed(int keyCode)
    {
      switch(keyCode)
      {
        case Canvas.KEY_NUM0:
          // Each digit key appends its digit and advances currPos; pressing 2 then 6 after a reset
          // gives "26" with currPos 1. Nothing is repainted here.
          availableString+="0";
          currPos++;
          break;
        case Canvas.KEY_NUM1:
          availableString+="1";
          currPos++;
          break;
        case Canvas.KEY_NUM2:
          availableString+="2";
          currPos++;
          break;
        case Canvas.KEY_NUM3:
          availableString+="3";
          currPos++;
          break;
        case Canvas.KEY_NUM4:
          availableString+="4";
          currPos++;
          break;
        case Canvas.KEY_NUM5:
          availableString+="5";
          currPos++;
          break;
        case Canvas.KEY_NUM6:
          availableString+="6";
          currPos++;
          break;
        case Canvas.KEY_NUM7:
          availableString+="7";
          currPos++;
          break;
        case Canvas.KEY_NUM8:
          availableString+="8";
          currPos++;
          break;
        case Canvas.KEY_NUM9:
          availableString+="9";
          currPos++;
          break;
        case -8: // backspace key
          backSpace();
        default:
          break;
      }
    }
    
    protected void backSpace()
    {
      // An empty code is left as is, so currPos never drops below -1 from here.
      if(availableString.length()>0)
      {
        availableString=availableString.substring(0,availableString.length()-1);
        currPos--;
      }
    }
  
    protected void drawOutline(Graphics g)
    {
      g.drawRect(Left,Top,Right-Left,Bottom-Top);
    }
  
    protected void drawKeys(Graphics g)
    {
    }
  
    protected void cursorMove(int keyCode)
    {
    }
    
    public void submitCode()
    {
    }
    
    public void setSelfWindowClip(Graphics g)
    {
      g.setClip(Left,Top,Right-Left+1,Bottom-Top+1);
    }
    
    public void reset()
    {
      currPos=-1;
      availableString="";
    }
    
    public void backupScreen()
    {
      Graphics offScrGC=offScrImg.getGraphics();
      // Drawing the container image at (-Left, -Top) copies the screen area starting at (Left,
      // Top) into offScrImg; restoreScreen paints it back at the same place.
      offScrGC.drawImage(container.getImage(),-Left,-Top,Graphics.LEFT|Graphics.TOP);
    }
    
    public void restoreScreen()
    {
      container.getCanvas().drawImage(offScrImg,Left,Top,Graphics.LEFT|Graphics.TOP);
    }
  }
