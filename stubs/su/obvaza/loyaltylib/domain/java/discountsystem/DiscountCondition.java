// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): a condition of a discount: a Python expression with its description and the template it was made from.
package su.obvaza.loyaltylib.domain.java.discountsystem;

import org.apache.commons.lang.StringUtils;

import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;
import su.obvaza.loyaltylib.domain.java.observable.ModelFields;

public class DiscountCondition extends AbstractDiscountModel {

	private static final long serialVersionUID = 1L;

	private String condition;
	private String description;
	private DiscountConditionTemplate template;

	/** A new condition has empty text and description (the constructor dialog compares them with its fields). */
	public DiscountCondition() {
		this("", "");
	}

	public DiscountCondition(String condition, String description) {
		this.condition = condition;
		this.description = description;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
		fireSave();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
		fireSave();
	}

	public DiscountConditionTemplate getTemplate() {
		return template;
	}

	public void setTemplate(DiscountConditionTemplate template) {
		this.template = template;
		fireSave();
	}

	@Override
	public Discount getParent() {
		return (Discount) parent;
	}

	public void setParent(Discount parent) {
		setParentModel(parent);
	}

	/** Same kind, text, description and template; the parent is not compared. */
	public boolean equalsWithoutParent(Object other) {
		return ModelFields.valueEquals(this, other);
	}

	@Override
	public String getName() {
		return StringUtils.isNotBlank(description) ? description : condition;
	}

	@Override
	public String getNameTreeNode() {
		return " " + condition + (StringUtils.isNotBlank(description) ? " (" + description + ")" : "");
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + condition + "]";
	}
}
