// Stand-in for the maker's library su.obvaza.yuki (discount condition model): a condition template.
package su.obvaza.yuki.discount.condition.domain.xml;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * A condition template: definition is the condition text with one ${..} slot per value,
 * specification the human text with one [..] slot per value, values one entry per slot in order.
 * The order number identifies a stored template.
 */
public class ConditionTemplate {

	private Integer order = 0;
	private String definition;
	private String specification;
	private ConditionType type = ConditionType.COMMON;
	private List<ConditionTemplateValue> values = new ArrayList<ConditionTemplateValue>();
	private Set<String> tags = new LinkedHashSet<String>();
	private Set<DiscountObjectType> discountTypes = new LinkedHashSet<DiscountObjectType>();

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public ConditionType getType() {
		return type;
	}

	public void setType(ConditionType type) {
		this.type = type;
	}

	public List<ConditionTemplateValue> getValues() {
		return values;
	}

	public void setValues(List<ConditionTemplateValue> values) {
		this.values = values == null ? new ArrayList<ConditionTemplateValue>() : values;
	}

	public Set<String> getTags() {
		return tags;
	}

	public void addTag(String tag) {
		tags.add(tag);
	}

	public Set<DiscountObjectType> getDiscountTypes() {
		return discountTypes;
	}

	public void addDiscountType(DiscountObjectType discountType) {
		discountTypes.add(discountType);
	}

	/**
	 * Deep copy: the values are new objects, so filling the copy leaves this template unchanged.
	 */
	public ConditionTemplate copy() {
		ConditionTemplate copy = new ConditionTemplate();
		copy.order = order;
		copy.definition = definition;
		copy.specification = specification;
		copy.type = type;
		for (ConditionTemplateValue value : values) {
			copy.values.add(value.copy());
		}
		copy.tags.addAll(tags);
		copy.discountTypes.addAll(discountTypes);
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ConditionTemplate)) {
			return false;
		}
		ConditionTemplate other = (ConditionTemplate) obj;
		return Objects.equals(order, other.order) && Objects.equals(definition, other.definition)
				&& Objects.equals(specification, other.specification) && type == other.type;
	}

	@Override
	public int hashCode() {
		return Objects.hash(order, definition, specification, type);
	}

	@Override
	public String toString() {
		return order + ": " + specification;
	}
}
