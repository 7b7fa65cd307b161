/*
 * Keys under which discount preferences are stored. HIDE_EMPTY_GROUP_IN_FILTER maps to the shorter
 * string HIDE_GROUP_IN_FILTER, which is the key actually stored.
 */
package su.obvaza.discountmanager.preferences;

public class PreferenceConstants {

	public static final String HIDE_EMPTY_GROUP_IN_FILTER = "HIDE_GROUP_IN_FILTER";
	
	public static final String CONFIRM_CANCEL_FOR_COMPLEX_DIALOG = "CONFIRM_CANCEL_FOR_COMPLEX_DIALOG";
	
	public static final String MENU_ITEM_LOCK_INSTEAD_MESSAGE_ON_DISCOUNT_TREE = "MENU_ITEM_LOCK_INSTEAD_MESSAGE_ON_DISCOUNT_TREE";
	
	public static final String ADVANCED_CONDITION_MODE = "ADVANCED_CONDITION_MODE";
}
