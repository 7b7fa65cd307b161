// Stand-in for the maker's library su.obvaza.cashserver (support REST client): a cash register known to the support server, with the id of its shop (table cash_info).
package su.obvaza.cashserver.rest.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "cash_info")
public class CashInfo {

	@Id
	@Column(name = "id")
	private String id;

	@Column(name = "cashcode")
	private String cashCode;

	@Column(name = "parentshop")
	private String parentShop;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCashCode() {
		return cashCode;
	}

	public void setCashCode(String cashCode) {
		this.cashCode = cashCode;
	}

	public String getParentShop() {
		return parentShop;
	}

	public void setParentShop(String parentShop) {
		this.parentShop = parentShop;
	}
}
