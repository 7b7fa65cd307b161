// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): a condition on the card (same data as DiscountCondition).
package su.obvaza.loyaltylib.domain.java.discountsystem;

public class DiscountCardCondition extends DiscountCondition {

	private static final long serialVersionUID = 1L;

	public DiscountCardCondition() {
	}

	public DiscountCardCondition(String condition, String description) {
		super(condition, description);
	}
}
