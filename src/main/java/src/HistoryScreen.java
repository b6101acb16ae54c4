/*
 * Shows a scrolling list of recently used words from a WordStore and lets the user pick one with
 * keys, the OK command or the pointer. Two fields carry the view state: offset is the store index
 * of the first visible row and selected is the highlighted row inside the window, so the chosen
 * word is always getRecent(selected + offset). The constructor draws the title, builds the list
 * below it, fills it and makes the screen current. Opening a word or going back hands the display
 * to the parent, which must implement WordListener.
 */
package src;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HistoryScreen extends BaseCanvas implements CommandListener, ItemProvider {

	private static final Command	okCommand	= new Command("確定", Command.OK, 0);
	private static final Command	backCommand	= new Command("返回", Command.BACK, 0);
	private static final Command	helpCommand	= new Command("說明", Command.SCREEN, 0);
	private static final Command	aboutCommand	= new Command("關於", Command.SCREEN, 0);

	Displayable		parent;

	WordStore		store;

	private static final String	historyTitle	= "歷史查詢";

	CandidateList	list;
	/**
	 * Scroll position: refreshItems fills row i with the store word at i + offset.
	 */
	int				offset					= 0;
	int				selected				= 0;
	private AboutScreen	aboutScreen;

	public ItemState loadNextItem(Cursor cursor) {
		// Needn't override the method
		return null;
	}

	public ItemState loadPrevItem(Cursor cursor) {
		// Needn't override the method
		return null;
	}

	/**
	*该方法为 ItemProvider 的方法，用于选择已经显示的项目
	*/
	public void selectItem(Cursor cursor) {
		// Row clicked by pointer becomes the selection, then it is opened as with the select key.
		selected = cursor.index;
		// Pointer selection reuses the same path as the select key.
		keyPressed(MainScreen.FIRE);
	}

	public HistoryScreen(Displayable parent, WordStore store) {
		// Initialize the history screen
		this.parent = parent;
		this.store = store;

		addCommand(okCommand);
		addCommand(backCommand);
		addCommand(helpCommand);
		addCommand(aboutCommand);
		setCommandListener(this);
		// Display the history label
		Font plainFont = Font.getDefaultFont();
		int offsetY = 3;
		Graphics g = this.getBufferGraphics();
		g.setColor(0, 0, 255);
		g.drawString(historyTitle, 3, offsetY, Graphics.LEFT | Graphics.TOP);
		// The list starts below the title line with a two-pixel gap.
		offsetY += FontUtil.getFontHeight(plainFont) + 2;

		// Construct a candidate list
		try {
			list = new CandidateList(3, offsetY, getWidth() - 3, this.getHeight()
					- 2, this);
			regions.addElement(list);
		} catch (SizeException le) {}
		refreshItems();
		Display.getDisplay(getMidlet()).setCurrent(this);
	}

	/**
	*刷新显示项目
	*/
	public void refreshItems() {
		// Count should be the max amount of candidate and result available
		// Refresh the whole screen
		int number = list.getRowCount();
		ItemState[] items;
		items = list.getItems();

		// Only as many rows are filled as the store holds, e.g. 3 words in 5 rows fill rows 0 to
		// 2.
		if (store.size() < number)
			number = store.size();

		for (int i = 0; i < number; i++) {
			items[i].enabled = true;
			items[i].offset = i;
			items[i].label = store.getRecent(i + offset);
			items[i].position = i;
		}
		list.render();
	}

	public void commandAction(Command c, Displayable d) {
		// Every command goes through this cast, so the parent must implement WordListener.
		WordListener listener = (WordListener)parent;
		if (c == okCommand) {
			keyPressed(MainScreen.FIRE);
		} else if (c == backCommand) {
			// The parent is told before it becomes the current screen again.
			listener.goBack();
			Display.getDisplay(getMidlet()).setCurrent(parent);
		} else if (c == helpCommand) {
			// Help for the history screen
			Display.getDisplay(getMidlet()).setCurrent(new HelpCanvas(this, HelpCanvas.HELP_HISTORY));
		} else if (c == aboutCommand) {
			// Created on first use and kept for later requests.
			if (aboutScreen == null)
			{
				aboutScreen = new AboutScreen(this);
			}
			Display.getDisplay(getMidlet()).setCurrent(aboutScreen);
		}
	}

	protected void keyPressed(int keyCode) {
		switch (keyCode) {
			case MainScreen.FIRE:
				// Open the word
				if (store.size() == 0)
					return;
				((WordListener)parent).openWord(store.getRecent(selected + offset));
				Display.getDisplay(getMidlet()).setCurrent(parent);
				break;
			case MainScreen.DOWN:
				// Go down
				int size = store.size();
				if (size == 0)
					return;
				int count = list.getRowCount();
				// The whole history fits in the window, so only the highlight moves, stopping at
				// the last word.
				if (size <= count) {
					// no scroll
					if (selected >= size - 1)
						return;
					else {
						selected++;
						list.setSelectedIndex(selected);
						list.render();
						break;
					}
				} else if (offset + count - 1 >= size - 1) {
					// reaches end
					if (selected >= count - 1)
						return;
					else {
						selected++;
						list.setSelectedIndex(selected);
						list.render();
						break;
					}
				} else if (selected >= count - 1) {
					// not end
					offset++;
					refreshItems();
				} else {
					selected++;
					list.setSelectedIndex(selected);
					list.render();
				}
				break;
			case MainScreen.UP:
				if (offset == 0 && selected == 0)
					return;
				//Go up
				if (selected == 0) {
					offset--;
					refreshItems();
					break;
				} else {
					selected--;
					list.setSelectedIndex(selected);
					list.render();
					break;
				}
		}
	}
}
