// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): rate: a price index.
package su.obvaza.loyaltylib.domain.java.discountsystem;

public class DiscountRateIndex extends DiscountRate<Integer> {

	private static final long serialVersionUID = 1L;

	public DiscountRateIndex() {
	}

	public DiscountRateIndex(Integer value) {
		super(value);
	}

	@Override
	public String getName() {
		return "Индексная";
	}

	@Override
	public String getNameTreeNode() {
		return " " + getName() + ": " + getDiscountValue() + "";
	}
}
