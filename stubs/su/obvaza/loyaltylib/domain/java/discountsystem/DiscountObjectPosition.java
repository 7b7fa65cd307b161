// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): discount object: each receipt position.
package su.obvaza.loyaltylib.domain.java.discountsystem;

public class DiscountObjectPosition extends DiscountObject {

	private static final long serialVersionUID = 1L;

	public DiscountObjectPosition() {
	}

	@Override
	public String getName() {
		return "Позиция";
	}
}
