// Stand-in for the maker's library su.obvaza.yuki (discount condition model): the kind of input widget for one value of a condition.
package su.obvaza.yuki.discount.condition.domain.xml;

/**
 * Widget type of a condition value. The constant name is the type name stored in templates and
 * data files, so {@link #toString()} and {@link #getControlTypeFromString(String)} round-trip it.
 */
public enum ConstructorWidgetType {
	Unknown, Text, MultiText, String, MultiString, Numeric, Int, MultiInt, Double, MultiDouble,
	Date, Time, Datetime, Code, Codes, Barcode, Barcodes, InventOption, InventOptions,
	ClientOption, ClientOptions, InventGroup, InventGroups, Client, Clients, Card, Cards,
	CardGroup, CardGroups, Catalog, Catalogs, CatalogsInt, Valut, Valuts;

	/**
	 * Type for a stored name; unknown or empty names (custom types) give Unknown.
	 */
	public static ConstructorWidgetType getControlTypeFromString(java.lang.String xmlType) {
		if (xmlType == null) {
			return Unknown;
		}
		for (ConstructorWidgetType type : values()) {
			if (type.name().equalsIgnoreCase(xmlType.trim())) {
				return type;
			}
		}
		return Unknown;
	}

	@Override
	public java.lang.String toString() {
		return name();
	}
}
