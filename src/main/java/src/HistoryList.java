package src;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Fixed-capacity word list where the newest word is at the end; adding to a full list drops the
 * oldest first.
 */
public class HistoryList {
    private Vector items;
    private int capacity;

    public HistoryList(int capacity) {

        items = new Vector(capacity);
        this.capacity = capacity;
    }

    public void removeOldest() {
        if (items.isEmpty() == false) {
            items.removeElementAt(0);
        }
    }

    public void add(String item) {
        if (size() >= capacity) {
            items.removeElementAt(0);
        }
        items.addElement(item);
    }

    /**
     * Matching ignores case and removes only the first match.
     */
    public boolean remove(String text) {
        text = text.toLowerCase();
        int size = items.size();

        try {
            for (int i = 0; i < size; i++) {
                String v = (String) items.elementAt(i);
                if (v.toLowerCase().compareTo(text) == 0) {
                    items.removeElementAt(i);
                    return true;
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
        return false;
    }

    public void clear() {
        items.removeAllElements();
    }

	/**
	 * Unlike remove, the duplicate check here is case-sensitive.
	 */
	public boolean addIfAbsent(String nv) {
		Enumeration elements = items.elements();
		while (elements.hasMoreElements()) {
			String name = (String) (elements.nextElement());
			if (name.compareTo(nv) == 0) {
				return false;
			}
		}
		this.add(nv);
		return true;
	}
    public int size() {
        return items.size();
    }

    /**
     * Index 0 is the newest word; an index of size or more throws.
     */
    public String getRecent(int index) {
        return (String) items.elementAt(size() - index - 1);
    }
    public int getCapacity() {
        return capacity;
    }
}
