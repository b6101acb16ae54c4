/*
 * Full-screen canvas that shows one image loaded from a resource path at construction and ignores
 * commands.
 */
package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas implements CommandListener {
	Image splashImage;

	public SplashCanvas() {
		setFullScreenMode(true);
		try {
			this.loadSplashImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void commandAction(Command command, Displayable displayable) {

	}

	private void loadSplashImage() throws Exception {
		splashImage = Image.createImage("/icon/splash_screen.png");
	}

	protected void paint(Graphics g) {
		// Draws the image at the top-left corner without scaling.
		g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
}
