/*
 * Abstract rectangular area tied to a BaseCanvas. Subclasses must implement render, and the
 * pointer callbacks do nothing unless a subclass overrides them.
 */
package src;

public abstract class Region {
    public int left, top, right, bottom;
    
    protected BaseCanvas canvas;
    
    public Region(
        int left, int top, int right, int bottom,
        BaseCanvas canvas
    ) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
       
        this.canvas = canvas;
    }
    
    public abstract void render();
    
    public void onPointerPressed(int x, int y) {}
    
    public void onPointerReleased(int x, int y) {}
    
    public void onPointerDragged(int x, int y) {}
}
