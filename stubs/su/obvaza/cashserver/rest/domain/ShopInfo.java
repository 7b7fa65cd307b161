// Stand-in for the maker's library su.obvaza.cashserver (support REST client): a shop known to the support server (table shop_info).
package su.obvaza.cashserver.rest.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "shop_info")
public class ShopInfo {

	@Id
	@Column(name = "id")
	private String id;

	@Column(name = "shopcode")
	private String shopCode;

	@Column(name = "name")
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
