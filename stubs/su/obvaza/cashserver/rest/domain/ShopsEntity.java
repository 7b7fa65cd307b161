// Stand-in for the maker's library su.obvaza.cashserver (support REST client): the shop list answer.
package su.obvaza.cashserver.rest.domain;

import java.util.List;

public class ShopsEntity {

	private final List<ShopInfo> shopInfosList;

	public ShopsEntity(List<ShopInfo> shopInfosList) {
		this.shopInfosList = shopInfosList;
	}

	public List<ShopInfo> getShopInfosList() {
		return shopInfosList;
	}
}
