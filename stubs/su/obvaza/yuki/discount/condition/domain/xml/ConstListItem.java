// Stand-in for the maker's library su.obvaza.yuki (discount condition model): one constant of a list: text shown and value written.
package su.obvaza.yuki.discount.condition.domain.xml;

public class ConstListItem {

	private final String display;
	private final String value;

	public ConstListItem(String display, String value) {
		this.display = display;
		this.value = value;
	}

	public String getDisplay() {
		return display;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return display + "=" + value;
	}
}
