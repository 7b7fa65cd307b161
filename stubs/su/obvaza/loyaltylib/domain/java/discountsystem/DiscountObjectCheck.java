// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): discount object: the whole receipt.
package su.obvaza.loyaltylib.domain.java.discountsystem;

public class DiscountObjectCheck extends DiscountObject {

	private static final long serialVersionUID = 1L;

	public DiscountObjectCheck() {
	}

	@Override
	public String getName() {
		return "Чек";
	}
}
