package su.obvaza.discountmanager.dialogs.discountsystem;

import java.util.LinkedHashMap;
import java.util.Map;

import su.obvaza.yuki.discount.condition.domain.xml.ConstListMode;
import su.obvaza.yuki.discount.condition.domain.xml.ConstructorWidgetType;

/**
 * What one input control of a template or constructor value is made of: its label, widget type,
 * default value and, for a constant list, the list's mode and its items (display text to value, in
 * the list's order).
 */
public class ParsedControlsMeta {

	private String label;
	private ConstructorWidgetType type;
	private String defaultValue;
	private ConstListMode constListType;
	private Map<String, String> values = new LinkedHashMap<String, String>();

	public ParsedControlsMeta() {
	}

	public ParsedControlsMeta(ConstructorWidgetType type, String label) {
		this.type = type;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public ConstructorWidgetType getType() {
		return type;
	}

	public void setType(ConstructorWidgetType type) {
		this.type = type;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public ConstListMode getConstListType() {
		return constListType;
	}

	public void setConstListType(ConstListMode constListType) {
		this.constListType = constListType;
	}

	public void addValue(String display, String value) {
		values.put(display, value);
	}

	public Map<String, String> getValues() {
		return values;
	}
}
