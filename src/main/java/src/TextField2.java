/*
 * Rectangular input field that keeps a text string and a cursor and paints itself into the shared
 * graphics buffer. paint draws the filled frame and border, then lets the owner's current input
 * module draw the text inside a 2 pixel margin. Subclasses hook in through paintOverlay, onFocus
 * and handleKey. Each field joins GraphicsHelper's listener list so that onChange repaints it.
 * paintToBuffer and drawBuffer copy the field's screen area out to a private image and back.
 */
package src;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text field implementation
 * 
 */
public class TextField2 extends HitArea implements ChangeListener {
    
    protected int left;
    protected int top;
    protected String text;    
    protected ImeManager owner;
    /**
     * -1 means no current character. handleKey keeps it at text.length() - 1.
     */
    protected int cursor;
    protected boolean visible = true;
    protected int padding;
    protected Image buffer;
    protected String hint;
    
    public TextField2(int px, int py, int px2, 
            int py2, BaseCanvas controller, ImeManager parent) {
    
        super(px, py, px2, py2, controller);
        
        owner = parent;
        
        // Joins GraphicsHelper's listener list, whose members repaint through onChange.
        GraphicsHelper.listeners.addElement(this);               
        
        // Bounds are inclusive, hence the + 1: x1 = 0 and x2 = 9 give a 10 pixel wide image.
        buffer = Image.createImage(x2 - x1 + 1, y2 - y1 + 1);
        cursor = -1;
        text = "";
        hint = "";
        
        visible = true;
    }
        
    public void onChange() {
        paint();
    }
    
    protected void deleteLast() {

        // Empty text is left unchanged; otherwise the cursor drops along with the length.
        if (text.length() > 0) {
            text = text.substring(0, text.length() - 1);
            --cursor;
        }
    }
    
    public void onFocus() {
        
    }

    /**
     * Draw content to a backing buffer.
     */
    public void paintToBuffer() {
        Graphics bg = buffer.getGraphics();
        // Drawing the shared buffer at -x1, -y1 puts this field's area at the private image's
        // origin. drawBuffer reverses the copy.
        bg.drawImage(GraphicsHelper.getBufferImage(), -x1, -y1, Graphics.LEFT | Graphics.TOP);
    }
    
    protected void onKey(int key) {
    }    
    
    /**
     * Paints the frame and the text of the field.
     */
    public void paint() {
        paintFrame();
        paintText();
    }
    
    /**
     * Paint frame of the filed.
     */
    protected void paintFrame() {

        Graphics g = GraphicsHelper.getGraphics();

        int oldColor = g.getColor();

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
    
        g.setColor(ImeManager.foregroundColor);
        // fillRect covers x2 - x1 pixels, while drawRect with the same size covers one more, so
        // the border reaches x2 and y2.
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    
        g.setColor(ImeManager.blueValue);
        drawBorder(g);
            
        paintOverlay(g);
        
        // Color and clip are restored after the overlay, which may change either.
        g.setColor(oldColor);
        
        g.setClip(clipX, clipY, clipW, clipH);
    }
    
    /**
     * Hook for subclasses to paint over the frame.
     */
    protected void paintOverlay(Graphics g) {
    }
    
    protected void paintText() {
        
        GraphicsHelper.beginPaint();
        
        Graphics g = GraphicsHelper.getGraphics();
        
        int oldColor = g.getColor();
            
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();         
        
        int px = x1 + 2;
        int py = y1 + 2;

        // Clips horizontally to the inner width, leaving 2 pixels on each side, and keeps the
        // vertical clip.
        g.setClip(px, clipY, x2 - x1 - 4, clipH);

        // The module draws relative to the text origin. This translate must be undone before the
        // clip is restored.
        g.translate(px, py);

               //paint main text here
            if (owner.currentModule != null) {
                     owner.currentModule.drawText(g, text, cursor);
            }          

        g.translate(-px, -py);

        g.setColor(oldColor);
        g.setClip(clipX, clipY, clipW, clipH);     
        
        GraphicsHelper.flush();
    }
    
    /**
     * Draw border of the text field.
     */
    protected void drawBorder(Graphics g) {
        g.drawRect(x1, y1, x2 - x1, y2 - y1);
    }
    
    public String getText() {
        return text;
    }
    
    /**
     * -8 deletes the last character. Each digit is appended and moves the cursor onto it, so from
     * empty text '4' then '7' gives "47" with cursor 1. Other keys are ignored.
     */
    public void handleKey(int key) {
        
        switch (key) {

            case -8:

                deleteLast();
                break;

            case (int)'0':
                    
                text += "0";
                ++cursor;
                break;

            case (int)'1':
                    
                text += "1";
                ++cursor;
                break;
                
            case (int)'2':
                text += "2";
                ++cursor;
                break;
                
            case (int)'3':
            
                text += "3";
                ++cursor;
                break;
                
            case (int)'4':
                
                text += "4";
                ++cursor;
                break;
                
            case (int)'5':
                
                text += "5";
                ++cursor;
                break;
                
            case (int)'6':
                
                text += "6";
                ++cursor;
                break;
                
            case (int)'7':
                    
                text += "7";
                ++cursor;
                break;
                
            case (int)'8':
                    
                text += "8";
                ++cursor;
                break;
                    
            case (int)'9':
                
                text += "9";
                ++cursor;
                break;  
            default:
                break;        
        }
    }
        
    public void clear() {
        cursor = -1;
        text = "";
    }
        
    public void drawBuffer() {        
        GraphicsHelper.getGraphics().drawImage(buffer, x1, y1, Graphics.LEFT | Graphics.TOP);                        
    }
    
    public void setText(String _text) {
        text = _text;        
        paint();
        
        // After repainting, the module's conversion of the new text goes to the top panel. With no
        // module, the top panel keeps its old text.
        if (owner.currentModule != null) {
            String hz = owner.currentModule.convert(text);
            owner.getTopPanel().setText2(hz);
        }
    }
    
    public void clipToBounds(Graphics g) {
        // Bounds are inclusive, so the clip is one pixel wider and taller than x2 - x1 by y2 - y1.
        g.setClip(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
    }
    
    
    public static int defaultGap = 16;
    public static int defaultHeight = 21;
    
}
