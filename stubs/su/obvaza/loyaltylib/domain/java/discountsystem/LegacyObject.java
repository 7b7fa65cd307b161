// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): discount object: an object of the old format (no rate of its own).
package su.obvaza.loyaltylib.domain.java.discountsystem;

public class LegacyObject extends DiscountObject {

	private static final long serialVersionUID = 1L;

	public LegacyObject() {
	}

	@Override
	public String getName() {
		return "Объект старого формата";
	}
}
