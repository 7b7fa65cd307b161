// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): a gift a discount gives: catalog, count range, whether it can be refused, whether given as goods.
package su.obvaza.loyaltylib.domain.java.discountsystem;

import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;

public class Gift extends AbstractDiscountModel {

	private static final long serialVersionUID = 1L;

	private Integer catalogCode;
	private Integer minCount;
	private Integer count;
	private Boolean canCancel;
	private Boolean asGoods;

	public Gift() {
	}

	public Integer getCatalogCode() {
		return catalogCode;
	}

	public void setCatalogCode(Integer catalogCode) {
		this.catalogCode = catalogCode;
		fireSave();
	}

	public Integer getMinCount() {
		return minCount;
	}

	public void setMinCount(Integer minCount) {
		this.minCount = minCount;
		fireSave();
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
		fireSave();
	}

	public Boolean getCanCancel() {
		return canCancel;
	}

	public void setCanCancel(Boolean canCancel) {
		this.canCancel = canCancel;
		fireSave();
	}

	public Boolean getAsGoods() {
		return asGoods;
	}

	public void setAsGoods(Boolean asGoods) {
		this.asGoods = asGoods;
		fireSave();
	}

	@Override
	public Discount getParent() {
		return (Discount) parent;
	}

	public void setParent(Discount parent) {
		setParentModel(parent);
	}

	@Override
	public String getName() {
		return catalogCode == null ? null : "каталог " + catalogCode;
	}
}
