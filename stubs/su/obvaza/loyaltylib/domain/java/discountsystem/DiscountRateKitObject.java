// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): rate of a new kit: a rate per kit item.
package su.obvaza.loyaltylib.domain.java.discountsystem;

import java.util.ArrayList;
import java.util.List;

public class DiscountRateKitObject extends DiscountRate<Object> {

	private static final long serialVersionUID = 1L;

	private List<DiscountRateKitObjectItem> kitItems = new ArrayList<>();

	public DiscountRateKitObject() {
	}

	public List<DiscountRateKitObjectItem> getKitItems() {
		return kitItems;
	}

	public void setKitItems(List<DiscountRateKitObjectItem> kitItems) {
		this.kitItems = kitItems;
		fireSave();
	}

	@Override
	public String getName() {
		return "Набор (новый)";
	}

	@Override
	public String getNameTreeNode() {
		return " " + getName() + " (позиций: " + kitItems.size() + ")";
	}
}
