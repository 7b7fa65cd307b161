// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): a condition on the coupon (same data as DiscountCondition).
package su.obvaza.loyaltylib.domain.java.discountsystem;

public class DiscountCouponCondition extends DiscountCondition {

	private static final long serialVersionUID = 1L;

	public DiscountCouponCondition() {
	}

	public DiscountCouponCondition(String condition, String description) {
		super(condition, description);
	}
}
