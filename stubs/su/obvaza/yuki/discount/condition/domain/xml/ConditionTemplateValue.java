// Stand-in for the maker's library su.obvaza.yuki (discount condition model): one value slot of a condition template.
package su.obvaza.yuki.discount.condition.domain.xml;

/**
 * Label shown to the user, type (a ConstructorWidgetType name or a custom type name) and default.
 */
public class ConditionTemplateValue {

	private String label;
	private String type;
	private String defaultValue;

	public ConditionTemplateValue(String label, String type, String defaultValue) {
		this.label = label;
		this.type = type;
		this.defaultValue = defaultValue;
	}

	public ConditionTemplateValue copy() {
		return new ConditionTemplateValue(label, type, defaultValue);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	public String toString() {
		return label + " (" + type + ") = " + defaultValue;
	}
}
