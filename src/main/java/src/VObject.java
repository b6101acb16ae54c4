package src;

/**
 * A rectangle on a Desktop. Bounds are inclusive; pointer coordinates arrive relative to Left and
 * Top.
 */
public class VObject {
    public int Left, Top, Right, Bottom;
    protected Desktop container;

    public VObject(int left, int top, int right, int bottom, Desktop container) {
        Left = left;
        Top = top;
        Right = right;
        Bottom = bottom;
        this.container = container;
    }

    public void pointerPressed(int x, int y) {}

    public void pointerReleased(int x, int y) {}

    public void pointerDragged(int x, int y) {}
}
