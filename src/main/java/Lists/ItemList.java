package Lists;

import java.util.ArrayList;

/** The list behind every list class: getItem gives null out of range, getIX -1 when absent. */
public class ItemList<T> {
	ArrayList<T> items = new ArrayList<T>();

	public int getSize() {
		return items.size();
	}

	public T getItem(int i) {
		if (i < 0 || i >= items.size()) return null;
		return items.get(i);
	}

	public void addItem(T x) {
		items.add(x);
	}

	public void delItem(int i) {
		items.remove(i);
	}

	public int getIX(T x) {
		return items.indexOf(x);
	}
}
