/*
 * Shows a multi-tap letter popup over the editor: a digit key opens a box listing that key's
 * letters, and repeated presses of the same key cycle the highlight. doneSelect appends the
 * highlighted letter to the editor. Opening the popup copies the screen underneath into bakImage,
 * and doneSelect paints that copy back before redrawing the container. Each press, hold or release
 * restarts a one-shot CandidateTimer task bound to this popup, and a different digit key commits
 * the pending letter at once before opening a new popup.
 */
package src;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

  class VCandidate extends VObject
  {
    private boolean showing;
    private int lastKeyCode,lastIndex;
    private static final String Key2="abcABC";
    private static final String Key3="defDEF";
    private static final String Key4="ghiGHI";
    private static final String Key5="jklJKL";
    private static final String Key6="mnoMNO";
    private static final String Key7="pqrsPQRS";
    private static final String Key8="tuvTUV";
    private static final String Key9="wxyzWXYZ";
    private static final String Key0=" ',-_";

    private int innerLeft;
    private int innerTop;
    private int innerRight;
    private int innerBottom;
    private static int extentWidth = 7;
    private static int extentHeight = 8;

    private Timer timer;
    CandidateTimer candidateTimer;

    VEditor editor;
    Image bakImage;
    
    public VCandidate(int left, int top, int right, int bottom,Desktop Container,VEditor Editor)
    {
      super(left,top,right,bottom,Container);
      editor=Editor;
      Font f=Font.getDefaultFont();
      int charHeight=f.getHeight();

      innerLeft=left+1;
      innerTop=top+1;
      innerRight=right-1;
      innerBottom=innerTop+charHeight;
      showing=false;
    }

    /**
     * Deletes only when the editor holds text, but redraws the editor either way.
     */
    private void delChar()
    {
        String str=editor.getString();
        if((null!=str)&&(str.length()>0))
          editor.delChar();
        editor.draw();
    }

    protected void startTimer(int timeout)
    {
      stopTimer();

      candidateTimer=new CandidateTimer(this);
      timer=new Timer();
      timer.schedule(candidateTimer,timeout);
    }
    private void stopTimer()
    {
      if(timer!=null)
      {
        timer.cancel();
        timer=null;
      }
      if(candidateTimer!=null)
      {
        candidateTimer.cancel();
        candidateTimer=null;
      }
    }
    /**
     * Restores the saved background before the container redraw, then appends the highlighted
     * letter; showing is cleared so the next digit key opens a fresh popup.
     */
    public void doneSelect()
    {
      stopTimer();
      showing=false;
      Graphics gSrc=container.getCanvas();
      if(null!=bakImage)
        gSrc.drawImage(bakImage,Left,Top,Graphics.LEFT|Graphics.TOP);
      container.redraw();
      bakImage=null;
      String str=getCurrentCandidateString();
      editor.appendChar(str.charAt(lastIndex));
    }

    private void preserveBackground()
    {
      if(null!=bakImage)
        bakImage=null;
      container.beginPaint();
      // Sized to the popup's inclusive bounds; drawing the container image at (-Left, -Top) places
      // screen pixel (Left, Top) at the copy's origin.
      bakImage=Image.createImage(Right-Left+1,Bottom-Top+1);
      Graphics g=bakImage.getGraphics();
      g.drawImage(container.getImage(),-Left,-Top,Graphics.LEFT|Graphics.TOP);
      container.endPaint();
    }

    private void TestCE()
    {
    }

    protected void keyPressed(int keyCode)
    {
      stopTimer();

      switch(keyCode)
      {
        case Canvas.KEY_NUM2:
        case Canvas.KEY_NUM3:
        case Canvas.KEY_NUM4:
        case Canvas.KEY_NUM5:
        case Canvas.KEY_NUM6:
        case Canvas.KEY_NUM7:
        case Canvas.KEY_NUM8:
        case Canvas.KEY_NUM9:
        case Canvas.KEY_NUM0:
          // A different digit while the popup is open commits the pending letter first, so this
          // press starts a new popup below.
          if((keyCode!=lastKeyCode)&&(showing==true))
            doneSelect();
          if(showing==false)
          {
            showing=true;
            lastKeyCode=keyCode;
            lastIndex=0;
            // The popup is widened to fit the new letter set before its background is saved, so
            // the saved copy covers the whole box.
            Right=Left+calcWidth();
            preserveBackground();
          }
          else
          if(keyCode==lastKeyCode)
            findNextIndex();

          draw();
          startTimer(1000);
          break;
        case MainScreen.KEY_C: // backspace key
          delChar();
        default:
          break;
      }
    }

    protected void keyRepeated(int keyCode)
    {
      // Holding a key keeps the popup open by pushing the timeout back another 1000 ms on each
      // repeat.
      if(showing)
        startTimer(1000);
    }

    protected void keyReleased(int keyCode)
    {
      switch(keyCode)
      {
        case MainScreen.KEY_C: // backspace key
          delChar();
        default:
          break;
      }
      // After release the commit waits 500 ms for another press of the same key; with no popup
      // there is nothing to commit.
      if(showing)
        startTimer(500);//waiting for longer time for another press
    }

    protected boolean isShowing()
    {
      return showing;
    }

    /**
     * Allows one extentWidth gap before each letter plus one after the last; for Key2, six
     * letters, the width is the string width plus 7 * 7 = 49 pixels.
     */
    private int calcWidth()
    {
      Font f=Font.getDefaultFont();
      String str=getCurrentCandidateString();
      return f.stringWidth(str)+extentWidth*(str.length()+1);
    }

    public void draw()
    {
      container.beginPaint();
      Font f=Font.getDefaultFont();
      Graphics g=container.getCanvas();
      g.setColor(0xffffc0);
      g.fillRect(Left,Top,Right-Left,Bottom-Top);
      g.setColor(0);
      g.drawRect(Left,Top,Right-Left,Bottom-Top);

      String str=getCurrentCandidateString();

      g.setColor(0xa0a0a0);
      int left=innerLeft+extentWidth;
      for(int i=0;i<str.length();i++)
      {
        g.drawChar(str.charAt(i),left,innerTop+4,Graphics.LEFT |Graphics.TOP);
        left+=f.charWidth(str.charAt(i))+extentWidth;
      }

      g.setColor(0xffff00);
      str=getCurrentCandidateString();
      // The highlight starts a few pixels before the selected letter: for lastIndex 0 it begins at
      // innerLeft + 3 while the letter sits at innerLeft + 7, and it is the letter's width plus 7
      // wide.
      left=innerLeft+f.substringWidth(str,0,lastIndex)+extentWidth/2+extentWidth*lastIndex;
      g.fillRect(left,Top+2,f.charWidth(str.charAt(lastIndex))+extentWidth,Bottom-Top-3);
      g.setColor(0x7a957);
      g.drawChar(str.charAt(lastIndex),left+3,innerTop+4,Graphics.LEFT |Graphics.TOP);

      container.endPaint();
    }
    private String getCurrentCandidateString()
    {
      switch(lastKeyCode)
      {
        case Canvas.KEY_NUM0:
          return Key0;
        case Canvas.KEY_NUM2:
          return Key2;
        case Canvas.KEY_NUM3:
          return Key3;
        case Canvas.KEY_NUM4:
          return Key4;
        case Canvas.KEY_NUM5:
          return Key5;
        case Canvas.KEY_NUM6:
          return Key6;
        case Canvas.KEY_NUM7:
          return Key7;
        case Canvas.KEY_NUM8:
          return Key8;
        case Canvas.KEY_NUM9:
          return Key9;
        default:
         break;
      }
      return null;
    }
    private void findNextIndex()
    {
        String str=getCurrentCandidateString();
        // Wraps to the first letter: in "abcABC" index 5 advances to 6, which equals the length,
        // so it returns to 0.
        lastIndex++;
        if(lastIndex>=str.length())
          lastIndex=0;
    }
        
  }
