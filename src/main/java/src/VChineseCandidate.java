/*
 * Shows a one-line strip of candidate characters for the Chinese input method and lets the user
 * move a highlight through it and commit one. Characters sit in fixed-width cells, and
 * leftMostIndex marks the first visible cell, so the strip scrolls by whole windows as the
 * highlight passes either edge. setCandidate loads a new string and redraws with nothing
 * highlighted. The select key appends the highlighted character to the editor and resets every
 * input window, while other keys move focus to the second input window and pass the key to it.
 */
package src;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

  public class VChineseCandidate extends VChineseInput
  {
    private String candidateWords;
    private int leftMostIndex;
    private int charWidth=Font.getDefaultFont().charWidth('\u4e00');
    private int visibleChars;
    
    public VChineseCandidate
    (
      int left, int top, int right, int bottom, Desktop Container,CImeMgr mgr
    )
    {
      super(left, top, right, bottom, Container,mgr);
      // Four pixels go to the 2-pixel margins on each side; with an inclusive width of 100 and
      // 12-pixel cells, 96 / 12 gives 8 visible cells.
      visibleChars=(right-left+1-4)/charWidth;
      candidateWords="";	// start with an empty string
    }
      
    public String getCandidateWords()
    {
      return candidateWords;
    }
    
    public void setCandidate(String str)
    {
      candidateWords=str;
      currPos=-1; // initialize currPos
      leftMostIndex=0;
      draw();
    }
    
    public void draw()
    {
      container.beginPaint();
      drawCanvas();
      drawArea();
      container.endPaint();
    }
    
    private final void drawArea()
    {
      if(candidateWords.length()==0)
        return;
      Graphics g=container.getCanvas();
      int oldClipX=g.getClipX();
      int oldClipY=g.getClipY();
      int oldClipWidth=g.getClipWidth();
      int oldClipHeight=g.getClipHeight();
      
      int xoff=Left+2;
      g.translate(xoff,Top); 
      // Last visible index, clamped to the string's end so a short final window draws no cells
      // past it.
      int endOfLeftMostIndex=leftMostIndex+visibleChars-1;
      if(endOfLeftMostIndex>=candidateWords.length())
        endOfLeftMostIndex=candidateWords.length()-1;
      	
      for(int i=leftMostIndex;i<=endOfLeftMostIndex;i++)
      {
        int color;
        if(i==currPos)
        {
          g.setColor(CImeMgr.COLOR_HILIGHT_BACKGROUND);
          g.fillRect((i-leftMostIndex)*charWidth,1,charWidth,Bottom-Top-2);
          color=CImeMgr.COLOR_HILIGHT_FOREGROUND;
        }
        else
          color=CImeMgr.COLOR_NORMAL_FOREGROUND;
        g.setColor(color);
        g.drawChar
        (
          candidateWords.charAt(i),
          (i-leftMostIndex)*charWidth,
          1,
          Graphics.LEFT|Graphics.TOP
        );
      }
      g.translate(-xoff,-Top);
      g.setClip(oldClipX,oldClipY,oldClipWidth,oldClipHeight);
    }
    
    protected final void drawCanvas()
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
      
      // draw border;
      g.setColor(CImeMgr.COLOR_BORDER);
      drawOutline(g);
      
      g.setColor(oldColor);
      g.setClip(oldClipX,oldClipY,oldClipWidth,oldClipHeight);
    }
  
    /**
     * Moving above the window pages back a whole window, clamped at 0: with 8 visible cells and
     * leftMostIndex 8, stepping from 8 to 7 sets it to 0.
     */
    public void processKeyLeft()
    {
      if(currPos==0)
        return;
        
      currPos--;
      
      if(currPos<leftMostIndex)
      {
        leftMostIndex-=visibleChars;
        if(leftMostIndex<0)
          leftMostIndex=0;
      }
    }
    
    public void processKeyRight()
    {
      int endOfLeftMostIndex=leftMostIndex+visibleChars-1;
      if(endOfLeftMostIndex>=candidateWords.length())
        endOfLeftMostIndex=candidateWords.length()-1;

      if(currPos>=candidateWords.length()-1)
        return;
      currPos++;
      if(currPos==candidateWords.length())
        return;
	
      // Passing the right edge pages forward, then pulls the window back so it ends at the last
      // character: with 10 characters and 8 cells, stepping from 7 to 8 first sets leftMostIndex
      // to 8, then to 10 - 8 = 2.
      if(currPos>endOfLeftMostIndex)
      {
        leftMostIndex=endOfLeftMostIndex+1;
        	
        if((candidateWords.length()-leftMostIndex)<visibleChars)
        {
          leftMostIndex=candidateWords.length()-visibleChars;
          if(leftMostIndex<0)
            leftMostIndex=0;
        }
      }
    }
    
    void loseHighlightChars()
    {
      currPos=-1;
      draw();
    }
    
    public void keyPressed(int keyCode)
    {
      VChineseSecondInput inputWindow2=imeMgr.getChineseSecondInput();
      if(keyCode==-8) // backspace key
      {
        loseHighlightChars();
        imeMgr.setFocusedComponent(inputWindow2);
        inputWindow2.handleBackSpace();
      }
      else
      if((keyCode==-1)||(keyCode==-2))  // up/down keys are ignored here
      {
      }
      else
      {
        switch(keyCode)
        {
          case -5: // select key
            // Commits the highlighted character; it is read before reset clears candidateWords.
            char c=candidateWords.charAt(currPos);
            reset();
            imeMgr.activeMethodObject.reset();
            inputWindow2.reset();
            VChineseInput inputWindow=imeMgr.getChineseInput();
            inputWindow.reset();
            imeMgr.setFocusedComponent(inputWindow2);
            imeMgr.Hide();
            if (imeMgr.editor!=null){
              imeMgr.editor.appendChar(c);
            }
            break;
          case -3: // left key
            processKeyLeft();
            draw();
            break;
          case -4: // right key
            processKeyRight();
            draw();
            break;
          // Any other key goes to the second input window, which gets focus and tries it first as
          // an input key, then as a direction key.
          default:
            imeMgr.setFocusedComponent(inputWindow2);
            if(keyCode==-8)
            {
              inputWindow2.handleBackSpace();
              return;
            }
            if(inputWindow2.handleInputKey(keyCode))
              return;
            if(inputWindow2.handleDirectionKey(keyCode))
              return;
        }
      }
    }
    
    public void reset()
    {
      candidateWords="";
      currPos=0;
      leftMostIndex=0;
    }
    
    public void hideCurrPosAttribute()
    {
      currPos=-1;
    }
  }
