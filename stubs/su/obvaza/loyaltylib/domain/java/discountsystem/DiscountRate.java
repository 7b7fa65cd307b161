// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): the rate (result) of a discount; T is the kind of its value.
package su.obvaza.loyaltylib.domain.java.discountsystem;

import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;

public abstract class DiscountRate<T> extends AbstractDiscountModel {

	private static final long serialVersionUID = 1L;

	private T discountValue;
	private String discountRateType;

	protected DiscountRate() {
	}

	protected DiscountRate(T discountValue) {
		this.discountValue = discountValue;
	}

	protected DiscountRate(T discountValue, String discountRateType) {
		this.discountValue = discountValue;
		this.discountRateType = discountRateType;
	}

	public T getDiscountValue() {
		return discountValue;
	}

	public void setDiscountValue(T discountValue) {
		this.discountValue = discountValue;
		fireSave();
	}

	public String getDiscountRateType() {
		return discountRateType;
	}

	public void setDiscountRateType(String discountRateType) {
		this.discountRateType = discountRateType;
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
	public String getNameTreeNode() {
		return " " + getName() + ": " + discountValue;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + discountValue + "]";
	}
}
