// Stand-in for the maker's library su.obvaza.yuki (directory framework): an ordered list of key/display-text pairs, used as combo and check-group input.
package su.obvaza.yuki.directory;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DirectoryList<K> extends AbstractCollection<MyKeyValue<K>> {

	private final List<MyKeyValue<K>> items = new ArrayList<MyKeyValue<K>>();

	public DirectoryList() {
	}

	public DirectoryList<K> add(K key, String displayValue) {
		items.add(new MyKeyValue<K>(key, displayValue));
		return this;
	}

	@Override
	public boolean add(MyKeyValue<K> item) {
		return items.add(item);
	}

	public MyKeyValue<K> get(int index) {
		return items.get(index);
	}

	/** The display text of the entry with this key, or null when there is none. */
	public String getDisplayValue(Object key) {
		MyKeyValue<K> item = getItem(key);
		return item == null ? null : item.getValue();
	}

	/** The entry with this key (keys compare by equals, or by text when the types differ). */
	public MyKeyValue<K> getItem(Object key) {
		for (MyKeyValue<K> item : items) {
			Object k = item.getKey();
			if (k == null ? key == null : k.equals(key)) {
				return item;
			}
		}
		if (key != null) {
			for (MyKeyValue<K> item : items) {
				if (item.getKey() != null && item.getKey().toString().equals(key.toString())) {
					return item;
				}
			}
		}
		return null;
	}

	@Override
	public Iterator<MyKeyValue<K>> iterator() {
		return items.iterator();
	}

	@Override
	public int size() {
		return items.size();
	}

	/** The keys of the given entries, as text. */
	public static List<String> getDataValues(MyKeyValue[] values) {
		List<String> result = new ArrayList<String>();
		if (values != null) {
			for (MyKeyValue value : values) {
				result.add(value.getKey() == null ? null : value.getKey().toString());
			}
		}
		return result;
	}
}
