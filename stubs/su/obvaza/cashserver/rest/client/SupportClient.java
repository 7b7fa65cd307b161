// Stand-in for the maker's library su.obvaza.cashserver (support REST client): the shops and cash registers of the support server, answered from the database of the current connection (tables shop_info, cash_info).
package su.obvaza.cashserver.rest.client;

import java.util.ArrayList;

import ru.selnedor.cashadmin.dao.DaoFactory;
import ru.selnedor.cashadmin.excep.ExecuteQueryException;
import su.obvaza.cashserver.rest.domain.CashInfo;
import su.obvaza.cashserver.rest.domain.CashesEntity;
import su.obvaza.cashserver.rest.domain.ShopInfo;
import su.obvaza.cashserver.rest.domain.ShopsEntity;

public class SupportClient {

	public ShopsEntity getShopsEntity() {
		try {
			return new ShopsEntity(DaoFactory.getDAO(ShopInfo.class).getList());
		} catch (ExecuteQueryException e) {
			throw new IllegalStateException("Can't read shops: " + e.getMessage(), e);
		}
	}

	public CashesEntity getCashesEntity() {
		try {
			return new CashesEntity(new ArrayList<CashInfo>(DaoFactory.getDAO(CashInfo.class).getList()));
		} catch (ExecuteQueryException e) {
			throw new IllegalStateException("Can't read cash registers: " + e.getMessage(), e);
		}
	}
}
