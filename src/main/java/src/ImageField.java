/*
 * Abstract region whose subclasses supply an image and the text input and formatting behaviour
 * around it. render draws that image into the shared canvas buffer.
 */
package src;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ImageField extends Region
{
    public static final int DEFAULT_WIDTH = 21;
    public static final int DEFAULT_HEIGHT = 18;

    public ImageField(int left, int top, int right, int bottom, BaseCanvas canvas)
    {
    	super(left, top, right, bottom, canvas);
    }
    
    public abstract Image getImage();
    public abstract void drawText(Graphics g, String text, int y);
    public abstract void onChar(char c);
    public abstract String labelAt(int cursor);
    public abstract String getValue();
    public abstract String formatText(String text);
    public abstract void activate();
    public abstract void deactivate();

    public void render()
    {
    	// The image is drawn 2 px left of the region's left edge, at its top, and getImage is
    	// called again on every render.
    	canvas.getBufferGraphics().drawImage(getImage(), left - 2, top, Graphics.TOP | Graphics.LEFT);
    }
}
