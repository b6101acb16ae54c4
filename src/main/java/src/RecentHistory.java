/*
 * Keeps at most capacity strings in insertion order, dropping the oldest when full, and reads them
 * back newest first.
 */
package src;

import java.util.Enumeration;
import java.util.Vector;

public class RecentHistory {
	private int capacity;
	private Vector items;

	public RecentHistory(int capacity) {
		this.items = new Vector(capacity);
		this.capacity = capacity;
	}

	public void addItem(String item) {
		// Example with capacity 3: adding a, b, c, d leaves b, c, d, and getItem(0) then returns
		// d.
		if (size() >= this.capacity) {
			this.items.removeElementAt(0);
		}
		this.items.addElement(item);
	}

	public boolean addIfAbsent(String s) {
		for (Enumeration enumeration = this.items.elements(); enumeration
				.hasMoreElements();) {
			String item = (String) enumeration.nextElement();
			// Exact, case-sensitive match, unlike removeItem.
			if (item.compareTo(s) == 0) {
				return false;
			}
		}

		addItem(s);
		return true;
	}

	public boolean removeItem(String name) {
		String lowerName = name.toLowerCase();
		int size = this.items.size();
		try {
			for (int i = 0; i < size; i++) {
				String recent = (String) this.items.elementAt(i);
				String lower = recent.toLowerCase();
				// Case-insensitive; only the first match is removed, and returning at once keeps i
				// inside the shrunk vector.
				if (lower.compareTo(lowerName) == 0) {
					this.items.removeElementAt(i);
					return true;
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			return false;
		}
		return false;

	}

	public void clear() {
		items.removeAllElements();
	}

	public String getItem(int i) {
		// Index 0 is the newest item; an index outside 0 to size-1 makes Vector throw
		// ArrayIndexOutOfBoundsException.
		return (String) items.elementAt(size() - i - 1);
	}

	public int getCapacity() {
		return capacity;
	}

	public int size() {
		return this.items.size();
	}

	public void removeFirst() {
		if (!items.isEmpty()) {
			items.removeElementAt(0);
		}
	}
}
