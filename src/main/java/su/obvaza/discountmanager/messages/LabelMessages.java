/*
 * Holds Russian label strings for the interface: value, type, "not specified" in masculine and
 * feminine forms, client and cashier.
 */
package su.obvaza.discountmanager.messages;

public class LabelMessages {
	
	public static final String VALUE = "Значение";
	public static final String UNKNOWN = "Не указан";
	public static final String UNKNOWNS = "Не указана";
	public static final String TYPE = "Тип";
	public static final String CLIENT_TEXT = "Клиента";
	public static final String CASH_TEXT = "Кассира";
}
