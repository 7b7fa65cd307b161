// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): a counter a discount keeps: id, formula rate, per position or not.
package su.obvaza.loyaltylib.domain.java.discountsystem;

import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;

public class Counter extends AbstractDiscountModel {

	private static final long serialVersionUID = 1L;

	private String counterId;
	private DiscountRate rate;
	private Boolean position;

	public Counter() {
	}

	public String getCounterId() {
		return counterId;
	}

	public void setCounterId(String counterId) {
		this.counterId = counterId;
		fireSave();
	}

	public DiscountRate getRate() {
		return rate;
	}

	public void setRate(DiscountRate rate) {
		this.rate = rate;
		fireSave();
	}

	public Boolean getPosition() {
		return position;
	}

	public void setPosition(Boolean position) {
		this.position = position;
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
		return counterId;
	}
}
