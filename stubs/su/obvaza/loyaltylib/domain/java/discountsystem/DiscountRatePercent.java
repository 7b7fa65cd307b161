// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): rate: a percent (scale 1).
package su.obvaza.loyaltylib.domain.java.discountsystem;

import java.math.BigDecimal;

public class DiscountRatePercent extends DiscountRate<BigDecimal> {

	private static final long serialVersionUID = 1L;

	public DiscountRatePercent() {
	}

	public DiscountRatePercent(BigDecimal value) {
		super(value);
	}

	@Override
	public String getName() {
		return "Процентная";
	}

	@Override
	public String getNameTreeNode() {
		return " " + getName() + ": " + getDiscountValue() + " %";
	}
}
