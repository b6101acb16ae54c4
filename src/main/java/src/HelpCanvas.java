/*
 * Shows one of four fixed help texts, chosen by a type constant, as a paged text view under a blue
 * title, drawn through an off-screen buffer. The constructor splits the chosen text into lines,
 * wraps them to the canvas width less 5 px, and makes itself current. The up and down keys move
 * the first visible line by one page and repaint, and paint redraws the whole buffer from topLine
 * each time. The back command asks the parent canvas to repaint and then makes it current again.
 */
package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpCanvas extends Canvas implements CommandListener 
{
	/**
	 * The canvas that is shown again when back is chosen.
	 */
	BaseCanvas parent;
	Image buffer;
	Graphics bufferGraphics;
    
    /**
     * Index into wrappedLines of the first line on screen. It starts at 0 and only moves by whole
     * pages or back to 0, so it stays a multiple of linesPerPage.
     */
    private int topLine;
    private int spareCount;        
    private int linesPerPage;
    private int lineCount;
    
    private String pendingText;
    
    private int canvasWidth;
    private int canvasHeight;
    
    public static final int HELP_MAIN = 0;
    public static final int HELP_DETAIL = 1;
    public static final int HELP_HISTORY = 2;
    public static final int HELP_BOOKMARK = 3;
    
    private static final Command backCommand = new Command("\u8fd4\u56de", 2, 0);
    
    private Font font = null;
    
    /**
     * This field is static, so each new HelpCanvas replaces the wrapped lines of any earlier one.
     */
    private static String [] wrappedLines;
    
	/**
	 * Indexed by the HELP_ constants, 0 for HELP_MAIN through 3 for HELP_BOOKMARK. Newline
	 * characters divide an entry into several paragraphs.
	 */
	private static final String [] helpTexts = {
		  "\u5728\u6b64\u756b\u9762\u4f7f\u7528\u6578\u5b57\u9375\u76e4\u53ef\u8f38\u5165\u4e2d\u6587\u53ca\u82f1\u6587\uff0c\u4ee5\u9032\u884c\u82f1\u6f22\uff0f\u6f22\u82f1\u5b57\u5178\u67e5\u8a62\u3002\n"
		+ "\u4e2d\uff0f\u82f1\u6587\u5207\u63db\u8acb\u9078\u64c7\u300c\u9032\u968e\u9078\u9805\u300d\u4e4b\u300c\u5207\u63db\u8f38\u5165\u6cd5\u300d\u6307\u4ee4\u3002\n"
		+ "\u82f1\u6587\u8f38\u5165\u6a21\u5f0f\u8acb\u4f7f\u7528\u300c\uff12\uff0d\uff19\u300d\u6578\u5b57\u9375\uff0c\u4e2d\u6587\u8f38\u5165\u6a21\u5f0f\u8acb\u4f7f\u7528\u300c\uff10\uff0d\uff19\u300d\u6578\u5b57\u9375\u3002\n"
		+ "\u8f38\u5165\u5b8c\u6210\u5f8c\u6309\u300c\u78ba\u5b9a\u300d\u9375\uff0c\u53ef\u9032\u5165\u89e3\u91cb\u756b\u9762\u3002\n"
		+ "\u7528\u300c\u4e0a\uff0f\u4e0b\u300d\u65b9\u5411\u9375\u53ef\u4e0a\u4e0b\u9078\u64c7\u6240\u8981\u700f\u89bd\u7684\u8cc7\u6599\u3002\n"
		+ "\u6309\u300c\u6e05\u9664\u300d\u53ef\u6e05\u9664\u5df2\u8f38\u5165\u7684\u5b57\u4e32\uff1b\u6309\u300cc\u300d\u9375\u53ef\u522a\u9664\u8f38\u5165\u5340\u6700\u5f8c\u4e00\u500b\u5b57\u6bcd\u3002\n"
		+ "\u82e5\u8981\u89c0\u770b\u4e4b\u524d\u67e5\u8a62\u904e\u7684\u55ae\u5b57\uff0c\u53ef\u9032\u5165\u300c\u9032\u968e\u9078\u9805\u300d\u7684\u300c\u6b77\u53f2\u300d\u529f\u80fd\u3002\n"
		+ "\u82e5\u8981\u67e5\u770b\u4e4b\u524d\u6240\u8a2d\u5b9a\u7684\u66f8\u7c64\uff0c\u53ef\u9032\u5165\u300c\u9032\u968e\u9078\u9805\u300d\u7684\u300c\u66f8\u7c64\u300d\u529f\u80fd\u3002",
		  "\u4f7f\u7528\u300c\u4e0a\u4e0b\u300d\u9375\u53ef\u4ee5\u53cd\u767d\u67d0\u4e00\u689d\u89e3\u91cb\uff0c\u82e5\u89e3\u91cb\u6709\u53cd\u767d\u7684\u8a71\uff0c\u6309\u300c\u78ba\u5b9a\u300d\u9375\u5373\u53ef\u505a\u4ea4\u53c9\u67e5\u8a62\u3002\n"
		+ "\u82e5\u60f3\u8a18\u9304\u6b64\u7b46\u8cc7\u6599\u4ee5\u4fbf\u65e5\u5f8c\u65b9\u4fbf\u67e5\u8a62\u7684\u8a71\uff0c\u8acb\u6309\u300c\u52a0\u5165\u66f8\u7c64\u300d\u9375\uff0c\u5c07\u5176\u8a18\u9304\u8d77\u4f86\uff0c\u66f8\u7c64\u7684\u7e3d\u6578\u70ba15\u7b46\uff0c\u5927\u65bc\u6b64\u6578\u76ee\uff0c\u5c07\u9010\u7b46\u53d6\u4ee3\u6700\u820a\u4e4b\u66f8\u7c64\u7d00\u9304\u3002\n"
		+ "\u82e5\u89e3\u91cb\u756b\u9762\u4e0a\u65b9\u4e4b\u300c\u540c\u7fa9\u300d\u3001\u300c\u53cd\u7fa9\u300d\u6709\u53cd\u767d\uff0c\u53ef\u6309\u300c\u5de6\u53f3\u300d\u9375\u67e5\u8a62\u8a72\u5b57\u4e4b\u540c\u7fa9\u53ca\u53cd\u7fa9\u5b57\u3002",
		  "\u4f7f\u7528\u300c\u4e0a\u4e0b\u300d\u9375\u4f86\u9078\u64c7\u6240\u8981\u700f\u89bd\u7684\u8cc7\u6599\uff0c\u6309\u300c\u78ba\u5b9a\u300d\u9375\u5373\u53ef\u76f4\u63a5\u8df3\u81f3\u6b64\u7b46\u8cc7\u6599\u3002",
		  "\u4f7f\u7528\u300c\u4e0a\u4e0b\u300d\u9375\u9078\u64c7\u6240\u8981\u700f\u89bd\u7684\u8cc7\u6599\uff0c\u6309\u300c\u78ba\u5b9a\u300d\u5373\u76f4\u63a5\u8df3\u81f3\u6b64\u7b46\u8cc7\u6599\u3002\n"
		+ "\u82e5\u8981\u522a\u9664\u66f8\u7c64\uff0c\u8acb\u9032\u5165\u300c\u9032\u968e\u9078\u9805\u300d\u9078\u64c7\u300c\u522a\u9664\u5168\u90e8\u300d\uff0c\u6b64\u9805\u64cd\u4f5c\u5c07\u7121\u6cd5\u5fa9\u539f\u3002" };
	
	private static final String helpTitle = "\u8aaa\u660e";	
	private static final String mainScreenTitle = "\u4e3b\u756b\u9762";	
	private static final String explainTitle = "\u89e3\u91cb\u5167\u5bb9";	
	private static final String historyTitle = "\u6b77\u53f2\u67e5\u8a62\u6e05\u55ae";	
	private static final String bookmarkTitle = "\u66f8\u7c64\u6e05\u55ae";
    
	public HelpCanvas(BaseCanvas parent, int type)
	{         
		this.parent = parent;
		this.canvasWidth = getWidth();
		this.canvasHeight = getHeight();
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM); 
		
        // The buffer is sized to the canvas at construction. renderPage draws into it and paint
        // copies it to the screen.
        buffer = Image.createImage(canvasWidth, canvasHeight);
        bufferGraphics = buffer.getGraphics();
        topLine = 0;
        // One line is kept back for the title. For example, a 16 px font on a 200 px canvas gives
        // 200 / 16 - 1 = 11 lines per page.
        linesPerPage = getHeight()/font.getHeight() - 1;               
        
        addCommand(backCommand);
        setCommandListener(this);

        // type must be 0 to 3, otherwise this access throws ArrayIndexOutOfBoundsException.
        wrappedLines = TextUtils.splitLines(helpTexts[type]);

        wrappedLines = TextUtils.wrapLines(wrappedLines, font, getWidth() - 5);
        lineCount = wrappedLines.length;
        
		// The canvas makes itself current when it is built, so callers only need to construct it.
		Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(this);
	}

	public void keyPressed(int keyCode)
	{
		// Only the up and down codes defined in MainScreen do anything; every other key is
		// ignored.
		switch(keyCode)
		{
			case MainScreen.UP: // up
				pageUp();
				break;
			case MainScreen.DOWN: // down
				pageDown();
				break;
			default:
				;
		}
	}
	
	public void paint(Graphics g) 
    {
        g.drawImage(renderPage(), 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Repaints the whole buffer on every call. The title sits at y = 3, and each text line is one
     * font height below the one before, as linesPerPage counts them.
     */
    private Image renderPage() 
    {          
    	final int leftPadding = 3;    	
    	final int lineHeight = font.getHeight();
    	
    	// The whole buffer is cleared to white first, so no line from the previous page remains.
    	bufferGraphics.setColor(255, 255, 255);
    	bufferGraphics.fillRect(0, 0, canvasWidth, canvasHeight);
    	
    	int currentLinePosition = leftPadding;
    	
        bufferGraphics.setColor(0, 0, 255);
        bufferGraphics.drawString(helpTitle, leftPadding, currentLinePosition, Graphics.TOP | Graphics.LEFT);
        
        bufferGraphics.setColor(0, 0, 0);
        
        final int maxLine = topLine + linesPerPage;        
        final int linesToDraw = (maxLine >= lineCount - 1) ? lineCount : maxLine;
            
        for (int i = topLine; i < linesToDraw; i++) 
        {
        	// The position advances before each line is drawn, so the line at topLine lands below
        	// the title instead of over it.
        	currentLinePosition += lineHeight;
        	bufferGraphics.drawString(wrappedLines[i], leftPadding, currentLinePosition, Graphics.TOP | Graphics.LEFT);
        }        
       
        return buffer;
    }  
    
    private void pageDown() {        
        // The page moves only while the next page would start at an existing line. With 25 lines
        // and 11 per page, topLine goes 0, 11, 22 and then stays at 22.
        if (topLine + linesPerPage <= lineCount - 1) 
        {            
            topLine += linesPerPage;            
        }
        // It repaints even when topLine did not change.
        repaint();
    }

    private void pageUp() 
    {
        // Moves back one page, clamping at 0 instead of going negative.
        if ((topLine - linesPerPage) >= 0)
        { 
            topLine -= linesPerPage;
        }
        else
        {
            topLine = 0;
        }
        repaint();
    }

	public void commandAction(Command cmd, Displayable dsp) 
	{
		if (cmd == backCommand)
		{
			parent.requestRepaint();
			Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(parent);
		}
	}
}
