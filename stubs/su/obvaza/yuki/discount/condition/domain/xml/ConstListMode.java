// Stand-in for the maker's library su.obvaza.yuki (discount condition model): how a list of constants is offered to the user.
package su.obvaza.yuki.discount.condition.domain.xml;

/**
 * Choose is a combo box, Select a radio group, Multiselect a check list (the value is a list).
 */
public enum ConstListMode {
	Choose, Select, Multiselect;

	/**
	 * Mode for a stored name, or null when the name is empty or unknown.
	 */
	public static ConstListMode fromString(String name) {
		if (name == null) {
			return null;
		}
		for (ConstListMode mode : values()) {
			if (mode.name().equalsIgnoreCase(name.trim())) {
				return mode;
			}
		}
		return null;
	}
}
