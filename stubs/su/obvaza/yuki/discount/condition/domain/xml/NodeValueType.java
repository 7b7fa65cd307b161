// Stand-in for the maker's library su.obvaza.yuki (discount condition model): the value of a tree property, function parameter or return.
package su.obvaza.yuki.discount.condition.domain.xml;

/**
 * Widget type of the value, the type name stored in templates (xmlType) and a default.
 */
public class NodeValueType {

	private ConstructorWidgetType type;
	private String xmlType;
	private String defaultValue;

	public NodeValueType(String xmlType, String defaultValue) {
		this.xmlType = xmlType;
		this.type = ConstructorWidgetType.getControlTypeFromString(xmlType);
		this.defaultValue = defaultValue;
	}

	public ConstructorWidgetType getType() {
		return type;
	}

	protected void setType(ConstructorWidgetType type) {
		this.type = type;
	}

	public String getXmlType() {
		return xmlType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public NodeValueType copy() {
		NodeValueType copy = new NodeValueType(xmlType, defaultValue);
		copy.type = type;
		return copy;
	}
}
