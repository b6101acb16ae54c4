/*
 * Canvas backed by an off-screen image. Callers draw into img through getCanvas(), then endPaint
 * or redraw marks it dirty and forces a repaint in which paint copies the image to the screen.
 * Pointer events go to the first VObject in vobjs whose bounds hold the point, with coordinates
 * relative to its top-left. The MIDlet is kept statically for access anywhere.
 */
package src;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Desktop extends Canvas {
    private static MIDlet midLet;

    private int width;
    private int height;
    private Timer timer;
    private TimerTask timertask;
    private Image img;
    /**
     * endPaint sets this and paint clears it.
     */
    protected boolean dirty = false;
    protected int paintLockCounter = 0;
    public Vector vobjs = new Vector(2);

    long free0, total0;

    public Desktop() {
        width = getWidth();
        height = getHeight();
        // The image size is fixed by the canvas size at construction.
        img = Image.createImage(width, height);

        setFullScreenMode(false);
    }

    public void paint(Graphics g) {
        try {
            g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawString(" ", 0, this.getHeight()-18, Graphics.TOP | Graphics.LEFT);
        } catch (NullPointerException exp) {
            exp.printStackTrace();
        } catch (IllegalArgumentException exp) {
            exp.printStackTrace();
        }

        dirty = false;
    }

    protected void keyPressed( int keyCode ) {}
    protected void keyReleased( int keyCode ) {}

    protected void keyRepeated( int keyCode ) {
		System.out.println( "The Key is " + keyCode + "  " );
    }

    /**
     * The first match in vector order wins and the edges count as inside; with Left=10 and Top=20,
     * a press at (15,25) reaches the object as (5,5).
     */
    private VObject HitTest( int x, int y ) {
        VObject obj;

        for(int i=0; i<vobjs.size(); i++) {
            obj = (VObject) vobjs.elementAt( i );
            if (obj.Left <= x && obj.Top <= y && obj.Right >= x && obj.Bottom >= y)
                return obj;
        }

        return null;
    }

    protected void pointerDragged( int x, int y ) {
        VObject obj = HitTest( x, y );
        if ( obj != null ) obj.pointerDragged( x - obj.Left, y - obj.Top ) ;
    }

    protected final void pointerReleased( int x, int y ) {
        VObject obj = HitTest( x, y );
        if ( obj != null ) obj.pointerReleased( x - obj.Left, y - obj.Top );
    }

    protected void pointerPressed( int x, int y ) {
        VObject obj = HitTest( x, y );
        if ( obj != null ) obj.pointerPressed( x - obj.Left, y - obj.Top );
    }

    public void beginPaint() {
    }

	public void showNotify() {
		endPaint();
	}

    /**
     * serviceRepaints waits until paint has run, so the image is on screen when this returns.
     */
    public void endPaint() {
        dirty = true;
        repaint();
        serviceRepaints();
    }

    public void redraw() {
        endPaint();
    }

    public static void setMIDlet(MIDlet MIDLet) {
        midLet = MIDLet;
    }

    public static MIDlet getMIDlet() {
        return midLet;
    }

    /**
     * Image.getGraphics gives a new Graphics on each call, so clip or colour state set on one is
     * not kept for the next.
     */
    public final Graphics getCanvas() {
        return img.getGraphics();
    }

	public final Image getImage() {
		return img;
	}
}
