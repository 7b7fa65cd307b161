/*
 * Fixed lookup tables from accounting card, asset and transaction status values to Russian display
 * labels, filled once by static initialisers when the class loads. Keys are typed Object, so a
 * lookup with a value of another type, or with a constant not put here, returns null.
 */
package su.obvaza.discountmanager.utils;

import java.util.HashMap;
import java.util.Map;

import su.obvaza.accounting.domain.AssetStatus;
import su.obvaza.accounting.domain.CardStatus;
import su.obvaza.accounting.domain.TransactionStatus;

public class ItemsText {
	public static final Map<Object, String> accountingCardStatusItem;
    static
    {
    	accountingCardStatusItem = new HashMap<Object, String>();
    	accountingCardStatusItem.put(CardStatus.ACTIVE, "активная");
    	accountingCardStatusItem.put(CardStatus.ANONYMOUS_CARD, "анонимная");
    	accountingCardStatusItem.put(CardStatus.BLOCKED, "заблокирована");
    	accountingCardStatusItem.put(CardStatus.EARN_ONLY, "только начисления");
    	accountingCardStatusItem.put(CardStatus.EARN_PAY, "начисления и оплата");
    	// BLOCKED and NO_OPERATION share the same label, so a label does not map back to a single
    	// card status.
    	accountingCardStatusItem.put(CardStatus.NO_OPERATION, "заблокирована");
    	accountingCardStatusItem.put(CardStatus.PAY_ONLY, "только оплата");
    }
	
	public static final Map<Object, String> accountingAssetTypeItem;
    static
    {
    	// Four asset statuses get labels here; any other value gives null.
    	accountingAssetTypeItem = new HashMap<Object, String>();
    	accountingAssetTypeItem.put(AssetStatus.ADD, "начисление");
    	accountingAssetTypeItem.put(AssetStatus.BACK, "возврат");
    	accountingAssetTypeItem.put(AssetStatus.PAY, "оплата");
    	accountingAssetTypeItem.put(AssetStatus.SUB, "списание");
    }

	public static final Map<Object, String> accountingTransactionStatusItem;
    static
    {
    	accountingTransactionStatusItem = new HashMap<Object, String>();
    	accountingTransactionStatusItem.put(TransactionStatus.CANCELLED, "отменено");
    	accountingTransactionStatusItem.put(TransactionStatus.COMMITED, "подтверждено");
    	// NON_CONFIRMED is shown as reserved rather than as unconfirmed.
    	accountingTransactionStatusItem.put(TransactionStatus.NON_CONFIRMED, "зарезервировано");
    }

}
