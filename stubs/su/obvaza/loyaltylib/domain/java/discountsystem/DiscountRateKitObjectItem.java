// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): the rate of one item of a new kit.
package su.obvaza.loyaltylib.domain.java.discountsystem;

import java.io.Serializable;

import su.obvaza.loyaltylib.domain.java.observable.ModelFields;

public class DiscountRateKitObjectItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private DiscountRate discountRate;
	private DiscountKitObjectItem discountKitObjectItem;

	public DiscountRateKitObjectItem() {
	}

	public DiscountRate getDiscountRate() {
		return discountRate;
	}

	public void setDiscountRate(DiscountRate discountRate) {
		this.discountRate = discountRate;
	}

	public DiscountKitObjectItem getDiscountKitObjectItem() {
		return discountKitObjectItem;
	}

	public void setDiscountKitObjectItem(DiscountKitObjectItem discountKitObjectItem) {
		this.discountKitObjectItem = discountKitObjectItem;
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
