// Stand-in for the maker's library su.obvaza.yuki (directory framework): one entry of a directory list, a key and its display text.
package su.obvaza.yuki.directory;

public class MyKeyValue<K> {

	private final K key;
	private final String value;

	public MyKeyValue(K key, String value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MyKeyValue)) {
			return false;
		}
		MyKeyValue<?> other = (MyKeyValue<?>) obj;
		return key == null ? other.key == null : key.equals(other.key);
	}

	@Override
	public int hashCode() {
		return key == null ? 0 : key.hashCode();
	}

	@Override
	public String toString() {
		return value;
	}
}
