package src;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static about page; the back command or key -5 returns to the parent canvas.
 */
public class AboutScreen extends BaseCanvas implements CommandListener {
  private static final Command backCommand =
    new Command("返回", Command.BACK, 0);
  BaseCanvas parent;
	private String about[] = {
			
			"X-Lex Dictionary",
      "Version 1.01",
      "Copyright 2002-2005",
      "Example Software Inc.",
      "www.example-software.example"
		};
  private void drawLines(Graphics g, String[] text,
                         int x, int y, int lineHeight) {
    for (int i = 0; i < text.length; i++) {
      g.drawString(text[i], x, y, Graphics.TOP | Graphics.LEFT);
      y += lineHeight;
    }
  }
  
  private void drawCenteredImage(Graphics g, Image image,
                                 int canvasW, int y) {
    // Halving via shift centres the image horizontally.
    g.drawImage(image, (canvasW - image.getWidth()) >> 1, y,
                Graphics.TOP | Graphics.LEFT);
    
  }
  
  private void drawCenteredText(Graphics g, int canvasW,
                                Font font, int y, String text) {
    g.drawString(text, (canvasW - font.stringWidth(text)) >> 1, 
                 y, Graphics.TOP | Graphics.LEFT);
    
  }
  
  
  private void paintAbout() {
    int canvasW = getWidth();
    int canvasH = getHeight();
    Graphics g = getBufferGraphics();
    Font font = g.getFont();
    
    try {
      Image img = Image.createImage("/icon/aboutTop.png");
      drawCenteredImage(g, img, canvasW, 2);
    
      img = Image.createImage("/icon/aboutBottom.png");
      drawCenteredImage(g, img, canvasW, canvasH - img.getHeight());

    } catch (IOException ex) {
      ex.printStackTrace();
    }
    
  //写文本
    //首先找出最长的字符串
    int maxW = 0;
    int swidth;
    for (int i = 0; i < about.length; i++) {
      
      if ((swidth = font.stringWidth(about[i])) > maxW) {
        maxW = swidth;
      }
    }
    //maxW得到文本块的宽度
    int lineHeight = font.getHeight();
    int maxH = lineHeight * about.length;
    g.setColor(0);
    // Block is centred vertically, e.g. 5 lines of 16 pixels on a 208-high canvas start at y=64.
    drawLines(g, about, (canvasW - maxW) >> 1, (canvasH - maxH) >> 1, lineHeight);
    
  }

  public AboutScreen(BaseCanvas parent){
    this.parent = parent;
    addCommand(backCommand);
    setCommandListener(this);
    // Draws into the back buffer before becoming current, so the first paint shows the content.
    onUpdate();
    paintAbout();
    requestRepaint();
    Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(this);
  }

  public void commandAction(Command c, Displayable d) {
    if (c == backCommand) {
      parent.onUpdate();
      Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(parent);
      parent.requestRepaint();
    }
  }


  protected void keyPressed(int keyCode) {
			switch ( keyCode )
		{
		// Key -5 acts like the back command.
		case MainScreen.FIRE:
			commandAction(backCommand, this);
			break;
		}
  }

}
