/*
 * Seeds default values into the Activator's preference store. These cover the four
 * PreferenceConstants flags and six keys written as literal strings: four more flags and two URL
 * prefixes. setDefault only sets the fallback, so a value a user has already saved still takes
 * precedence.
 */
package su.obvaza.discountmanager.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

import su.obvaza.discountmanager.Activator;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public PreferenceInitializer() {
	}
	@Override
	public void initializeDefaultPreferences() {

		IPreferenceStore preferenceStore = Activator.getDefault()
				.getPreferenceStore();
		
		// The first two flags default to true, so their checkboxes start checked on
		// DiscountPreferencePage; every later flag defaults to false.
		preferenceStore.setDefault(PreferenceConstants.HIDE_EMPTY_GROUP_IN_FILTER, true);
		
		preferenceStore.setDefault(PreferenceConstants.CONFIRM_CANCEL_FOR_COMPLEX_DIALOG, true);
		
		preferenceStore.setDefault(PreferenceConstants.MENU_ITEM_LOCK_INSTEAD_MESSAGE_ON_DISCOUNT_TREE, false);
		
		preferenceStore.setDefault(PreferenceConstants.ADVANCED_CONDITION_MODE, false);
		
		preferenceStore.setDefault("VISIBLE_DICTIONARY_PICKLIST_PERSPECTIVE", false);
		
		preferenceStore.setDefault("CLIENT_ADDITIONAL_INFO_INSTEAD_TEXT", false);
		
		preferenceStore.setDefault("ENABLE_GTIN_BUTTON", false);
		
		preferenceStore.setDefault("ENABLE_PACKAGE_CODE_BUTTON", false);
		
		// Both URL defaults end with a query parameter name followed by "=", with no value after
		// it.
		preferenceStore.setDefault("GTIN_URL", "https://tasnif.soliq.uz/api/cl-api/integration-mxik/get/information?shtrixCode=");
		
		preferenceStore.setDefault("PACKAGE_CODE_URL", "https://tasnif.soliq.uz/api/cl-api/integration-mxik/get/package?mxikCode=");
	}
}
