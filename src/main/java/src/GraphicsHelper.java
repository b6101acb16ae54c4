/*
 * Holds a title, page number and selection flag, all set by its constructor.
 */
package src;

public class GraphicsHelper {
	public boolean selected;
	short pageNumber;
	public String title;

	GraphicsHelper(String title, short pageNumber,boolean selected) {
		this.title = title;
		this.pageNumber = pageNumber;
		this.selected=selected;
	}
}
