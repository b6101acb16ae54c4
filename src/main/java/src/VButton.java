/*
 * Draws an image button by clipping one frame out of a shared icon strip, and reports pointer
 * releases to its container through VButtonClient. The constructor requires the container to
 * implement that interface, loads the strip once, and paints right away.
 */
package src;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

  public class VButton extends VObject
  {
     
    private static final String imgName="/icon/button.png";
    /**
     * Loaded by the first constructor that finds it null; after a failed load the next button
     * tries again.
     */
    private static Image imageSource = null;
    private int IMAGE_WIDTH=13;
    public static final int BUTTON_UP=0;
    public static final int BUTTON_DOWN=1;
    public static final int BUTTON_RETURN=2;
    private int buttonType;
    private boolean isPushed;
    VButtonClient client;
    
    public VButton(int left, int top, int right, int bottom, Desktop Container,int type)
    {
      super(left, top, right, bottom, Container);
      buttonType=type;
      client=(VButtonClient)Container;
      if(null==imageSource)
      {
        try
        {
          imageSource=Image.createImage(imgName);
        }catch(IOException ex)
        {
          System.out.println("button error: "+ex.getMessage());
        }  
      }
      draw();
    }

    public void pointerReleased(int x, int y)
    {
      System.out.println("Btton pressed");
      client.ButtonOnClick(buttonType);
    }

    public void draw()
    {
      container.beginPaint();
      Graphics g=container.getCanvas();
      int bakClipX=g.getClipX();
      int bakClipY=g.getClipY();
      int bakClipWidth=g.getClipWidth();
      int bakClipHeight=g.getClipHeight();
      g.translate(Left,Top);
      switch(buttonType)
      {
        case BUTTON_UP:
        case BUTTON_DOWN:
           g.setClip(0,0,IMAGE_WIDTH,IMAGE_WIDTH);
           break;
        case BUTTON_RETURN:
           g.setClip(0,0,IMAGE_WIDTH*2,IMAGE_WIDTH);
           break;
      }
      // Shifting the strip left 13 pixels per type puts the wanted frame at the clip origin:
      // BUTTON_DOWN draws from x = -13, showing columns 13 to 25, and BUTTON_RETURN's double-width
      // clip shows columns 26 to 51.
      g.drawImage(imageSource,-IMAGE_WIDTH*buttonType,0,Graphics.LEFT|Graphics.TOP);
      g.translate(-Left,-Top);
      g.setClip(bakClipX,bakClipY,bakClipWidth,bakClipHeight);
      container.endPaint();
    }

  }
