/*
 * Steps a cursor to previous or next item states and selects items.
 */
package src;

interface ItemProvider {

	public abstract ItemState loadPrevItem(Cursor cursor);

	public abstract ItemState loadNextItem(Cursor cursor);

	public abstract void selectItem(Cursor cursor);
}
