/*
 * Lists entries of a WordStore in a scrolling CandidateList under a blue title, and hands the
 * chosen entry back to the screen that opened it. topIndex is the store position shown in the
 * list's first row and cursorRow is the highlighted row, so the selected entry is always
 * getRecent(topIndex + cursorRow). Key handling moves these two values, and reloadList refills the
 * rows starting from topIndex. The caller must implement SelectionListener, which receives
 * onSelect or onBack before the display returns to it.
 */
package src;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BookmarkScreen extends BaseCanvas implements CommandListener, EntryProvider
{
	private static final Command okCommand = new Command("\u78ba\u5b9a", Command.OK, 0);	
	private static final Command backCommand = new Command("\u8fd4\u56de", Command.BACK, 0);
	private static final Command deleteCommand = new Command("\u522a\u9664", Command.SCREEN, 0);
	private static final Command deleteAllCommand = new Command("\u522a\u9664\u5168\u90e8", Command.SCREEN, 0);
	private static final Command helpCommand = new Command("\u8aaa\u660e", Command.SCREEN, 0);
	private static final Command aboutCommand = new Command("\u95dc\u65bc", Command.SCREEN, 0);

	private static final String title = "\u66f8\u7c64";
	
	/**
	 * Cast to SelectionListener whenever a command or selection needs it, so it must implement
	 * that interface.
	 */
	Displayable callerScreen;
	
	WordStore bookmarks;
	
	int cursorRow = 0;
	
	CandidateList list;
	
	int topIndex = 0;
	
	public BookmarkScreen(Displayable callerScreen, WordStore bookmarks)
	{
		this.callerScreen = callerScreen;
		this.bookmarks = bookmarks;
		
		addCommand(okCommand);
		addCommand(backCommand);
		addCommand(deleteAllCommand);
		addCommand(helpCommand);
		addCommand(aboutCommand);
		setCommandListener(this);
		
		// The title is drawn into the buffer only once, here. The list then starts below the 3 px
		// top margin plus one font height plus 2 px.
		Font font =  Font.getDefaultFont();
		int yoffset = 3;
		
		Graphics bufferGraphics = getBufferGraphics();

		bufferGraphics.setColor(0, 0, 255);
		bufferGraphics.drawString(title, 3, yoffset, Graphics.TOP | Graphics.LEFT);
		yoffset += font.getHeight() + 2;
		
		try
		{
			// On SizeException the stack trace is printed and list is left null.
			list = new CandidateList(3, yoffset, getWidth() - 3, getHeight() - 2, this);
			regions.addElement(list);
		}
		catch(SizeException e)
		{
			e.printStackTrace();
		}
		
		reloadList();

		Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(this);
	}
	
	public void commandAction(Command cmd, Displayable displayable) 
	{
		// The cast runs for every command, including help and about.
		SelectionListener listener = (SelectionListener) callerScreen;

		if(cmd == okCommand)
		{
			// OK takes the same path as the FIRE key.
			keyPressed(MainScreen.FIRE);
		} else if(cmd == backCommand)
		{
			listener.onBack();
			Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(callerScreen);
		} else if(cmd == deleteCommand)
		{
			if(bookmarks.size() == 0)
			{
				return;
			}
			
			// Removes the entry under the highlight. Every row is then blanked before the refill,
			// so rows past the end of the shorter store come out empty rather than stale.
			bookmarks.removeWord(bookmarks.getRecent(cursorRow + topIndex));
			
			clearRows();
			reloadList();
		} else if(cmd == deleteAllCommand)
		{
			if(bookmarks.size() == 0)
			{
				return;
			}
			// last is the store position of the list's bottom row, taken before the store is
			// cleared.
			int rows = list.getRowCount();
			int last = topIndex + rows - 1;
			bookmarks.deleteStore();
			
			if(last == bookmarks.size() - 1)
			{
				topIndex--;
			}

			clearRows();
			reloadList();
		} else if(cmd == helpCommand)
		{
			Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(new HelpCanvas(this, HelpCanvas.HELP_BOOKMARK));
		} else if(cmd == aboutCommand)
		{
			Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(new AboutScreen(this));
		}
	}

	/**
	 * Enables every row, gives each an empty label and its own row number as offset, then clears
	 * the selection. Any IndexOutOfBoundsException from clearing the selection is ignored.
	 */
	private void clearRows()
	{
		int rows = list.getRowCount();
		ItemState [] items = list.getItems();

		for(int i = 0; i < rows; i++)
		{
			items[i].enabled = true;
			items[i].offset = i;
			items[i].label = "";
		}

		try
		{
			list.setSelectedIndex(-1);
		}
		catch(IndexOutOfBoundsException e)
		{
			//ignore
		}
	}
	
	public void reloadList()
	{
		int rows = list.getRowCount();
		ItemState [] items = list.getItems();

		// Only as many rows as there are entries get filled. For example, 3 bookmarks with 6 rows
		// fill rows 0 to 2 and leave rows 3 to 5 as they were, which is why callers run clearRows
		// first after a removal.
		if(bookmarks.size() < rows)
		{
			rows = bookmarks.size();
		}

		if(rows != 0)
		{
			for(int i = 0; i < rows; i++)
			{
				items[i].enabled = true;
				items[i].offset = i;
				items[i].label = bookmarks.getRecent(topIndex + i);
			}
		}
		else
		{
			// With an empty store no row is filled and the selection is cleared.
			try
			{
				list.setSelectedIndex(-1);
			}
			catch(IndexOutOfBoundsException e)
			{
				//ignore
			}	
		}
		
		list.render();
	}
	
	protected void keyPressed(int keyCode)
	{
		switch(keyCode)
		{
			case MainScreen.DOWN: // down

				int count = bookmarks.size();

				if(count == 0)
				{
					return;
				}

				int rows = list.getRowCount();

				// Every entry fits on screen, so only the cursor moves, and it stops at the last
				// entry.
				if(count <= rows)
				{
					if(cursorRow >= count - 1)
					{
						return;
					}

					list.setSelectedIndex(++cursorRow);
					list.render();
				} else
				{
					// The last entry is already in view, so the cursor moves down to the bottom
					// row and stops there.
					if(topIndex + rows - 1 >= count - 1)
					{
						if(cursorRow >= rows - 1)
						{
							return;
						}
						
						list.setSelectedIndex(++cursorRow);
						list.render();
					} else
					{
						// More entries lie below, so the bottom row scrolls instead. For example,
						// with 10 entries, 6 rows, topIndex 2 and cursorRow 5: 2 + 6 - 1 = 7 < 9,
						// so topIndex becomes 3 and the rows show entries 3 to 8.
						if(cursorRow >= rows - 1)
						{
							topIndex++;
							reloadList();
						} else
						{
							list.setSelectedIndex(++cursorRow);
							list.render();
						}
					}
				}
				break;
			case MainScreen.UP: // up
				
				if(topIndex == 0 && cursorRow == 0)
				{
					return;
				}
				
				// On row 0 the list scrolls up one entry and the cursor stays on the top row.
				if(cursorRow == 0)
				{
					topIndex--; 
					reloadList();
				} else
				{
					list.setSelectedIndex(--cursorRow);
					list.render();
				}
				break;
			case MainScreen.FIRE: // select

				if(bookmarks.size() == 0)
				{
					return;
				}

				((SelectionListener)callerScreen).onSelect(bookmarks.getRecent(cursorRow + topIndex));
				Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(callerScreen);
			
				break;
		}
	}
	
	/**
	 * Always returns null, as previousEntry does; rows are filled directly by reloadList.
	 */
	public ItemState nextEntry(Cursor cursor) 
	{
		return null;
	}

	public ItemState previousEntry(Cursor cursor) 
	{
		return null;
	}

	/**
	 * Sets cursorRow to the cursor's row and runs the FIRE path, so the entry at topIndex plus
	 * that row is handed to the caller.
	 */
	public void selectEntry(Cursor cursor)
	{
		cursorRow = cursor.index;
		keyPressed(MainScreen.FIRE);
	}
}
