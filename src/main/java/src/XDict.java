/*
 * Starts the MIDlet: the constructor registers it with Desktop and builds the main screen, and
 * startApp shows a splash for 1.5 seconds before the main screen.
 */
package src;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class XDict extends MIDlet
{
    public static final boolean bIsP30 = false; //手机是否是P30
    public static final boolean bIsOrion = true;
    public static Desktop mainForm;
    private static boolean reEntrance = false;

    public XDict()
    {
	Desktop.setMIDlet(this);
	mainForm = new MainScreen();
    }

    public void startApp()
    {
	// Only the first start shows the splash; later starts keep the current screen.
	if (reEntrance)
	    return;

	SplashScreen splash = new SplashScreen();
	Display.getDisplay(this).setCurrent(splash);
	// Blocks startApp for 1500 ms while the splash is current.
	try{ Thread.sleep(1500); } catch(InterruptedException ie){}
	splash = null;
	    Display.getDisplay(this).setCurrent(mainForm);
	reEntrance = true;
    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) {  }
}
