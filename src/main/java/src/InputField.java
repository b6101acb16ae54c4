package src;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text field drawn into the canvas back buffer; the constructor adds it to the canvas regions, so
 * every instance takes part in the canvas layout.
 */
public class InputField extends Widget implements Refreshable{
	public static int cellWidth = 21;
	public static int cellHeight = 16;
	protected boolean active = true;
	protected String text;
	protected String hint;
	/**
	 * Selected character position, -1 when nothing is selected; onKey and deleteLast keep it one
	 * less than the text length.
	 */
	protected int cursor;
	protected int offset;
	protected int anchor;
	protected int row;
	protected Image buffer;
	protected InputMethodPanel manager;
	public void refresh(){
		redraw();
	}
	public InputField(int left, int top, int right, int bottom, BaseCanvas canvas, InputMethodPanel manager) {
		super(left, top, right, bottom, canvas);
		this.manager = manager;
		this.canvas.regions.addElement(this);
		// The cache image is one pixel larger than right minus left in each direction, because the
		// bounds are inclusive.
		buffer = Image.createImage(this.right - this.left + 1, this.bottom - this.top + 1);
		cursor = -1;
		text = "";
		hint = "";
		active = true;
	}
	public String getText() {
		return text;
	}
	/**
	 * Setting text also feeds it through the active method's convert, so the candidate panel shows
	 * matches for the new input.
	 */
	public void setText(String text) {
		this.text = text;
		cursor = text.length() - 1;
        redraw();
        if (manager.currentPanel!=null){
            String composedText = manager.currentPanel.convert(text);
            manager.getCandidatePanel().setText2(composedText);
        }

	}
	public void redraw()
    {
		drawBackground();
        drawText();
	}
	protected void drawText() {
		// Only the horizontal clip is narrowed, to 2 pixels inside each border; the vertical clip
		// stays as the caller left it.
		canvas.onUpdate();
		Graphics g = canvas.getBufferGraphics();
		int oldColor = g.getColor();
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipW = g.getClipWidth();
		int oldClipH = g.getClipHeight();
        int clipX = left+2;
        int clipY = top+2;
        g.setClip(clipX, oldClipY, right - left-4, oldClipH);
        // The origin moves to the inner corner so the method draws keys from 0,0; it is moved back
        // before the clip is restored.
        g.translate(clipX,clipY);
        if (manager.currentPanel!=null)
        {
        	manager.currentPanel.drawKeys(g,text,cursor);
        }
        g.translate(-clipX, -clipY);
        
        g.setColor(oldColor);
		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
		canvas.requestRepaint();
	}
	protected void drawBackground() {
		Graphics g = canvas.getBufferGraphics();
		int oldColor = g.getColor();
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipW = g.getClipWidth();
		int oldClipH = g.getClipHeight();

		g.setColor(InputMethodPanel.COLOR_LIGHT);
    	g.fillRect(left, top, right - left, bottom - top);   
    	g.setColor(InputMethodPanel.COLOR_BLUE);

    	drawBorder(g);
    	drawForeground(g);

		g.setColor(oldColor);
		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
	}
	/**
	 * Back (-8) removes the last character; each digit is appended and moves the cursor to the new
	 * end.
	 */
	public void onKey(int keyCode) {
		switch (keyCode){
			case -8: deleteLast();break;
			case '0':
				{
					text = text+'0';
					cursor++;break;
				}
			case '1':
				{
					text = text+'1';
					cursor++;break;
				}
			case '2':
				{
					text = text+'2';
					cursor++;break;
				}
			case '3':
				{
					text = text+'3';
					cursor++;break;
				}
			case '4':
				{
					text = text+'4';
					cursor++;break;
				}
			case '5':
				{
					text = text+'5';
					cursor++;break;
				}
			case '6':
				{
					text = text+'6';
					cursor++;break;
				}
			case '7':
				{
					text = text+'7';
					cursor++;break;
				}
			case '8':
				{
					text = text+'8';
					cursor++;break;
				}
			case '9':
				{
					text = text+'9';
					cursor++;break;
				}
			default:
				break;
				
		}
	}
	protected void deleteLast()
	{
		if (text.length()>0)
		{
			text = text.substring(0,text.length()-1);
			cursor--;
		}		
	}
	protected void drawBorder(Graphics g) {
		g.drawRect(left, top, right - left, bottom - top);
	}
	protected void drawForeground(Graphics g) {
	}
	public void commit() {
	}
	protected void onSpecialKey(int num) {
		
		
	}
	public void setClipRegion(Graphics g) {
		g.setClip(left, top, right - left + 1, bottom - top + 1);
	}
	public void clear() {
		cursor = -1;
		text = "";
	}

	/**
	 * Copies this field's area of the canvas buffer so drawCache can paste it back without
	 * redrawing.
	 */
	public void cacheImage() {
		Graphics g = buffer.getGraphics();
		g.drawImage(canvas.getBuffer(), -left, -top, Graphics.TOP | Graphics.LEFT);
	}

	public void drawCache() {
		Graphics g = canvas.getBufferGraphics();
		g.drawImage(buffer, left, top, Graphics.TOP | Graphics.LEFT);
	}
}
