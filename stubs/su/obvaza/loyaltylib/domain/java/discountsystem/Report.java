// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): a report printed in the receipt (type and value).
package su.obvaza.loyaltylib.domain.java.discountsystem;

import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;

public class Report extends AbstractDiscountModel {

	private static final long serialVersionUID = 1L;

	private String type;
	private String value;

	public Report() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
		fireSave();
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
		fireSave();
	}

	@Override
	public Discount getParent() {
		return (Discount) parent;
	}

	public void setParent(Discount parent) {
		setParentModel(parent);
	}

	@Override
	public String getName() {
		return type;
	}
}
