/*
 * Shows one dictionary entry on a canvas and lets the user move through it. A DetailCore pager
 * lays the text out into positioned NodeInfo tags, and paint draws a coloured title band, a
 * three-label mode bar and the visible slice of those tags. Key releases move focus, switch
 * between explanation, synonym and antonym modes, or open the focused tag as a cross-reference on
 * the owning MainScreen. Commands handle bookmarking through alerts, help, about and going back to
 * the owner. The static contentTop is reset by drawContent and then advanced by drawStatusBar, so
 * paint must call them in that order before drawing the list.
 */
package src;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import phonetic.PhoneticRenderer;

class FontUtil extends Canvas implements CommandListener {
	private static final Command cmdBack;
	/**
	 * Dictionary used to look the word up again when a synonym or antonym mode is selected.
	 */
	private Dictionary source;
	private static final Command cmdHelp;
	private static final Command cmdAbout;
	private static final Command cmdConfirm;
	private static final Command cmdCancel;


	private static final boolean ready = true;

	public static final int MODE_PAGE = 2;
	
	
	/**
	 * Last text passed to showTextInMode; the left and right keys re-render it in the new mode.
	 */
	private String currentText;

	
	/**
	 * Created on the first About command and reused afterwards.
	 */
	private AboutCanvas bookmarkPanel;

	WordStore bookmarks;
	private static final Command cmdAddBookmark = new Command("加入書籤", 1, 0);

	
	private static final int LINE_LIMIT = 3;
	
	
	private static final int OFFSET_NONE = 0;
	

	private static final Font font;
	

	
	String label;

	
	
	private static final int FLAG_NONE = 0;
	

	
	protected MainScreen owner;

	
	
	private static final int MAX_CHANNEL = 255;
	private static final String PERCENT_SIGN = "%";
	private static final int COLOR_RED = 0xFF0000;

	
	/**
	 * Holds the layout, scroll line, focused tag and current mode; the drawing and key methods all
	 * read their state from it.
	 */
	DetailCore pager;

	static {
		cmdBack = new Command("返回", 2, 0);
		cmdHelp = new Command("說明", 1, 0);
		cmdAbout = new Command("關於", 1, 0);
		cmdConfirm = new Command("確定", 1, 0);
		cmdCancel = new Command("取消", 1, 0);
		font = Font.getDefaultFont();
	}


	/**
	 * The pager is three pixels narrower than the canvas to match the 3-pixel translate in paint,
	 * and 14 pixels shorter than the screen.
	 */
	public FontUtil(MainScreen owner,WordStore bookmarks,Dictionary source) {
		this.owner=owner;
		this.bookmarks=bookmarks;
		this.source=source;
		final int screenWidth = getWidth();
		
		final int height = getHeight() - 14;
		pager = new DetailCore(screenWidth-3, height-0);


		addCommand(cmdBack);
		addCommand(cmdAddBookmark);


		addCommand(cmdHelp);
		addCommand(cmdAbout);
	
		setCommandListener(this);
	}



	
	/**
	 * Moves the pager's focus forward and repaints, so paint picks up the new focus and current
	 * line.
	 */
	private void scrollDown() {
		pager.getStartTag();
		pager.gotoNextFocus();
		repaint();
	}

	private void scrollUp() {
		pager.getStartTag();
		pager.gotoPrevFocus();
		repaint();
	}
	
	/**
	 * A selected index of -1 means nothing is selected, so the screen just returns to the owner.
	 * The owner takes the text as a cross-reference.
	 */
	private void openSelected() {
		// Mode state is reset before either exit path.
		pager.getModeInfo().reset();
		
		if(pager.getCurrentFocus() == -1) {
			goBack();
			return;
		}
		// The focus is an index into the pager's tag vector, the same index paint compares against
		// to mark the selected tag.
		NodeInfo selected = (NodeInfo) pager.getTags().elementAt(pager.getCurrentFocus());
		final String text = selected.getString();
		owner.DetailXRef( text );
		Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(owner);
	}
	
	/**
	 * Picks mode 0 when the first character is below U+0080 and 1 otherwise; text must be
	 * non-empty because charAt(0) is read.
	 */
	public void showText(String text) {
		if( text.charAt(0) < '\u0080' )
			showTextInMode(text, (short) 0);
		else
			showTextInMode(text, (short) 1);
		
		
	}
	
	public void showTextInMode(String text, short mode) {
		this.currentText = text;
		// Only the explanation mode lays out the given text directly; the synonym and antonym
		// modes look the word up again first.
		int textModeMask = pager.getModeInfo().getCurrMode();
		switch(textModeMask){
			case ModeInfo.MODE_EXPLAIN:
				pager.setData(text);
				break;
			case ModeInfo.MODE_SYNONYM:
			case ModeInfo.MODE_ANTONYM:
				// The lookup key is the text up to its first space, so in these modes the text
				// must contain a space or substring throws.
				text = text.substring(0, text.indexOf(" "));
				Record match = source.searchIn(text, mode);
				Cursor cursor = new Cursor(match.code, match.owner.pageNumber);
				// decide start searching from which word in database
				pager.setData( source.lookupFirst(cursor), mode );
				break;
			default:
				break;
		}

		repaint();
		Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(this);
	}
	
	public void drawContent(Graphics graphics) {
		
		final NodeInfo title = pager.getKeywordTag();
		
		final int width = pager.getLineWidth();
		final int lineHeight = pager.getLineHeight();
		int topRow = 0;

		// Title rows become pixels through the font height: for a title on rows 0 to 1 with a 16
		// px font, topRow is 0 and botRow is 16.
		topRow = topRow + getFontHeight(font) * title.getY1();
		int botRow = 0;

		botRow = botRow + getFontHeight(font) * title.getY2();
		
		// Content starts one font line below the title's last row; drawStatusBar then adds one
		// more line for the mode bar.
		contentTop = botRow + getFontHeight(font);
		graphics.setColor(0x7A957);
		graphics.fillRect(3, 0, getWidth()-1, botRow+getFontHeight(font));
		
		graphics.setColor(0xFFFFFF);
		// A title spanning several rows is wrapped character by character; a single-row title is
		// drawn in one call at x 4.
		if (topRow != botRow) {
			final String text = title.getString();
			final int length = text.length();
			short currentWordWidth = title.getX1();
			int wordStartIndex = 0;
			int i;
			for (i = 0; i < length; i++) {
				int charWidth = font.charWidth(text.charAt(i));

				
				// Example: line width 100, X1 4, 10 px characters: after nine characters the width
				// is 94, the tenth gives 104 >= 98, so characters 0 to 8 are drawn and the next
				// line starts with width 14.
				if (currentWordWidth + charWidth >= width - 2) {
					graphics.drawSubstring(title
							.getString(), wordStartIndex,
							i - wordStartIndex, title.getX1(),
							topRow, Graphics.TOP | Graphics.LEFT);
					wordStartIndex = i;
					topRow += lineHeight;
					currentWordWidth = (short) (title.getX1() + charWidth);
				} else {
					currentWordWidth += charWidth;
				}
			}
			
			// render the rest part in the last line if need
			if (wordStartIndex != i) {
				graphics.drawSubstring(title
						.getString(), wordStartIndex,
						i - wordStartIndex, title.getX1(), topRow,
						Graphics.TOP | Graphics.LEFT);
			}
		} else {
			graphics.drawString( title.getString(), 4 , 0, Graphics.TOP | Graphics.LEFT);

		}
		
		
		
	}

	
	/**
	 * beginPaint runs before the owner becomes current and endPaint after, so the owner is ready
	 * before it is shown.
	 */
	protected void goBack() {
		owner.beginPaint();
		Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(owner);
		owner.endPaint();
	}

	public void commandAction(Command command, Displayable displayable) {
		// Main commands
		if (command == cmdAddBookmark) {
			Display d = null;
			MIDlet m = BaseCanvas.getMidlet();
			
			// When the store is full, only the confirmation alert is shown; the word is added
			// later on cmdConfirm, and the check below still finds the store full and adds
			// nothing.
			if (bookmarks.isFull()) {
				String s = 
					"書籤容量已滿，加入此字彙會刪除書籤中最早一筆記錄。\n\n\u8acb問是否確定要加入新書籤？";
				
				
				Alert alert = new Alert("書籤", s, null, AlertType.CONFIRMATION);
				
				
				
				alert.addCommand(cmdConfirm);
				alert.addCommand(cmdCancel);
				alert.setCommandListener(this);
				
				try {
					Display.getDisplay(m).setCurrent(alert);
				} catch (Throwable t) {}
				
				
			}
			// When there is room the word is added at once and an alarm reports it.
			if (!bookmarks.isFull()) {
				bookmarks.addWord(pager.getKeywordTag().getString());
				
				String s = 
					"此字彙已成功加入書籤！";
				
				
				Alert alert = new Alert("書籤", s, null, AlertType.ALARM);
				
				alert.setCommandListener(this);
				d = Display.getDisplay(m);
				d.setCurrent(alert);
			}
			
		} else if (command == Alert.DISMISS_COMMAND) {
			// Dismissing an alert returns to this canvas.
			Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(this);
		} else if (command == cmdConfirm) {
			bookmarks.addWord(pager.getKeywordTag().getString());
			
			String s = 
				"此字彙已成功加入書籤！";
			
			
			Alert alert = new Alert("書籤", s, null, AlertType.ALARM);
			
			alert.setCommandListener(this);
			// The two-argument setCurrent brings this canvas back once the alert goes away.
			Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(alert, this);
		} else if (command == cmdCancel) {
			Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(this);
		} else if (command == cmdBack) {
			pager.getModeInfo().reset();  
			goBack();
		} else if (command == cmdHelp) {
			// A new help canvas is built each time, given this canvas and the detail help id.
			Display.getDisplay( BaseCanvas.getMidlet() ).setCurrent(new HelpCanvas_V303(this, HelpCanvas_V303.HELP_DETAIL));
		} else if (command == cmdAbout) {
			if (bookmarkPanel == null) {
				bookmarkPanel = new AboutCanvas(this);
			}
			Display.getDisplay( BaseCanvas.getMidlet() ).setCurrent( bookmarkPanel );
		}
	}

	


	/**
	 * Draws one tag as word-wrapped text on its own rows, shifted up by the pager's current line,
	 * with an optional numbered prefix and, when selected, blue text underlined row by row. Breaks
	 * fall after the last character that is not an ASCII letter, so English words stay whole when
	 * such a point exists; otherwise the row breaks at the overflowing character.
	 */
	private void drawWrappedLine(Graphics graphics, NodeInfo word, final int minIndent,final boolean selected) {
		final String text = word.getString();
		final int length = text.length();
		final int lineHeight = pager.getLineHeight();
	
		short width = pager.getLineWidth();
		final int topRow = pager.getCurrentLine();
		final byte kind = word.getSerial();
		

	
		boolean startNewWord = false;
		if(selected){
			graphics.setColor(0x0000FF);
		}else{
			graphics.setColor(0x000000);
		}
		
		final String postfix = ".";
		// Serials 0 and -1 get no number; any other, such as 3, draws "3." at the tag's X1.
		if (kind != 0x00 && kind != (byte)-1) {
			font.stringWidth(kind + postfix);
			graphics.drawString(word.getSerial() + postfix, word.getX1(),
					(word.getY1() - topRow) * lineHeight, Graphics.TOP | Graphics.LEFT);
		}
		// the text is indented by the width of the numbering, even when none is drawn
		int nextLineIndent = font.stringWidth(kind + postfix) + word.getX1();
		
		int currentLineWidth = nextLineIndent;
		int wordStartIndex = 0;
		int wordEndIndex = 0;
		int row = word.getY1();
		int nextStartIndex = 0;
		for (int i = 0; i < length; i++) {
			final char ch = text.charAt(i);
			final int charWidth = font.charWidth(ch);
			

			// Overflow uses the same width - 2 limit as the title wrapper in drawContent.
			if (currentLineWidth + charWidth >= width - 2) {
				startNewWord = true;
				// reindent for first line after indent
				if (word.getX1() != minIndent) {
					currentLineWidth = minIndent;
				} else {
					// reindent for wrapped line
					currentLineWidth = nextLineIndent;
				}
				// wrap at the end of the last whole word
				if(nextStartIndex<wordEndIndex){
					// Jumps back to the last word boundary found after the previous break, so the
					// row ends there.
					i=wordEndIndex;
				}else{
					wordEndIndex = i;
				}
				nextStartIndex = wordEndIndex;
				// Rows scrolled above the current line are not drawn, but row counting continues
				// so later rows land in place.
				if (row - topRow >= 0) {
					graphics.drawSubstring(text, wordStartIndex,
							wordEndIndex - wordStartIndex,
							nextLineIndent, (row - topRow) * lineHeight, Graphics.TOP
									| Graphics.LEFT);
				}
				if (selected) {
					// underline the wrapped part

					graphics.drawLine(nextLineIndent, (row
							- topRow + 1)
							* lineHeight - 2,
							nextLineIndent
									+ font
											.substringWidth(
													text,
													wordStartIndex,
													wordEndIndex
															- wordStartIndex),
							(row - topRow + 1) * lineHeight - 2);
				}
				// After the first row the usable width shrinks by the indent, because wrapped rows
				// also start at nextLineIndent.
				if (row ==word.getY1()) {
					// remove the first indent of the word
					width -= nextLineIndent;
				}
				wordStartIndex = i;
			    row++;
			} else {
				startNewWord = true;
				currentLineWidth += charWidth;
				// detect the ending of a word
				if ((ch < 'a' || ch > 'z')
						&& (ch < 'A' || ch > 'Z')) {
					
					
					// Any character that is not an ASCII letter, such as a space, comma or CJK
					// character, ends a word, so a break may follow it.
					wordEndIndex = i + 1;
				}
			}
			
		}

		// draw the remaining part in the last line
		if (startNewWord) {
			// startNewWord is set in both branches, so this tail is drawn whenever the text is
			// non-empty.
			graphics.drawSubstring(text, wordStartIndex, length
					- wordStartIndex, nextLineIndent, (row - topRow)
					* lineHeight, Graphics.TOP | Graphics.LEFT);

			
			if(selected){
				graphics.drawLine(nextLineIndent, (row
						- topRow + 1)
						* lineHeight-2, nextLineIndent+
								font
								.substringWidth(text, wordStartIndex, length
										- wordStartIndex),
						(row - topRow + 1)
						* lineHeight-2);
			}
		}
	}
	
	/**
	 * Draws a tag in red at x 0 on its row relative to the scroll line, with no wrapping.
	 */
	private void drawHighlightedLine(Graphics graphics, NodeInfo word) {
		final String text = word.getString();
		final byte radius = word.getY1();
		final int topRow = pager.getCurrentLine();
		final int lineHeight = pager.getLineHeight();


		
		
		graphics.setColor(COLOR_RED);
		graphics.drawString(text, 0,
				(radius - topRow) * lineHeight, Graphics.TOP | Graphics.LEFT);
		
	}

	// top of the word list, below the title and the status bar
	private static int contentTop = 0;
	
	public static int getFontHeight(Font font) {
		return font.getHeight();

	}
	
		
	
	
	/**
	 * Left and right change mode only when a synonym or antonym view is available, then re-render
	 * currentText with the segment getTextMode picks.
	 */
	protected void keyReleased(int keyCode) {
		boolean hasAntonym = pager.getModeInfo().isModeAvailable(ModeInfo.MODE_ANTONYM);
		boolean hasSynonym = pager.getModeInfo().isModeAvailable(ModeInfo.MODE_SYNONYM);

		
		switch (keyCode) {
		case MainScreen.FIRE: // fire
			openSelected();
			break;
		case MainScreen.RIGHT: // right
			if(hasAntonym || hasSynonym){
				pager.getModeInfo().gotoNextMode();
				showTextInMode(currentText, getTextMode());
			}
			break;
		case MainScreen.LEFT: // left
			if(hasAntonym || hasSynonym){
				pager.getModeInfo().gotoPrevMode();
				showTextInMode(currentText, getTextMode());
			}
			break;
		case MainScreen.DOWN: // down
			scrollDown();
			break;
		case MainScreen.UP: // up
			scrollUp();
			break;
		default:
			break;
		}
	}
	
	
	
	
	
	/**
	 * Header and mode bar are drawn first; the content area below contentTop is then cleared and
	 * clipped to the visible line count, so tags cannot draw over the header.
	 */
	protected void paint(Graphics graphics) {
		final int w = getWidth();
		final int h = getHeight();
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, w, h);
		graphics.setClip(0, 0, w, h);
		
		drawContent(graphics);
		drawStatusBar(graphics);
		
		
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, contentTop, getWidth(), getHeight()-contentTop);

		
		graphics.setClip(0, contentTop, getWidth(), pager.getLineHeight()
				* pager.getVisibleLines());
		
       
		
		graphics.setColor(0, 0, 0);
		pager.getTags();
		final int topRow = pager.getCurrentLine(); 
		
		final int bottomRow = topRow + pager.getVisibleLines();
		final int margin = pager.getLineHeight();
		final int offset = pager.getLineWidth();
		
		int firstIndex = -1;
		
		int selectedIndex = pager.getCurrentFocus();
		
		// Tag coordinates are relative to a 3-pixel left margin and the top of the content area.
		graphics.translate(3, contentTop);
		final Vector list = pager.getTags();
		int i;
		for (i = 0; i < list.size(); i++) {
			final NodeInfo title = (NodeInfo) list.elementAt(i);
			final byte level = title.getY1();
			final byte weight = title.getY2();

			/* skip lines scrolled above the top */
			if (weight < topRow)
				continue;
			if (level >= bottomRow && weight >= bottomRow)
				break;
			if (firstIndex == -1) { // for updating word's offset
				firstIndex = i;
			}
			
			boolean selected=false;
			
			if(selectedIndex==i)
				selected=true;
			
			if (title.getType() == NodeInfo.PHONETIC) {
				// Phonetic tags starting above the current line are not drawn at all.
				if (pager.getCurrentLine() <= title.getY1())
					PhoneticRenderer.drawPhonetic(graphics, title.getString(), title
							.getX1(), title.getY1() - pager.getCurrentLine(), 0,
							this.getWidth() - 4);
			} else if (title.getType() == NodeInfo.NORMAL) {
				drawWrappedLine(graphics, title, 0, selected);
			} else if (title.getType() == NodeInfo.TYPE) {
				drawHighlightedLine(graphics, title);
			}
		}
		// The first and last drawn indices go back to the pager; firstIndex stays -1 if no tag was
		// visible.
		pager.setDisplayTagRegion( firstIndex, i - 1 );
		graphics.translate(-3, -contentTop);
	}
	
	/**
	 * Maps the current mode to a dictionary segment: explanation picks EC or CE by whether the
	 * first character is below U+00A0, synonym and antonym map directly, and any other mode falls
	 * back to EC.
	 */
	private short getTextMode(){
		short mode = Dictionary.DICT_SEG_EC;
		switch(pager.getModeInfo().getCurrMode()){
		case ModeInfo.MODE_EXPLAIN:
			if(currentText.charAt(0) < '\u00a0')
				mode = Dictionary.DICT_SEG_EC;
			else
				mode = Dictionary.DICT_SEG_CE;
			break;
		case ModeInfo.MODE_SYNONYM:
			mode = Dictionary.DICT_SEG_SYNONYM;
			break;
		case ModeInfo.MODE_ANTONYM:
			mode = Dictionary.DICT_SEG_ANTONYM;
			break;
		default:
			break;
		}
		return mode;
	}
	

	/**
	 * Draws the three mode labels in one row, testing masks 0x01, 0x02 and 0x04 for labels 0, 1
	 * and 2: the current mode is blue and underlined, available modes black, others light gray,
	 * and the white line under non-current labels covers any earlier underline.
	 */
	public void drawStatusBar(Graphics graphics) {
		int backgroundColor = 0x000000; // black
		int activedColor = 0x0000FF; // blue
		int inactivedColor = 0xCCCCCC; // light gray
		int maskedColor = 0xFFFFFF; // white

		ModeInfo currentMode = pager.getModeInfo();
		currentMode.getString();
		int topRow = pager.getCurrentLine();
		int lineHeight = pager.getLineHeight();
		final int oldColor = graphics.getColor();
		
		int currentMask = 0x01;
		int x = 3;
		// The bar sits one row below the mode info's Y1, shifted up by the scroll line.
		int y = (currentMode.getY1() + 1 - topRow) * lineHeight;
		int y2 = y + font.getHeight() - 1;
		graphics.setColor(0xFFFFFF);
		int xSep = font.stringWidth(" ");
		for (int i = 0; i < 3; i++) {
			if(i != 0)
				x += xSep;

			if(currentMode.isCurrMode(currentMask)){
				graphics.setColor(activedColor);
				graphics.drawString(currentMode.LABELS[i], x, y, Graphics.TOP | Graphics.LEFT);
				graphics.drawLine(x, y2, x+font.stringWidth(""+currentMode.LABELS[i]), y2);
				
			}else if(currentMode.isModeAvailable(currentMask)){
				graphics.setColor(backgroundColor);
				graphics.drawString(currentMode.LABELS[i], x, y, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(0xFFFFFF);
				graphics.drawLine(x, y2, x+font.stringWidth(""+currentMode.LABELS[i]), y2);
			}else{
				graphics.setColor(inactivedColor);
				graphics.drawString(currentMode.LABELS[i], x, y, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(0xFFFFFF);
				graphics.drawLine(x, y2, x+font.stringWidth(""+currentMode.LABELS[i]), y2);
			}
			x += font.stringWidth(currentMode.LABELS[i]);
			currentMask <<= 1;
		}
		// Moves contentTop past this bar; drawContent resets it first, so within one paint it ends
		// one line lower.
		contentTop = contentTop+pager.getLineHeight();
		// Restores the caller's colour.
		graphics.setColor(oldColor);
	}
	
}
