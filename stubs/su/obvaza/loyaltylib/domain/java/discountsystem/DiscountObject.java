// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): what a discount applies to (receipt, position, kit...); base of the object kinds.
package su.obvaza.loyaltylib.domain.java.discountsystem;

import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;

public abstract class DiscountObject extends AbstractDiscountModel {

	private static final long serialVersionUID = 1L;

	@Override
	public Discount getParent() {
		return (Discount) parent;
	}

	public void setParent(Discount parent) {
		setParentModel(parent);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
