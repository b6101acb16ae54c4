/*
 * Base for screens that belong to a MainScreen parent: goBack shows the parent between its
 * beginPaint and endPaint calls, and each subclass must handle released keys.
 */
package src;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;

public abstract class BaseScreen extends BaseCanvas implements CommandListener {
	protected MainScreen parent;
	
    public BaseScreen(MainScreen parent) {
    	this.parent = parent;
    }
    
    protected void goBack() {
    	parent.beginPaint();
        Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(parent);
        parent.endPaint();
        
    }
    
    protected abstract void keyReleased(int keyCode);
}
