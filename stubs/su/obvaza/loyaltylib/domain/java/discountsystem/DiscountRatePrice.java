// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): rate: a fixed price (scale 2).
package su.obvaza.loyaltylib.domain.java.discountsystem;

import java.math.BigDecimal;

public class DiscountRatePrice extends DiscountRate<BigDecimal> {

	private static final long serialVersionUID = 1L;

	public DiscountRatePrice() {
	}

	public DiscountRatePrice(BigDecimal value) {
		super(value);
	}

	@Override
	public String getName() {
		return "Фиксированная цена";
	}

	@Override
	public String getNameTreeNode() {
		return " " + getName() + ": " + getDiscountValue() + " руб.";
	}
}
