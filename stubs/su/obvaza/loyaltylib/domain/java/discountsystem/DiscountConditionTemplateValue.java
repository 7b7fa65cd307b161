// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): one slot of a condition template: label, widget type, value entered.
package su.obvaza.loyaltylib.domain.java.discountsystem;

import java.io.Serializable;

import su.obvaza.loyaltylib.domain.java.observable.ModelFields;

public class DiscountConditionTemplateValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String label;
	private String type;
	private String defaultValue;

	public DiscountConditionTemplateValue() {
	}

	public DiscountConditionTemplateValue(String label, String type) {
		this.label = label;
		this.type = type;
	}

	public DiscountConditionTemplateValue(String label, String type, String defaultValue) {
		this(label, type);
		this.defaultValue = defaultValue;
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
	public boolean equals(Object obj) {
		return ModelFields.valueEquals(this, obj);
	}

	@Override
	public int hashCode() {
		return ModelFields.valueHash(this);
	}
}
