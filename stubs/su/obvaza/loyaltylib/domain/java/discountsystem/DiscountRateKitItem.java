// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): the rate of one item of an old-form kit.
package su.obvaza.loyaltylib.domain.java.discountsystem;

import java.io.Serializable;

import su.obvaza.loyaltylib.domain.java.observable.ModelFields;

public class DiscountRateKitItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private DiscountRate discountRate;
	private DiscountObjectKitItem discountObjectKitItem;

	public DiscountRateKitItem() {
	}

	public DiscountRate getDiscountRate() {
		return discountRate;
	}

	public void setDiscountRate(DiscountRate discountRate) {
		this.discountRate = discountRate;
	}

	public DiscountObjectKitItem getDiscountObjectKitItem() {
		return discountObjectKitItem;
	}

	public void setDiscountObjectKitItem(DiscountObjectKitItem discountObjectKitItem) {
		this.discountObjectKitItem = discountObjectKitItem;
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
