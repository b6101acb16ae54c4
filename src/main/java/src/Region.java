package src;

/**
 * A rectangle bound to a BaseCanvas. Subclasses must implement render. The pointer handlers do
 * nothing unless overridden.
 */
public abstract class Region {
    public int left, top, width, height;
    
    protected BaseCanvas midlet;
    
    public Region(
        int left, int top, int width, int height,
        BaseCanvas midlet
    ) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
       
        this.midlet = midlet;
    }
    
    public abstract void render();
    
    public void onPointerPressed(int x, int y) {}
    
    public void onPointerReleased(int x, int y) {}
    
    public void onPointerDragged(int x, int y) {}
}
