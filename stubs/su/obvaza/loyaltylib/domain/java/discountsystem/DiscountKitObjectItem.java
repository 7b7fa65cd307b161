// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): one item of a new kit: name, count, catalog codes and its own conditions.
package su.obvaza.loyaltylib.domain.java.discountsystem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import su.obvaza.loyaltylib.domain.java.observable.ModelFields;

public class DiscountKitObjectItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Double goodsCount = 0.0;
	private List<String> goodsCode = new ArrayList<>();
	private List<DiscountCondition> conditions = new ArrayList<>();

	public DiscountKitObjectItem() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(Double goodsCount) {
		this.goodsCount = goodsCount;
	}

	public List<String> getGoodsCode() {
		return goodsCode;
	}

	public void setGoodsCode(List<String> goodsCode) {
		this.goodsCode = goodsCode;
	}

	public List<DiscountCondition> getConditions() {
		return conditions;
	}

	public void setConditions(List<DiscountCondition> conditions) {
		this.conditions = conditions;
	}

	@Override
	public boolean equals(Object obj) {
		return ModelFields.valueEquals(this, obj);
	}

	@Override
	public int hashCode() {
		return ModelFields.valueHash(this);
	}
}
