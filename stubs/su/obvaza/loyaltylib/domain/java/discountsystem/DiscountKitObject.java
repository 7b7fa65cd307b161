// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): discount object: a kit with the smallest discount (items by catalogs, each with conditions).
package su.obvaza.loyaltylib.domain.java.discountsystem;

import java.util.ArrayList;
import java.util.List;

public class DiscountKitObject extends DiscountObject {

	private static final long serialVersionUID = 1L;

	private String name;
	private Integer maxtimes;
	private boolean maxTimesNotSpecified;
	private String kittype;
	private boolean byTmc;
	private boolean cartesian;
	private boolean distributeByCheck;
	private List<DiscountKitObjectItem> listKitItems = new ArrayList<>();

	public DiscountKitObject() {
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

	public boolean isByTmc() {
		return byTmc;
	}

	public void setByTmc(boolean byTmc) {
		this.byTmc = byTmc;
		fireSave();
	}

	public boolean isCartesian() {
		return cartesian;
	}

	public void setCartesian(boolean cartesian) {
		this.cartesian = cartesian;
		fireSave();
	}

	public boolean isDistributeByCheck() {
		return distributeByCheck;
	}

	public void setDistributeByCheck(boolean distributeByCheck) {
		this.distributeByCheck = distributeByCheck;
		fireSave();
	}

	public List<DiscountKitObjectItem> getListKitItems() {
		return listKitItems;
	}

	public void setListKitItems(List<DiscountKitObjectItem> listKitItems) {
		this.listKitItems = listKitItems;
		fireSave();
	}

	@Override
	public String getNameTreeNode() {
		return " Набор (новый): " + name;
	}
}
