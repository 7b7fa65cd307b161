// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): rate: a sum off (scale 2).
package su.obvaza.loyaltylib.domain.java.discountsystem;

import java.math.BigDecimal;

public class DiscountRateSum extends DiscountRate<BigDecimal> {

	private static final long serialVersionUID = 1L;

	public DiscountRateSum() {
	}

	public DiscountRateSum(BigDecimal value) {
		super(value);
	}

	@Override
	public String getName() {
		return "Суммовая";
	}

	@Override
	public String getNameTreeNode() {
		return " " + getName() + ": " + getDiscountValue() + " руб.";
	}
}
