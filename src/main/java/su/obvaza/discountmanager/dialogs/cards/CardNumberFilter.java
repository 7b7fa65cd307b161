package su.obvaza.discountmanager.dialogs.cards;

/**
 * Фильтр для карт.
 * 
 *
 */
public class CardNumberFilter {
	/**
	 * This single static value is shared by all callers and is null until set.
	 */
	private static String value;

	/**
	 * @return the filter value
	 */
	public static String getValue() {
		return value;
	}

	/**
	 * @param value the filter value to set
	 */
	public static void setValue(String value) {
		CardNumberFilter.value = value;
	}

}
