// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): discount object: a kit of goods (old form, items by goods or catalog codes).
package su.obvaza.loyaltylib.domain.java.discountsystem;

import java.util.ArrayList;
import java.util.List;

public class DiscountObjectKit extends DiscountObject {

	private static final long serialVersionUID = 1L;

	private String name;
	private Integer maxtimes;
	private boolean maxTimesNotSpecified;
	private String kittype;
	private List<DiscountObjectKitItem> listKitItems = new ArrayList<>();

	public DiscountObjectKit() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		fireSave();
	}

	public Integer getMaxtimes() {
		return maxtimes;
	}

	public void setMaxtimes(Integer maxtimes) {
		this.maxtimes = maxtimes;
		fireSave();
	}

	public boolean isMaxTimesNotSpecified() {
		return maxTimesNotSpecified;
	}

	public void setMaxTimesNotSpecified(boolean maxTimesNotSpecified) {
		this.maxTimesNotSpecified = maxTimesNotSpecified;
		fireSave();
	}

	public String getKittype() {
		return kittype;
	}

	public void setKittype(String kittype) {
		this.kittype = kittype;
		fireSave();
	}

	public List<DiscountObjectKitItem> getListKitItems() {
		return listKitItems;
	}

	public void setListKitItems(List<DiscountObjectKitItem> listKitItems) {
		this.listKitItems = listKitItems;
		fireSave();
	}

	@Override
	public String getNameTreeNode() {
		return " Набор: " + name;
	}
}
