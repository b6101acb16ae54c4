/*
 * Rectangular region tied to a BaseCanvas; subclasses must paint themselves and may override the
 * press, drag and release hooks, which do nothing by default.
 */
package src;

public abstract class HitArea{
	public int left, width, top, height;
	protected BaseCanvas owner;  
	
	public HitArea(int left, int width, int top, int height, BaseCanvas owner) {
		this.left = left;
		this.width = width;
		this.top = top;
		this.height = height;
		this.owner = owner;
	}
	
	public abstract void paintItem();

	public void onPress( int x, int y ) {
		
	}
	
	public void onDrag( int x, int y ) {
		
	}

	public void onRelease( int x, int y ) {
		
	}
}
