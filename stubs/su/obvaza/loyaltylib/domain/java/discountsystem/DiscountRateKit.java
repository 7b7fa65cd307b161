// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): rate of an old-form kit: a rate per kit item.
package su.obvaza.loyaltylib.domain.java.discountsystem;

import java.util.ArrayList;
import java.util.List;

public class DiscountRateKit extends DiscountRate<Object> {

	private static final long serialVersionUID = 1L;

	private List<DiscountRateKitItem> kitItems = new ArrayList<>();

	public DiscountRateKit() {
	}

	public List<DiscountRateKitItem> getKitItems() {
		return kitItems;
	}

	public void setKitItems(List<DiscountRateKitItem> kitItems) {
		this.kitItems = kitItems;
		fireSave();
	}

	@Override
	public String getName() {
		return "Набор";
	}

	@Override
	public String getNameTreeNode() {
		return " " + getName() + " (позиций: " + kitItems.size() + ")";
	}
}
