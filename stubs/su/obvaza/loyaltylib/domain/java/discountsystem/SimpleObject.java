// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): discount object: a simple object (no rate of its own).
package su.obvaza.loyaltylib.domain.java.discountsystem;

public class SimpleObject extends DiscountObject {

	private static final long serialVersionUID = 1L;

	public SimpleObject() {
	}

	@Override
	public String getName() {
		return "Простой объект";
	}
}
