// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): a coupon of a discount (its number).
package su.obvaza.loyaltylib.domain.java.discountsystem;

import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;

public class Coupon extends AbstractDiscountModel {

	private static final long serialVersionUID = 1L;

	private String number;

	public Coupon() {
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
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
		return number;
	}
}
