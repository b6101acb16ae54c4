/*
 * A full-screen canvas that draws one image at its top-left corner. The image is loaded in the
 * constructor; if loading fails, the error is printed and splashImg stays null. Command actions
 * are ignored.
 */
package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas implements CommandListener 
{
	  Image       splashImg;
  public SplashScreen() 
  {
    setFullScreenMode(true);
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
  	splashImg = Image.createImage("/icon/splash_screen.png");
  }

  public void commandAction(Command command, Displayable displayable) 
  {
  }
  
  protected void paint(Graphics g) 
  {
    g.drawImage(splashImg,0,0,Graphics.TOP|Graphics.LEFT);
  }

}
