/*
 * Draws one frame of a shared button sprite into the canvas buffer and passes pointer releases to
 * the canvas as a key. The sprite is loaded into a static field by the first construction. render
 * translates to the button, clips to one or two frame widths, draws, then undoes the translate and
 * the clip.
 */
package src;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A button implemented using icons with different style.
 */
public class IconButton extends Region
{
    public static final int STYLE_PRESSED = 1;
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_WIDE = 2;

	private static final String BUTTON_ICON_PATH = "/icon/button.png";
    
    /**
     * Shared by every button. If loading throws IOException it stays null, and the next
     * construction tries again.
     */
    private static Image buttonIcon;
    
    private int iconWidth = 13;
    
    private int style;
    private boolean enabled;
    
    KeyHandler actionHandler;//the interface used to handle button pressing
    
	public IconButton(int left, int top, int right, int bottom, BaseCanvas canvas, int style) 
	{
		super(left, top, right, bottom, canvas);
		this.style = style;
		// The canvas must implement KeyHandler, otherwise this cast throws ClassCastException.
		actionHandler = (KeyHandler)canvas;
		
		if(buttonIcon == null)
		{
			try 
			{
				buttonIcon = Image.createImage(BUTTON_ICON_PATH);
			} catch (IOException e) 
			{
				System.out.println("button error: " + e.getMessage());
			}
		}
		
		render();
	}

	public void onPointerReleased(int x, int y)
	{
		System.out.println("Btton pressed");
		// The style value itself is passed as the key code.
		actionHandler.handleKey(style);
	}
	
	public void render()
	{
		canvas.onUpdate();
		Graphics bufferGraphics = canvas.getBufferGraphics();
		
		int oldClipX = bufferGraphics.getClipX();
		int oldClipY = bufferGraphics.getClipY();
		int oldClipW = bufferGraphics.getClipWidth();
		int oldClipH = bufferGraphics.getClipHeight();
		
		bufferGraphics.translate(left, top);
		
		// the icon image holds all button frames side by side
		switch(style)
		{
		case STYLE_PLAIN:
		case STYLE_PRESSED:
			bufferGraphics.setClip(0, 0, iconWidth, iconWidth);
			break;
		case STYLE_WIDE:
			bufferGraphics.setClip(0, 0, iconWidth * 2, iconWidth);
			break;
		}
		
		// The sprite shifts left by one frame width per style number. With style 2 it starts at x
		// = -26, so the 26 px wide clip shows its columns 26 to 51.
		bufferGraphics.drawImage(buttonIcon, -iconWidth * style, 0, Graphics.TOP | Graphics.LEFT);
		
		bufferGraphics.translate(-left, -top);
		bufferGraphics.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
		canvas.requestRepaint();
	}
}
