package src;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Base canvas that handles double buffering and input routing.
 */
public class BaseCanvas extends Canvas {

    /** Reference to the active MIDlet for display operations. */
    private static MIDlet midlet;

    /** Cached canvas width. */
    private int width;
    /** Cached canvas height. */
    private int height;

    /** Unused timer. */
    private Timer timer;

    /** Unused timer task. */
    private TimerTask timerTask;

    /** Off-screen buffer used for double buffering. */
    private Image buffer;

    /** Graphics context wrapped around {@link #buffer}. */
    private Graphics bufferGraphics;

    /** Indicates whether the buffer needs to be drawn to the screen. */
    protected boolean dirty = false;

    /** Paint state flags. */
    protected int paintFlags = 0;

    /** Interactive regions handled by the screen. */
    public Vector regions = new Vector(2);

    long startTime;
    long endTime;

    /**
     * Creates the canvas and prepares the back buffer for drawing.
     */
    public BaseCanvas(){
        width = this.getWidth();
        height = this.getHeight();
        // The buffer is sized once from the canvas size at construction; if the size changes
        // later, the buffer is not resized.
        buffer = Image.createImage(width, height);
        bufferGraphics = buffer.getGraphics();
    }


    /**
     * Paints the cached off-screen buffer to the visible canvas.
     *
     * @param g graphics context tied to the device screen
     */
    public void paint(Graphics g) {
        try {
            // Draws the whole back buffer at the origin; anything drawn to the screen by other
            // means is overwritten.
            g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        dirty = false;
    }


    /**
     * Hook invoked whenever a key is pressed.
     *
     * @param keycode platform-specific key code
     */
    protected void keyPressed(int keycode) {}

    /**
     * Hook invoked whenever a key is released.
     *
     * @param keycode platform-specific key code
     */
    protected void keyReleased(int keycode) {}

    /**
     * Default implementation that logs repeated key events.
     *
     * @param keycode platform-specific key code
     */
    protected void keyRepeated(int keycode){
        System.out.println("The Key is "+keycode+"  ");
    }

    /**
     * Locates the interactive region containing the supplied coordinate.
     *
     * @param x pointer X position
     * @param y pointer Y position
     * @return the hit region or {@code null} when no region is hit
     */
    private Region findRegion(int x, int y){
        int i;
        for(i = 0; i < regions.size(); i++){
            Region reg = (Region)regions.elementAt(i);
            // Edges are inclusive on all four sides. Regions are tested in the order they were
            // added, so where two regions overlap the earlier one wins.
            if(reg.left <= x &&
               reg.top <= y &&
               reg.right >= x &&
               reg.bottom >= y){
                return reg;
            }
        }
        return null;
    }

    /**
     * Dispatches pointer drag events to the active region.
     */
    protected void pointerDragged(int x, int y) {
        Region reg = findRegion(x, y);
        if(reg != null)
            reg.onPointerDragged(x - reg.left, y - reg.top);
    }

    /**
     * Dispatches pointer release events to the active region.
     */
    final protected void pointerReleased(int x, int y) {
        Region reg = findRegion(x, y);
        if(reg != null)
            reg.onPointerReleased(x - reg.left, y - reg.top);
    }

    /**
     * Dispatches pointer press events to the active region.
     */
    protected void pointerPressed(int x, int y){
        Region reg = findRegion(x, y);
        if(reg != null)
            reg.onPointerPressed(x - reg.left, y - reg.top);
    }

    /**
     * Empty hook for subclasses.
     */
    public void onUpdate(){
    }

    /**
     * Called when the canvas becomes visible; schedules an initial repaint.
     */
    public void showNotify() {
        requestRepaint();
    }

    /**
     * Marks the canvas as dirty and repaints immediately.
     */
    public void requestRepaint(){
        dirty = true;
        // serviceRepaints blocks until the queued paint finishes, so buffer contents are on screen
        // when this returns.
        repaint();
        serviceRepaints();
    }

    /**
     * Sets the MIDlet that owns the display.
     *
     * @param tmpMIDlet MIDlet responsible for switching screens
     */
    public static void setMidlet(MIDlet tmpMIDlet) {
        // Held in a static field, so every canvas switches screens through the last MIDlet set
        // here; getMidlet returns null until this has been called.
        midlet = tmpMIDlet;
    }

    /**
     * Returns the MIDlet that owns the display.
     *
     * @return MIDlet instance
     */
    public static MIDlet getMidlet() {
        return midlet;
    }

    /**
     * Returns the graphics context for the off-screen buffer.
     *
     * @return buffered graphics instance
     */
    public final Graphics getBufferGraphics() {
        return bufferGraphics;
    }

    /**
     * Returns the off-screen image.
     *
     * @return buffered image instance
     */
    public final Image getBuffer() {
        return buffer;
    }
}
