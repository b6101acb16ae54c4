/*
 * Row holding an arbitrary data object plus public label, selection, index, weight and level
 * fields. Both constructors start it unselected with a null label.
 */
package src;

class ListRow
{
	private Object data;

	public boolean selected;
	public String label;
	
	public int index;
	
	public int weight;
	public int level;
	
	public ListRow()
	{
		data = null;
		selected = false;
		label = null;
	}
	
	public ListRow(Object data)
	{
		this.data = data;
		selected = false;
		label = null;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
