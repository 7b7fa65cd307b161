// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): the template a condition was filled from: definition with ${..} slots, specification with [..] slots, the slot values.
package su.obvaza.loyaltylib.domain.java.discountsystem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import su.obvaza.loyaltylib.domain.java.observable.ModelFields;

public class DiscountConditionTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	private String specification;
	private String definition;
	private List<DiscountConditionTemplateValue> values = new ArrayList<>();

	public DiscountConditionTemplate() {
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public List<DiscountConditionTemplateValue> getValues() {
		return values;
	}

	public void setValues(List<DiscountConditionTemplateValue> values) {
		this.values = values;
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
