/*
 * Shows a fixed window of list rows sized to the area's height, with one focused row painted in
 * reverse colour. '*' and '#' move the focus, and at the top or bottom edge they ask the
 * VListClient container for the neighbouring item by the edge row's WordPos, then shift the rows
 * one place to fit it in. Pointer presses and drags move the focus, and a release reports the hit
 * row's position through ListOnSelect. focusItem is an index into the visible rows, not into the
 * whole list.
 */
package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class VList extends VObject
{
    private int innerLeft, innerTop, innerRight, innerBottom;

    private int visibleItemCount;   // 可看东东的个数
    private int itemHeight;         // 每个东东的高度
    private ListItem[] listItems;
    private int focusItem;         // 焦点在可视区的位置
    private int itemTop;           // 可看到的第一个东东在整个列表中的位置

    /**
     * normalColor is both the background and the text colour of the focused row, which is filled
     * with reverseColor.
     */
    private static int normalColor  = 0x00ffffff;
    private static int reverseColor = 0x0007a957;

    private VListClient listClient;

    public VList(int left, int top, int right, int bottom, Desktop Container)
	throws IllegalSizeException, IllegalArgumentException
    {
        super(left, top, right, bottom, Container);

        // The cast throws ClassCastException if the container does not implement VListClient.
        listClient = (VListClient)Container;

        innerLeft = left - 1;
        innerTop  = top  - 1;
        innerRight= right  - 1;
        innerBottom = Bottom - 1;

	Font f = Font.getDefaultFont();
	itemHeight = f.getHeight() + 2;
        // Example: font height 14 gives rows of 16, so an inner height of 100 fits 100/16 = 6
        // rows.
        visibleItemCount = (innerBottom - innerTop + 1) / itemHeight;

        // Throws when not even one row fits.
        if (visibleItemCount <= 0){
            throw new IllegalSizeException("Size too small");
        }

        listItems = new ListItem[visibleItemCount];
        for (int i=0; i<visibleItemCount; i++){
            listItems[i] = new ListItem();
        }

	clearArea();
    }

    private void clearArea()
    {
	container.beginPaint();

	Graphics g = container.getCanvas();
        int bakColor = g.getColor();
        g.setColor(0xffffff);
        g.fillRect(Left, Top, Right - Left + 1, Bottom - Top + 1);
        g.setColor(bakColor);

	container.endPaint();
    }

    public void draw()
    {
        container.beginPaint();

        int i;
        Graphics g = container.getCanvas();

	int clipX = g.getClipX();
	int clipY = g.getClipY();
	int clipWidth = g.getClipWidth();
	int clipHeight = g.getClipHeight();
	// Narrows the clip by 3 pixels on the right while drawing; it is restored before endPaint.
	g.setClip(clipX, clipY, clipWidth - 3, clipHeight);

        int bakColor = g.getColor();
        // Rows are drawn at y = itemHeight * i from the inner origin, and the translation is
        // undone afterwards so other components keep their own coordinates.
        g.translate(innerLeft, innerTop);

        int width = innerRight - innerLeft + 1;
        for (i=0; i<visibleItemCount; i++){
            // Null or disabled slots are painted blank.
            if (listItems[i] != null && listItems[i].enabled == true){
                if (i == focusItem){
                    //draw reversed line
                    g.setColor(reverseColor);
                    g.fillRect(0, itemHeight * i, width, itemHeight);
                    g.setColor(normalColor);
                    g.drawString(listItems[i].string, 0,
                            itemHeight * i, Graphics.LEFT|Graphics.TOP );
                }
		else{
		    //draw normal line
		    g.setColor(normalColor);
		    g.fillRect(0, itemHeight * i, width, itemHeight);
		    g.setColor(0x000000);
		    g.drawString(listItems[i].string, 0,
				 itemHeight * i, Graphics.LEFT|Graphics.TOP );
		}
	    }else{
		//draw nothing
		g.setColor(normalColor);
		g.fillRect(0, itemHeight * i, width, itemHeight);
	    }
	}
        g.setColor(bakColor);
        g.translate(-innerLeft, -innerTop);

	g.setClip(clipX, clipY, clipWidth, clipHeight);
	g = null;
        container.endPaint();
    }

    public ListItem[] getItems()
    {
        return listItems;
    }

    public int getItemsCount()
    {
        return visibleItemCount;
    }

    public void setFocusItem(int index) throws IndexOutOfBoundsException
    {
        // -2 and -1 are accepted too; with either, no row index matches, so draw highlights
        // nothing.
        if (index < -2 || index >= visibleItemCount){
            throw new IndexOutOfBoundsException("out of boundry");
        }

        focusItem = index;
    }

    public int getFocusItem()
    {
        return focusItem;
    }

    public int getItemTopIndex()
    {
        return itemTop;
    }

    //////////////////////////////////////////////////////////////
    public void pointerPressed(int x, int y)
    {
	pointerDragged(x, y);
    }

    public void pointerDragged(int x, int y)
    {
	// The row is y divided by the row height, with no offset for the list's top, for example rows
	// of 16 and y 40 give row 2; a hit past the last row is ignored.
	int hit = y/itemHeight;
	if (hit >= visibleItemCount){
	    return;
	}
	focusItem = hit;
	draw();
    }

    public void pointerReleased(int x, int y)
    {
	int hit = y/itemHeight;
	if (hit >= visibleItemCount){
	    return;
	}
	focusItem = hit;

	WordPos wp = new WordPos(listItems[hit].data1, listItems[hit].data2);
	listClient.ListOnSelect(wp);
    }
    //////////////////////////////////////////////////////////////

    public void keyPressed(int keyCode)
    {
	WordPos wp;
	ListItem item;
	int i;

        switch(keyCode)
        {
        // ********************************************************
        case Canvas.KEY_STAR:
            // At the top row the focus stays at 0, and the list scrolls instead: the item before
            // row 0 is fetched, rows shift down, and the last row drops out.
            if (focusItem > 0){
                focusItem --;
            }
	    else{
		wp = new WordPos(listItems[0].data1, listItems[0].data2);
		item = listClient.GetPrevItem(wp);
                if (item == null){
		    break;
		}

		for (i = visibleItemCount -1; i > 0; i--){
		    listItems[i] = listItems[i-1];
		}
                listItems[0] = item;
            }
            break;

        // ********************************************************
        case Canvas.KEY_POUND:
	    //focusItem还不确定焦点到底在哪里，直到下一次列表真正的滚动了,如下
            if (focusItem < visibleItemCount -1 ){
                focusItem ++;
            }
            else{
                wp = new WordPos(listItems[visibleItemCount -1].data1, listItems[visibleItemCount -1].data2);
		item = listClient.GetNextItem(wp);
                if (item == null){
                    if (focusItem < visibleItemCount -1 ){
                        focusItem++;
                    }
                    break;
                }

                listItems[0] = null;	// release memory

                for (i = 0; i < visibleItemCount - 1; i++){
                    listItems[i] = listItems[i + 1];
                }

                listItems[visibleItemCount -1] = item;
            }
            break;

        default:
            break;
	}

	// Redraws after every key, even ignored ones.
	draw();
    }
}
