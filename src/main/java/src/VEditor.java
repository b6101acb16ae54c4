/*
 * Draws a single-line text field on the Desktop canvas and owns a candidate popup placed just
 * below it, 126 pixels wide and kept inside the container's width where it can be. The clear key
 * and digit keys are passed on to the popup for press, repeat and release. appendChar and delChar
 * change the text and then call TextChanged on the container, which must implement VEditorClient.
 * setText loads new text after stripping bracketed notes, and draw shortens only the copy it shows
 * until it fits the field.
 */
package src;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class VEditor extends VObject
{
    /**
     * Holds the full content; draw may shorten only the copy it shows.
     */
    public String string;
    private int     cursorPos;

    private Timer timer;
    private TimerTask timertask;
    private int charHeight;
    private int innerLeft;
    private int innerTop;
    private int innerRight;
    private int innerBottom;
    private VCandidate candidate;
    /**
     * Set by delChar and cleared at each forwarded key press or release, so isDelKey reports
     * whether a deletion happened since then.
     */
    private boolean bDelKey;
    private VEditorClient editorClient;
    private int indexChinese = 0;

    public VEditor(int left, int top, int right, int bottom, Desktop Container,
		   String Str)
    {
        super(left, top, right, bottom, Container);
        string = Str;
        // Str must be non-null, because its length is read here.
        cursorPos = string.length();

        Font f = Font.getDefaultFont();
	charHeight = DetailECScreen.getPatchFontHeight(f);
	innerLeft = left;
	innerTop = top;
	innerRight = right;
	innerBottom = innerTop + charHeight;

	// The cast throws ClassCastException if the container does not implement VEditorClient.
	editorClient = (VEditorClient)Container;

	int shift = 0;

	//保证候选字即不超过左边界，也不超过右边界
	//先保证不超过右边界,横向平移
	right = left + 126;
	// Example: left 40 and container width 150 give right 166, shift 17, and a popup from 23 to
	// 149.
	if (right >= Container.getWidth()){
	    shift = right - Container.getWidth() + 1;
	}

	//若最后的位置超过了左边界,则退回到左边界
	if (left - shift < 0){
	    // If shifting would cross x 0, the popup starts at 0 instead and may run past the right
	    // edge.
	    shift = left;
	}

	left -= shift;
	right -= shift;
	// The popup starts one pixel below the editor and is charHeight + 7 pixels tall.
	top = bottom + 1;
	bottom = bottom + charHeight + 8;

	candidate = new VCandidate(left, top, right, bottom, Container, this);
    }

    public void pointerPressed(int x, int y)
    {

    }

    public boolean isCandidateShowing()
    {
	return candidate.isShowing();
    }

    //转换义项和例句。
    public void setText(String text)
    {
	//去掉"[动][副词]。。。[被子]"，类似的
        string = text.trim();
	// Blank text leaves string empty and skips every filter.
	if (string.trim().length() == 0)
	    return;

        string = string.trim();

        StringBuffer buf = new StringBuffer();
        int len = -1;

        // Each bracket kind is removed in its own pass, for example "[动]走" becomes "走"; an
        // unclosed mark drops the rest of the text.
        if (string.indexOf('[') != -1){
            //该str因为"[]"出现的时候,就应该被过滤掉
            int i = 0;
            len = string.length();
            for (i=0; i<len; i++){
                // The inner loop skips to the matching closing mark, or to the end of the text
                // when there is none.
                if (string.charAt(i) != '['){
                    buf.append(string.charAt(i));
                }
		else{
		    while (++i < len && string.charAt(i) != ']');
                }
            }
            string = buf.toString();
            buf.setLength(0);
        }

        if (string.indexOf('【') != -1){
            //该str因为"【】"出现的时候,就应该被过滤掉
            int i = 0;
            len = string.length();
            for (i=0; i<len; i++){
                if (string.charAt(i) != '【'){
                    buf.append(string.charAt(i));
                }else{
                    while (++i < len && string.charAt(i) != '】');
                }
            }
            string = buf.toString();
            buf.setLength(0);
        }

        if (string.indexOf('<') != -1){
            //该str因为"<>"出现的时候,就应该被过滤掉
            int i = 0;
            len = string.length();
            for (i=0; i<len; i++){
                if (string.charAt(i) != '<'){
                    buf.append(string.charAt(i));
                }
		else{
		    while (++i < len && string.charAt(i) != '>');
                }
            }
            string = buf.toString();
            buf.setLength(0);
        }

        if (string.indexOf('(') != -1){
            //该str因为"()"出现的时候,就应该被过滤掉
            int i = 0;
            String original=string;
            len = string.length();
            for (i=0; i<len; i++){
                if (string.charAt(i) != '('){
                    buf.append(string.charAt(i));
                }
		else{
		    while (++i < len && string.charAt(i) != ')');
                }
            }
            string = buf.toString();
            buf.setLength(0);
            // Example: "(abc)" filters to "", so the text before this pass loses its first and
            // last characters and becomes "abc".
            if (string.length()==0)
                string=original.substring(1,original.length()-1);
        }

        if (string.indexOf('=') != -1){
            //去掉所有的'='
            int i = 0;
            len = string.length();
            for (i=0; i<len; i++){
		char ch = string.charAt(i);
                if (ch != '='){
                    buf.append(ch);
                }
            }
            string = buf.toString();
            buf.setLength(0);
            return;
        }
    }

    public void appendChar(char ch)
    {
        string = string + ch;
        draw();

	//向客户发送TextChanged消息
	editorClient.TextChanged();
    }

    public void delChar()
    {
	bDelKey = true;
        StringBuffer sb = new StringBuffer(string);
        // The string must be non-empty, or deleteCharAt throws StringIndexOutOfBoundsException.
        sb.deleteCharAt(sb.length() - 1);
        string = sb.toString();

	//向客户发送TextChanged消息
	editorClient.TextChanged();
    }

    public void drawOutline()
    {
        Graphics g = container.getCanvas();
	int style = g.getStrokeStyle();
	g.setStrokeStyle(Graphics.DOTTED);
	container.beginPaint();
	//下面一条线
	g.drawLine(Left, Bottom, Right, Bottom);
	g.setStrokeStyle(style);
	container.endPaint();
    }

    public void draw()
    {
        Graphics g = container.getCanvas();

	int bakColor = g.getColor();
	//画白区
	g.setColor(0xffffff);
	// Whites out the field first so shorter text leaves no old glyphs behind.
	g.fillRect(Left, Top, Right - Left + 2, Bottom - Top - 5);
	g.setColor(bakColor);

	container.beginPaint();
        Font f = g.getFont();

	//从后面往前删,直至可以全部显示中间内容
	String shown = string;
	// Each pass removes the character before the last one, so the final character stays visible;
	// string itself is not changed.
	if (f.stringWidth(shown) + innerLeft > innerRight){
	    //比编辑区域宽了,只删显示的内容
	    StringBuffer buf = new StringBuffer(shown);
	    do{
		int len = buf.length();
		buf.delete(len-2, len-1);
		shown = buf.toString();
	    }while(f.stringWidth(shown) + innerLeft > innerRight);
	}

	g.drawString(shown, innerLeft, innerTop, Graphics.LEFT|Graphics.TOP);

	container.endPaint();
    }

    public boolean isDelKey()
    {
	return bDelKey;
    }

    public void keyPressed(int keyCode)
    {
	// Reset on every press, so a deletion is reported only if it happens while this key is
	// handled.
	bDelKey = false;
	switch(keyCode){
	case MainScreen.KEY_C://清除键
	case Canvas.KEY_NUM0:
	case Canvas.KEY_NUM1:
	case Canvas.KEY_NUM2:
	case Canvas.KEY_NUM3:
	case Canvas.KEY_NUM4:
	case Canvas.KEY_NUM5:
	case Canvas.KEY_NUM6:
	case Canvas.KEY_NUM7:
	case Canvas.KEY_NUM8:
	case Canvas.KEY_NUM9:
	    candidate.keyPressed(keyCode);
	    break;
	default:
	    break;
	}
    }

    public void keyRepeated(int keyCode)
    {
	switch(keyCode){
	case MainScreen.KEY_C://清除键
	case Canvas.KEY_NUM0:
	case Canvas.KEY_NUM1:
	case Canvas.KEY_NUM2:
	case Canvas.KEY_NUM3:
	case Canvas.KEY_NUM4:
	case Canvas.KEY_NUM5:
	case Canvas.KEY_NUM6:
	case Canvas.KEY_NUM7:
	case Canvas.KEY_NUM8:
	case Canvas.KEY_NUM9:
	    candidate.keyRepeated(keyCode);
	    break;
	default:
	    break;
	}
    }

    public void keyReleased(int keyCode)
    {
	switch(keyCode){
	case MainScreen.KEY_C://清除键
	case Canvas.KEY_NUM0:
	case Canvas.KEY_NUM1:
	case Canvas.KEY_NUM2:
	case Canvas.KEY_NUM3:
	case Canvas.KEY_NUM4:
	case Canvas.KEY_NUM5:
	case Canvas.KEY_NUM6:
	case Canvas.KEY_NUM7:
	case Canvas.KEY_NUM8:
	case Canvas.KEY_NUM9:
	    candidate.keyReleased(keyCode);
	    bDelKey = false;
	    break;
	default:
	    break;
	}
    }

    public String getString()
    {
        return string;
    }
}
