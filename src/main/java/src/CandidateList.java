package src;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 候选列表.
 */
class CandidateList extends Region
{
  /**
   * 构造函数.
   * @param l  左边界.
   * @param t  顶边界.
   * @param maxX  右边界.
   * @param maxY  底线坐标.
   * @param screen  引用所在的画布对象.
   * @throws SizeException 可显示的行数不足一行时.
   * @throws IllegalArgumentException
   */
  public CandidateList(int l, int t, int maxX, int maxY, BaseCanvas screen)
      throws SizeException, IllegalArgumentException
  {
    super(l, t, maxX, maxY, screen);
    CandidateList.this.arrayView = (EntryProvider) screen;
    this.x = l - 1;
    this.y = t - 1;
    this.width = maxX - 1;
    this.bottomY = this.bottom - 1;
    rowHeight = Font.getDefaultFont().getHeight() + 4;
    // Rows that fit from y to bottomY inclusive; each row is the font height plus 4 pixels.
    rowCount = (bottomY - y + 1) / rowHeight;
    
    if (rowCount <= 0)
    {
      throw new SizeException("Size too small");
    }
    items = new ItemState[rowCount];
    for (int i = 0; i < rowCount; i++)
    {
      items[i] = new ItemState();
    }
    clearBackground();
  }
      
  /**
   * 清除背景为白色.
   */
  private void clearBackground()
  {
    canvas.onUpdate();
    Graphics g = canvas.getBufferGraphics();
    int oldColor = g.getColor();
    g.setColor(255, 255, 255);
    g.fillRect(left, top, right - left + 1, bottom - top + 1);
    g.setColor(oldColor);
    canvas.requestRepaint();
  }
  
  public void render()
  {
	  canvas.onUpdate();
	  
    Graphics g = canvas.getBufferGraphics();
    // Save canvas
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    
    // Trims 3 pixels off the right of the clip during drawing; restored at the end.
    g.setClip(clipX, clipY, clipWidth-3, clipHeight);
    
    int color = g.getColor();
    g.translate(x, y);
    int W = width - x + 1;
    ItemState item;
    for (int i = 0; i < rowCount; i++)
    {
      item = items[i];
      // Empty or invalid rows are filled blank, in the same place as the valid rows.
      if (item == null || !item.enabled)
      {
        //画背景
        g.setColor(CandidateList.COLOR_WHITE);
        g.fillRect(0, rowHeight * i, W, rowHeight);
      }
      else 
      {
        if (i == selectedIndex)
        {
          //画选择的背景
          g.setColor(COLOR_HIGHLIGHT);
          g.fillRect(0, rowHeight * i, W, rowHeight);
          //画文字
          g.setColor(COLOR_WHITE);
          g.drawString(item.label, 0, rowHeight * i, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
          //画背景
          g.setColor(COLOR_WHITE);
          g.fillRect(0, rowHeight * i, W, rowHeight);
          //画文字
          g.setColor(0);
          g.drawString(item.label, 0, rowHeight * i, Graphics.TOP | Graphics.LEFT);
        }
      }
    }  
    g.setColor(color);
    g.translate(-x, -y);
    // Restore canvas
    g.setClip(clipX, clipY, clipWidth, clipHeight);
    g = null;
    canvas.requestRepaint();
  }

  public ItemState[] getItems()
  {
    return items;
  }
  
  public int getRowCount()
  {
    return rowCount;
  }

  /**
   * 设置被选定的项.
   *
   */
  public void setSelectedIndex(int index) throws IndexOutOfBoundsException{

    // Accepts -2 and -1 as well as 0 to rowCount-1.
    if (index < -2 || index >= rowCount){
      throw new IndexOutOfBoundsException("out of boundry");
    }

    selectedIndex = index;
  }

  /**
   * 获得选择到的项.
   * @return  返回选中的项的序号.
   */
  public int getSelectedIndex(){
    return selectedIndex;
  }
  
  public int getTopIndex()
  {
    return topIndex;
  }

  /**
   * 触笔按下.
   * @param x  横坐标
   * @param y  纵坐标
   */
  public void onPointerPressed(int x, int y){  
	selectRow(x, y);
  }
  
  /**
   * y must be relative to the list top; rows below the last are ignored, but a negative y gives a
   * negative index.
   */
  public void selectRow(int x, int y)
  {
	  int num = y / rowHeight;
	  if (num >= rowCount) return;
	  selectedIndex = num;
	  render();
  }

  public void activateRow(int x, int y)
  {
	  int num = y / rowHeight;
	  if (num >= rowCount) return;
	  selectedIndex = num;
	  // Asks the provider to select the entry stored in the tapped row.
	  Cursor cursor = new Cursor(items[num].position, items[num].offset);
	    arrayView.selectEntry(cursor); 
  }

  /**
   * 处理按键,移动选定的项并在需要时翻入新项.
   * @param keyCode 按键码.
   */
  public void moveSelection(int keyCode)
  {
	  int topIndex = this.topIndex + rowCount / 2;
    ItemState newItem;
    
    Cursor cursor;
    
    switch (keyCode)
    {
    // 向下
    case BaseCanvas.KEY_POUND:
    	if (selectedIndex < rowCount - 1) {
    		selectedIndex++;
    	}
    	else {
    		// 是最后一行,取下一项
    		cursor = new Cursor(items[rowCount-1].position, items[rowCount-1].offset);
    		newItem = arrayView.nextEntry(cursor);
    		if (newItem == null) {
    			if (selectedIndex < this.rowCount - 1) {
    				selectedIndex++;
    			}
    		}
    		else {
    			//覆盖旧项
    			items[0] = null;
    			for (int i = 0; i < rowCount - 1; i++) items[i] = items[i + 1];
    			items[rowCount - 1] = newItem;
    		}
    	}
      break;
    // 向上
    case BaseCanvas.KEY_STAR:
    	if (selectedIndex > 0)
    		selectedIndex--;
    	else {
    		cursor = new Cursor(items[0].position, items[0].offset);
    		newItem = arrayView.previousEntry(cursor);
    		if (newItem == null) break;
    		for (int i = rowCount - 1; i > 0; i--) items[i] = items[i-1];
    		items[0] = newItem;
    	}
    // Falls through from the up case; other keys only trigger a redraw.
    default:
    }
    render();
  }

  /**
   * 记录项.
   */
  private ItemState[] items;

  /**
   * 被选定的项的序号.
   */
  private int selectedIndex;

  /**
   * 最大可显示的行数.
   */
  private int rowCount;

  /**
   * 记录的起始项索引.
   */
  private int topIndex;

  /**
   * 左边界减一.
   */
  private int x;

  /**
   * 顶边界减一.
   */
  private int y;

  /**
   * 右边界减一.
   */
  private int width;

  /**
   * 底边界减一.
   */
  private int bottomY;

  /**
   * 对象的引用.
   */
  private EntryProvider arrayView;

  private int rowHeight;
  
  private static int COLOR_WHITE = 0xffffff;
  private static int COLOR_HIGHLIGHT = 0x07a957; 
}
