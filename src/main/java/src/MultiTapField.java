/*
 * Multi-tap character entry: repeated presses of one number key cycle through that key's letters
 * in a popup drawn over the canvas buffer. On the first press the region widens to fit the key's
 * letters, saves the buffer area the popup will cover, and draws the popup. commitChar puts that
 * area back and appends the highlighted letter to the InputField2 callback. It runs directly when
 * a different number key is pressed, and a CallbackTask holding this field is scheduled after each
 * key event. Each new schedule cancels the previous timer first. The clear key deletes the
 * callback's last character.
 */
package src;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MultiTapField extends Region
{
    /**
     * True from the first number-key press until commitChar. While it is true, lastKey and
     * charIndex describe the letter shown in the popup.
     */
    private boolean inputActive;
    private int lastKey;
    /**
     * Position of the highlighted letter within the current key's letter string.
     */
    private int charIndex;

    /**
     * Each key's letters come in lower case and then upper case, so four taps on the 2 key reach
     * index 3, the upper-case first letter.
     */
    private static final String keyAbc = "abcABC";
    private static final String keyDef = "defDEF";
    private static final String keyGhi = "ghiGHI";
    private static final String keyJkl = "jklJKL";
    private static final String keyMno = "mnoMNO";
    private static final String keyPqrs = "pqrsPQRS";
    private static final String keyTuv = "tuvTUV";
    private static final String keyWxyz = "wxyzWXYZ";
    private static final String keySymbols = " ',-_";

    private int textX;
    private int textY;
    private int maxX;
    private int textBottom;

    /**
     * Gap in pixels before, between and after the letters in the popup.
     */
    private static int charPadding = 8;
    private static int spacing = 8;

    private Timer commitTimer;

    CallbackTask commitTask;
    
    InputField2 callback;
    
    Image snapshot;

    public MultiTapField(int left, int top, int right, int bottom, BaseCanvas canvas, InputField2 callback)
    {
    	super(left, top, right, bottom, canvas);
    	this.callback = callback;
        
        int height = Font.getDefaultFont().getHeight();

        // The text is inset 1 px from the region's left and top edges. Letters are drawn 4 px
        // below textY.
        textX = left + 1;
        textY = top + 1;
        maxX = right - 1;
        textBottom = textY + height;
        inputActive = false;
    }

    /**
     * Deletes only when the callback has text, but redraws the callback either way.
     */
    private void deleteLast()
    {
        String text = callback.getText();
        
        if(null != text && text.length() > 0)
        {
        	callback.deleteChar();
        }
        
        callback.redraw();
    }

    protected void scheduleCommit(int timeout)
    {
        // Cancelling first makes a new schedule replace any pending commit instead of adding a
        // second one.
        cancelTimers();

        commitTask = new CallbackTask(this);

      	// A new Timer and task are made each time, because a java.util.Timer or TimerTask that has
      	// been cancelled cannot be scheduled again.
      	commitTimer = new Timer();
       	commitTimer.schedule(commitTask, timeout);
    }

    private void cancelTimers()
    {
        if(commitTimer != null)
        {
            commitTimer.cancel();
            commitTimer = null;
        }

        if(commitTask != null)
        {
        	commitTask.cancel();
        	commitTask = null;
        }
    }

    public void commitChar()
    {
        cancelTimers();
        inputActive = false;
        
        // restore the area covered by the character picker
        Graphics bufferGraphics = canvas.getBufferGraphics();
        if(snapshot != null)
        	bufferGraphics.drawImage(snapshot, left, top, Graphics.LEFT | Graphics.TOP);
        
        canvas.requestRepaint();
        
        snapshot = null;
        
        // lastKey still holds the key being committed, because handleKey only stores the new key
        // after this method returns.
        String charSet = currentCharSet();
        char first = charSet.charAt(charIndex);
        callback.appendChar(first);
    }
    
    /**
     * Copies the part of the shared buffer the popup will cover, so commitChar can restore it.
     */
    private void captureBackground()
    {
    	if(snapshot != null)
    	{
    		snapshot = null;
    	}
    	
    	canvas.onUpdate();
    	
    	// The image includes both edges. For a popup 98 px wide it is 99 px, matching drawRect,
    	// which covers width + 1 pixels.
    	snapshot = Image.createImage(right - left + 1, bottom - top + 1);
    	Graphics g = snapshot.getGraphics();
    	
    	int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldX = g.getTranslateX();
		int oldY = g.getTranslateY();
    	// Drawing the buffer at -left, -top places the popup's area at the snapshot's origin.
    	g.drawImage(canvas.getBuffer(), -left, -top, Graphics.LEFT | Graphics.TOP);
    	canvas.requestRepaint();
    }

    private void onIdle()
    {
    }

    protected void handleKey(int keyCode)
    {
    	// Any pending commit is stopped before the key is handled; only the number-key branch
    	// schedules a new one.
    	cancelTimers();
    	
    	switch(keyCode)
    	{
    	case -8: // clear key
    		deleteLast();
    		break;
    	// number keys 0 and 2-9
    	case 48:
    	case 50:
    	case 51:
    	case 52:
    	case 53:
    	case 54:
    	case 55:
    	case 56:
    	case 57:
    		if(keyCode != lastKey && inputActive)
    		{    
    			commitChar();
    		}
    		
    		if(!inputActive)
    		{
    			inputActive = true;
    			lastKey = keyCode;
    			charIndex = 0;
    			// right becomes the popup's right edge. For example, if "abcABC" measures 42 px,
    			// the popup is 42 + 8 * 7 = 98 px wide.
    			right = left + currentWidth();
    			captureBackground();
    		} else
    		{
    			// The same key again moves to the next letter. Pressing 2 three times moves
    			// charIndex through 0, 1 and 2.
    			if(keyCode == lastKey)
    		   {    
    			   advanceChar();
    		   }
    		}
    		render();
    		// Each number-key press starts a fresh 1000 ms commit wait.
    		scheduleCommit(1000);
    		break;
    	}
    }
    
    protected void onKeyReleased(int keyCode)
    {
    	// Releasing the key restarts the full one-second wait while a character is being picked.
    	if(inputActive)
    		scheduleCommit(1000);
    }

    protected void onKeyCommand(int keyCode)
    {
        switch(keyCode)
        {
            case -8: // clear key
                deleteLast();
                break;
            default:
                break;
        }
        // Other keys use a shorter 500 ms timeout while a character is being picked.
        if(inputActive)
            scheduleCommit(500);
    }

    protected boolean isInputActive()
    {
        return inputActive;
    }

    private int currentWidth()
    {
        Font font = Font.getDefaultFont();
        String currentCharSet = currentCharSet();
        
        return font.stringWidth(currentCharSet) + charPadding * (currentCharSet.length() + 1);
    }

    public void render()
    {
    	canvas.onUpdate();
    	
    	Font font = Font.getDefaultFont();

        Graphics bufferGraphics = canvas.getBufferGraphics();
        bufferGraphics.setColor(0xffffc0);
        // Pale yellow fill with a black border over the widened region.
        bufferGraphics.fillRect(left, top, right - left, bottom - top);
        bufferGraphics.setColor(0x000000);
        bufferGraphics.drawRect(left, top, right - left, bottom - top);
        String charSet = currentCharSet();
        
        bufferGraphics.setColor(0xa0a0a0);
        // Letters start one gap in from textX, and each following letter advances by the previous
        // letter's width plus one gap.
        int pos = textX + charPadding;
        
        for(int i = 0; i < charSet.length(); i++)
        {
        	bufferGraphics.drawChar(charSet.charAt(i), pos, textY + 4, Graphics.TOP | Graphics.LEFT);
        	pos += font.charWidth(charSet.charAt(i)) + charPadding;
        }
        
        // highlight the currently chosen character
        bufferGraphics.setColor(0xffff00);
        String currentCharSet = currentCharSet();
        // The box starts half a gap left of the letter. For charIndex 2 with two 6 px letters
        // before it, cx is textX + 12 + 4 + 16 = textX + 32, while that letter was drawn at textX
        // + 8 + 6 + 8 + 6 + 8 = textX + 36.
        int cx = textX + font.substringWidth(currentCharSet, 0, charIndex) + charPadding / 2 + charPadding * charIndex;
        
        // The box is one letter width plus one gap wide, and runs from top + 2 down to bottom - 1.
        bufferGraphics.fillRect(cx, top + 2, font.charWidth(currentCharSet.charAt(charIndex)) + charPadding, bottom - top - 3);
        bufferGraphics.setColor(0x07A957);
        bufferGraphics.drawChar(currentCharSet.charAt(charIndex), cx + 3, textY + 4, Graphics.TOP | Graphics.LEFT);
        
        canvas.requestRepaint();
    }

    private String currentCharSet()
    {
        // 48 and 50 to 57 are the character codes of the digits 0 and 2 to 9; any other lastKey
        // returns null.
        switch(lastKey)
        {
            case 50:
                return keyAbc;
            case 48:
                return keySymbols;
            case 51:
                return keyDef;
            case 52:
                return keyGhi;
            case 53:
                return keyJkl;
            case 54:
                return keyMno;
            case 55:
                return keyPqrs;
            case 56:
                return keyTuv;
            case 57:
                return keyWxyz;
        }
        
        return null;
    }

    private void advanceChar()
    {
        String charSet = currentCharSet();
        charIndex++;
        // Past the last letter the index wraps back to 0, so six taps on the 2 key return to its
        // first letter.
        if(charIndex >= charSet.length())
        {
            charIndex = 0;
        }
    }
}
