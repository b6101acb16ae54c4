package src;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A single-line field showing a string of characters with a movable cursor.
 * The visible part scrolls when the cursor leaves it.
 */
public class ScrollingText extends TextField2 {
	/** The text to be displayed */
	private String text2;

	/** The size of each character */
	private int charWidth = Font.getDefaultFont().charWidth('\u4e00');

	/** Index of the first visible character */
	private int scrollOffset;

	/** Number of characters visible */
	private int visibleChars;

	/**
	 * Creates a new scrolling text field.
	 * @param x
	 *            start pixel column
	 * @param w
	 *            start pixel row
	 * @param y
	 *            end pixel column
	 * @param z
	 *            end pixel row
	 * @param menu
	 *            {@link BaseCanvas} object associated with this input field.
	 * @param owner
	 *            the {@link ImeManager} object managing this field.
	 */
	public ScrollingText(int x, int w, int y, int z, BaseCanvas menu,
			ImeManager owner) {
		super(x, w, y, z, menu, owner);
		// Visible count leaves 4 pixels of padding; a 104-pixel span with 12-pixel characters
		// gives (104 - 4) / 12 = 8.
		visibleChars = (y - x + 1 - 4) / charWidth;
		text2 = "";
	}

	/**
	 * Paints the background, border and visible text of the field.
	 */
	@Override
	public void paint() {
		GraphicsHelper.begin();

		paintFrame();
		drawText();

		GraphicsHelper.end();
	}

	private final void drawText() {
		if (text2.length() == 0) {
			return;
		}

		Graphics graphics = GraphicsHelper.getGraphics();
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		int foreColor;

		// Text is drawn relative to the field, 2 pixels in from the left edge; the translation is
		// undone before returning.
		graphics.translate(x + 2, w);

		// Last visible index, clamped to the end of the text so short strings draw no past-the-end
		// characters.
		int lim = scrollOffset + visibleChars - 1;
		if (lim >= text2.length()) {
			lim = text2.length() - 1;
		}

		for (int i = scrollOffset; i <= lim; i++) {
			// The cursor cell gets a filled highlight and the character is drawn in the background
			// colour over it.
			if (i == cursor) {
				graphics.setColor(ImeManager.highlightColor);
				graphics.fillRect((i - scrollOffset) * charWidth, 1, charWidth, z
						- w - 2);
				foreColor = ImeManager.backgroundColor;
			} else {
				foreColor = ImeManager.grayColor;
			}

			graphics.setColor(foreColor);
			graphics.drawChar(text2.charAt(i), (i - scrollOffset) * charWidth,
					1, Graphics.LEFT | Graphics.TOP);
		}

		graphics.translate(-(x + 2), -w);
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Paints the field background and its border.
	 */
	protected final void paintFrame() {
		Graphics graphics = GraphicsHelper.getGraphics();
		int saveColor = graphics.getColor();
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();

		graphics.setColor(ImeManager.foregroundColor);
		graphics.fillRect(x, w, y - x, z - w);
		graphics.setColor(ImeManager.blueValue);
		drawBorder(graphics);
		graphics.setColor(saveColor);
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Returns a temporary string of the current contents of this field.
	 * 
	 * @return string of the current contents.
	 */
	public String getText2() {
		return text2;
	}
	
	/** Set no cursor position */
	public void clearCursor() {
		cursor = -1;
	}	

	/**
	 * Handles a key pressed. Left and right move the cursor, fire passes the
	 * character under the cursor on, and the remaining keys go to the input
	 * buffer.
	 * 
	 * @param key
	 */
	public void handleKey(int key) {
		NumberField ib = owner.getBuffer();			// save old buffer

		// function keys which deal only with this field
		switch (key) {
		case -1:
		case -2:
			return;

		case -5:
			// Reads the character under the cursor before clear() empties the text; with a cursor
			// of -1, or one left at 0 by clear() on empty text, there is none.
			if (cursor < 0 || cursor >= text2.length())
				return;
			char middleChar = text2.charAt(cursor);

			clear();
			owner.midlet.clear();
			ib.clear();
			owner.requestRepaint().clear();

			// The buffer saved on entry is put back after the owner state is cleared, so typing
			// continues in it.
			owner.setBuffer(ib);
			owner.closeMenu();
			if (owner.timer != null)
				owner.timer.appendChar(middleChar);

			return;

		case -3:
			moveLeft();
			paint();
			return;

		case -4:
			moveRight();
			paint();
			return;

		// Cursor is hidden and repainted before the buffer is restored and submitted.
		case -8:
			resetCursor();
			owner.setBuffer(ib);
			ib.submit();
			return;
		}

		// restore the input buffer
		owner.setBuffer(ib);

		if (key == -8) {
			ib.submit();
			return;
		}			

		if (ib.handleDigit(key))
			return;
		
		if (ib.handleNavigation(key))
			return;
				
		return;
	}

	void resetCursor() {
		cursor = -1;
		paint();
	}

	/**
	 * Moves the cursor one character to the left.
	 */
	public void moveLeft() {
		if (cursor == 0)
			return;

		cursor--;

		if (cursor < scrollOffset) {
			// Scrolls back a whole page, not one character, clamped at the start of the text.
			scrollOffset -= visibleChars;
			if (scrollOffset < 0)
				scrollOffset = 0;
		}
	}

	/**
	 * Moves the cursor one character to the right.
	 */
	public void moveRight() {
		int lim = scrollOffset + visibleChars - 1;

		if (lim >= text2.length())
			lim = text2.length() - 1;
		
		// Cursor stops at the last character; the length check after the increment never fires
		// because of this.
		if (cursor >= text2.length() - 1)
			return;

		cursor++;

		if (cursor == text2.length()) {
			return;
		}

		if (cursor > lim) {
			// Scrolls a page forward, then pulls back so the final page is full when the text
			// allows.
			scrollOffset = lim + 1;
			if (text2.length() - scrollOffset < visibleChars) {
				scrollOffset = text2.length() - visibleChars;
				if (scrollOffset < 0)
					scrollOffset = 0;
			}
		}
	}

	public void clear() {
		text2 = "";
		cursor = 0;
		scrollOffset = 0;
	}

	public void setText2(String t) {
		text2 = t;
		// New text starts with no cursor shown.
		cursor = -1;
		scrollOffset = 0;
		paint();
	}
}
