// Stand-in for the maker's library su.obvaza.cashserver (support REST client): the cash register list answer.
package su.obvaza.cashserver.rest.domain;

import java.util.List;

public class CashesEntity {

	private final List<CashInfo> cashes;

	public CashesEntity(List<CashInfo> cashes) {
		this.cashes = cashes;
	}

	public List<CashInfo> getCashes() {
		return cashes;
	}
}
