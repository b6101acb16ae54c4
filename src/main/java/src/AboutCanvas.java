/*
 * Shows an about screen as a canvas that redraws everything on each paint call: a white
 * background, top and bottom images centered horizontally, and the message lines centered as one
 * block. Back, or releasing the centre key, returns to the screen that opened it.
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

public class AboutCanvas extends Canvas implements CommandListener
{

    /**
     * The screen shown again on Back; a Desktop gets redraw(), and any other canvas gets
     * repaint().
     */
    Canvas parent;

    private static final Command BACK_CMD   = new Command("返回",Command.BACK,0);

    private String[] ABOUT_MSG = {
                        "XLex Dictionary",
                        "Version 1.3.0",
                        "Copyright 2002-2005",
                        "Sample Soft Works"
    };


    private void drawAboutMsg(Graphics g,String[] msgs,int x,int y,int lineHeight)
    {
        for (int i=0;i<msgs.length;i++)
        {
            g.drawString(msgs[i],x,y,Graphics.TOP|Graphics.LEFT);
            y += lineHeight;
        }
    }

    private void drawCenterImage(Graphics g,Image img,int scrWidth,int top)
    {
        // Centers by halving the free width; for a 176-pixel screen and a 120-pixel image, left is
        // 28.
        int left = (scrWidth - img.getWidth()) >> 1;
        g.drawImage(img,left,top,Graphics.TOP|Graphics.LEFT);
    }

    private void drawCenterString(Graphics g,int GCwidth,Font font,int top,String s)
    {
        int left = (GCwidth - font.stringWidth(s))>>1;
        g.drawString(s,left,top, Graphics.TOP |Graphics.LEFT);
    }

    protected void paint(Graphics g)
    {

        int scrWidth,scrHeight;

        scrWidth = getWidth();
        scrHeight = getHeight();

        // clear screen
        g.setColor(0xFFFFFF);
        g.fillRect(0,0,scrWidth,scrHeight);
        //draw text
        Font currFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
        try
        {
            // Both images are loaded on every paint; if either cannot be read, the error is
            // printed and the text is still drawn.
            Image img = Image.createImage("/icon/aboutTop.png");
            drawCenterImage(g,img,scrWidth,2);
            img = Image.createImage("/icon/aboutBottom.png");
            drawCenterImage(g,img,scrWidth,scrHeight - img.getHeight());
            img = null;
            System.gc();

        } catch (IOException ioe)
        {
            ioe.printStackTrace();
        }

        // Width of the widest line, so the lines share one left edge and the block as a whole is
        // centered.
        int msgWidth = 0;
        for (int i=0;i<ABOUT_MSG.length;i++)
        {
            int w = currFont.stringWidth(ABOUT_MSG[i]);
            if (w > msgWidth)
                msgWidth = w;
        }

        // The line step is two pixels less than the font height, which packs the lines closer
        // together.
        int fontHeight = currFont.getHeight() - 2;
        int msgsHeight = ABOUT_MSG.length*fontHeight;
        g.setColor(0);
        // Example: on a 208-pixel-high screen with a step of 14, four lines take 56 pixels and
        // start at (208 - 56) >> 1 = 76.
        drawAboutMsg(g,ABOUT_MSG,(scrWidth - msgWidth)>>1,(scrHeight-msgsHeight)>>1,fontHeight);

    }

    public AboutCanvas(Canvas Parent)
    {
        super();

        parent = Parent;

        addCommand(BACK_CMD);
        setCommandListener(this);
    }

    public void commandAction(Command c,Displayable s)
    {
        if (c == BACK_CMD)
        {
            if (parent instanceof Desktop)
            {
                ((Desktop)parent).redraw();
            } else {
                parent.repaint();
            }
            // The parent is redrawn before it is made current, so it appears up to date.
            Display.getDisplay(Desktop.getMIDlet()).setCurrent(parent);

        }
    }

    /**
     * The centre key acts the same as Back, on release as the other screens act, so the release
     * does not reach the screen shown again.
     */
    protected void keyReleased(int keyCode)
    {
        switch (keyCode)
        {
            //Centre press (-5)
            case MainScreen.FIRE:
            commandAction(BACK_CMD,this);
            break;

        }
    }

}
