/*
 * Single-line text field that holds its text as a string, draws it cut to fit its width, and
 * forwards digit and -8 key events to an attached T9Input editor. Appending and deleting
 * characters notify the canvas through ChangeListener. The edited flag is set only by backspace
 * and cleared by the next press or release of a forwarded key. setNormalizedText loads new text
 * after stripping bracketed parts and equals signs.
 */
package src;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class TextInputField extends HitArea {
	private T9Input editor;
	private ChangeListener listener;
	public String text;
	private int textLength;
	private Timer timer;
	private TimerTask timerTask;
	private boolean edited;
	private int originX, originY, lineHeight, maxWidth;
	private int bottomY, offset = 0;

	public TextInputField(int x, int y, int width, int height,
			BaseCanvas manager, String text) {
		super(x, y, width, height, manager);
		this.text = text;
		this.textLength = this.text.length();
		Font font = Font.getDefaultFont();
		lineHeight = FontUtil.getHeight(font);
		originX = x;
		originY = y;
		maxWidth = width;
		bottomY = y + lineHeight;
		// The canvas passed in must implement ChangeListener, or this cast throws
		// ClassCastException.
		listener = (ChangeListener) manager;
		
		// 讓寬 126 的編輯器不超出畫面
		offset = 0;
		int tmp = originX + 126;
		// Example: originX 100 on a 176-pixel screen gives tmp 226 and offset 51, so the editor
		// spans 49 to 175; the next check caps offset at originX so the editor never starts left
		// of 0.
		if (tmp>= manager.getWidth())
			offset = (tmp) - manager.getWidth() + 1;
		if ((originX - offset)<0)
			offset = originX;
		
		// The editor's top edge is height + 1, and its bottom adds one line height plus 8.
		editor = new T9Input(originX-offset,height + 1,
				tmp-offset, height + lineHeight + 8, manager,
				this);
	}

	public void appendChar(char c) {
		StringBuffer sb = new StringBuffer();
		sb.append(this.text);
		sb.append(c);
		this.text = sb.toString();
		paint();
		listener.onChange();
	}

	/**
	 * 在文字編輯區塊中, 刪除最後一字元.
	 * 
	 */
	public void backspace() {
		// Stays true until the next forwarded key press or release clears it; unlike appendChar,
		// no repaint happens here.
		edited = true;
		StringBuffer sb = new StringBuffer(this.text);
		// Text must not be empty, since deleting index -1 throws StringIndexOutOfBoundsException.
		sb.deleteCharAt(sb.length() - 1);
		this.text = sb.toString();
		listener.onChange();
	}

	public void paint() {

		// 暫記 graphics 原來設定的顏色
		Graphics graphics = GraphicsHelper.getGraphics();
		int color = graphics.getColor();
		graphics.setColor(255, 255, 255);
		//清除文字區塊範圍
		graphics.fillRect(x, top, right - x + 2, bottom - top - 5);
		// 還原 graphics 原來設定的顏色
		graphics.setColor(color);
		GraphicsHelper.begin();
		Font font = graphics.getFont();
		String shown = this.text;
		if (font.stringWidth(shown)+originX > maxWidth) {
			StringBuffer sb = new StringBuffer(shown);
			do {
				// Example: a too-wide abcd is drawn as abd, then ad, until it fits.
				int len = sb.length();
				// Removes the next-to-last char each pass, so the last char stays; only the drawn
				// copy is cut.
				sb.delete(len - 2, len - 1);
				shown = sb.toString();
			} while (font.stringWidth(shown)+originX > maxWidth);
		}
		graphics.drawString(shown, originX, originY, Graphics.LEFT
				| Graphics.TOP);
		GraphicsHelper.end();
	}

	public void drawCursorLine() {
		// 暫記原來的線條樣式
		Graphics graphics = GraphicsHelper.getGraphics();
		int tempStyle = graphics.getStrokeStyle();
		graphics.setStrokeStyle(Graphics.DOTTED);
		GraphicsHelper.begin();

		graphics.drawLine(x, bottom, right, bottom);

		// 還原原來的線條樣式
		graphics.setStrokeStyle(tempStyle);
		GraphicsHelper.end();

	}

	public String getText() {
		return text;
	}

	public boolean isCursorVisible() {
		// The cursor counts as visible only while the T9 editor reports itself active.
		return editor.isActive();
	}

	public boolean isEdited() {
		return edited;
	}

	public void onPointerDragged(int x, int y) {
	}

	public void pressKey(int keyCode) {
		// Codes 48 to 57 are the characters '0' to '9'; any other code is ignored and only clears
		// edited.
		edited = false;
		switch (keyCode) {
			// -8 與數字鍵 0~9
			case -8:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
				editor.handleKey(keyCode);
				break;
		}
	}

	public void releaseKey(int keyCode) {
		switch (keyCode) {
			case -8:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
				editor.releaseKey(keyCode);
				edited = false;
				break;
		}
	}

	public void holdKey(int keyCode) {
		switch (keyCode) {
			case -8:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
				editor.holdKey(keyCode);
				break;
		}
	}

	public void setNormalizedText(String text) {
		// Trimmed text is stored even when it is empty, and then no stripping runs.
		this.text = text.trim();
		if (this.text.trim().length() == 0)
			return;

		this.text = this.text.trim();

//		删除所有半角方括号及其内的文字

		StringBuffer sb = new StringBuffer();
		int tmp=-1;
		// Each bracket pass skips from an opening mark through the first closing mark, and the
		// loop's i++ steps over the closer, so ab[cd]e becomes abe; nesting is not tracked, so
		// a[b[c]d]e becomes ad]e.
		if (this.text.indexOf('[')!= -1){
		int len = this.text.length();
		for (int i = 0; i < len; i++) {
			if (this.text.charAt(i) == '['){
				i++;
				// An unclosed '[' drops the rest of the text.
				while(i < len && this.text.charAt(i) != ']'){
					i++;
				}
			}
				
			else
				sb.append(this.text.charAt(i));
		}
		this.text = sb.toString();
		sb.setLength(0);
		}
		
//		删除所有全角方括号【】及其内的文字
		
		if (this.text.indexOf('【')!= -1){
		int len = this.text.length();
		for (int i = 0; i < len; i++) {
			if (this.text.charAt(i) == '【'){
				i++;
				while(i < len && this.text.charAt(i) != '】'){
					i++;
				}
			}
			else
				sb.append(this.text.charAt(i));
		}
		this.text = sb.toString();
		sb.setLength(0);
		}
		
//		删除所有半角尖括号及其内的文字
		
		if (this.text.indexOf('<')!= -1){
		int len = this.text.length();
		for (int i = 0; i < len; i++) {
			if (this.text.charAt(i) == '<'){
				i++;
				while(i < len && this.text.charAt(i) != '>'){
					i++;
				}
			}
			else
				sb.append(this.text.charAt(i));
		}
		this.text = sb.toString();
		sb.setLength(0);
		}

//		删除所有半角括号及其内的文字, 全被删光时改为去掉首尾字元
		
		if (this.text.indexOf('(')!= -1){
			int i;
			String tmpText=this.text;
			int len = this.text.length();
			for (i = 0; i < len; i++) {
				if (this.text.charAt(i) == '('){
					i++;
					while(i < len && this.text.charAt(i) != ')'){
						i++;
					}
				}
				else
					sb.append(this.text.charAt(i));
			}
			this.text = sb.toString();
			sb.setLength(0);
			// When parentheses wrap the whole text, the fallback keeps what lies between the first
			// and last characters of the text before this pass, so (abc) gives abc.
			if (this.text.length()==0)
			this.text=tmpText.substring(1, tmpText.length()-1);
		}
		
//		删除所有"="
		
		if (this.text.indexOf('=')!= -1){
			int len = this.text.length();
			char c;
			// Example: a=b=c becomes abc.
			for (int i = 0; i < len; i++) {
				c=this.text.charAt(i);
				if (c!= '='){
				sb.append(c);
				}
			}
			this.text = sb.toString();
			sb.setLength(0);
		}
		
	}

}
