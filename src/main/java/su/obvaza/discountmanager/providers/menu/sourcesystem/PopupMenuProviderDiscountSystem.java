package su.obvaza.discountmanager.providers.menu.sourcesystem;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;

public class PopupMenuProviderDiscountSystem extends AbstractSourceProvider {

	/**
	 * Each name is a distinct variable, and the same set must appear in getCurrentState and
	 * getProvidedSourceNames; a constant missing from either is not served consistently.
	 */
	public static final String ADD_SYSTEM = "su.obvaza.discountmanager.providers.menu.addSystemActive"; //$NON-NLS-1$
	public static final String ADD_DISCOUNT_CHILD = "su.obvaza.discountmanager.providers.menu.addDiscountChildActive"; //$NON-NLS-1$
	public static final String ADD_GROUP = "su.obvaza.discountmanager.providers.menu.addCampaignGroupActive"; //$NON-NLS-1$
	public static final String ADD_CAMPAIGN = "su.obvaza.discountmanager.providers.menu.addCampaignActive"; //$NON-NLS-1$
	public static final String ADD_DISCOUNT = "su.obvaza.discountmanager.providers.menu.addDiscountActive"; //$NON-NLS-1$
	public static final String ADD_CONDITION = "su.obvaza.discountmanager.providers.menu.addConditionActive"; //$NON-NLS-1$
	public static final String ADD_COUNTER = "su.obvaza.discountmanager.providers.menu.addCounterActive"; //$NON-NLS-1$
	public static final String ADD_GIFT = "su.obvaza.discountmanager.providers.menu.addGiftActive"; //$NON-NLS-1$
	public static final String ADD_REPORT = "su.obvaza.discountmanager.providers.menu.addReportActive"; //$NON-NLS-1$
	public static final String EDIT = "su.obvaza.discountmanager.providers.menu.editActive"; //$NON-NLS-1$
	public static final String CHANGE = "su.obvaza.discountmanager.providers.menu.changeActive"; //$NON-NLS-1$
	public static final String EDIT_KIT = "su.obvaza.discountmanager.providers.menu.editKitActive"; //$NON-NLS-1$
	public static final String EDIT_CHECK = "su.obvaza.discountmanager.providers.menu.editCheckActive"; //$NON-NLS-1$
	public static final String EDIT_POS = "su.obvaza.discountmanager.providers.menu.editPosActive"; //$NON-NLS-1$
	public static final String EDIT_LEGACY = "su.obvaza.discountmanager.providers.menu.editLegacyActive"; //$NON-NLS-1$
	/**
	 * The Active and Enabled variables for up and down are separate names and are fired
	 * independently, so one can change without the other.
	 */
	public static final String UP_ACTIVE = "su.obvaza.discountmanager.providers.menu.upActive"; //$NON-NLS-1$
	public static final String DOWN_ACTIVE = "su.obvaza.discountmanager.providers.menu.downActive"; //$NON-NLS-1$
	public static final String UP_ENABLED = "su.obvaza.discountmanager.providers.menu.upEnabled"; //$NON-NLS-1$
	public static final String DOWN_ENABLED = "su.obvaza.discountmanager.providers.menu.downEnabled"; //$NON-NLS-1$
	public static final String EDIT_RATE = "su.obvaza.discountmanager.providers.menu.editRateActive"; //$NON-NLS-1$
	public static final String DELETE = "su.obvaza.discountmanager.providers.menu.deleteActive"; //$NON-NLS-1$
	public static final String COPY = "su.obvaza.discountmanager.providers.menu.copyActive"; //$NON-NLS-1$
	/**
	 * Differs from the variable published by PasteProvider, so the two paste states are tracked
	 * apart.
	 */
	public static final String PASTE = "su.obvaza.discountmanager.providers.menu.pasteActive"; //$NON-NLS-1$
	public static final String EDIT_INDEX_RATE = "su.obvaza.discountmanager.providers.menu.editIndexRateActive"; //$NON-NLS-1$
	public static final String EDIT_CALCULATE_RATE = "su.obvaza.discountmanager.providers.menu.editCalculateRateActive"; //$NON-NLS-1$
	public static final String EXPORT_SUB_TREE = "su.obvaza.discountmanager.providers.menu.exportSubTreeActive"; //$NON-NLS-1$
	public static final String IMPORT_SUB_TREE = "su.obvaza.discountmanager.providers.menu.importSubTreeActive"; //$NON-NLS-1$
	/**
	 * Menu expressions compare against these exact strings, so any other value matches neither
	 * state.
	 */
	public static final String ENABLED = "ENABLED"; //$NON-NLS-1$
	public static final String DISABLED = "DISABLED"; //$NON-NLS-1$
	/**
	 * Gives the single value that getCurrentState reports for every variable at once.
	 */
	private boolean enabled = false;

    @Override
    public void dispose() { }

    /**
     * Fills all 27 variables with the same value; individual variables only diverge through events
     * fired by setEnabled.
     */
    @Override
    public Map<String, String> getCurrentState() {
        Map<String, String> map = new HashMap<>();
        String value = enabled ? ENABLED : DISABLED;
        map.put(ADD_SYSTEM, value);
        map.put(ADD_GROUP, value);
        map.put(ADD_CAMPAIGN, value);
        map.put(ADD_DISCOUNT, value);
        map.put(ADD_DISCOUNT_CHILD, value);
        map.put(ADD_CONDITION, value);
        map.put(ADD_COUNTER, value);
        map.put(ADD_GIFT, value);
        map.put(ADD_REPORT, value);
        map.put(EDIT, value);
        map.put(CHANGE, value);
        map.put(EDIT_CHECK, value);
        map.put(EDIT_POS, value);
        map.put(EDIT_LEGACY, value);
        map.put(EDIT_KIT, value);
        map.put(EDIT_RATE, value);
        map.put(DELETE, value);
        map.put(COPY, value);
        map.put(PASTE, value);
        map.put(UP_ACTIVE, value);
        map.put(DOWN_ACTIVE, value);
        map.put(UP_ENABLED, value);
        map.put(DOWN_ENABLED, value);
        map.put(EDIT_INDEX_RATE, value);
        map.put(EDIT_CALCULATE_RATE, value);
        map.put(EXPORT_SUB_TREE, value);
        map.put(IMPORT_SUB_TREE, value);
        return map;
    }

    /**
     * Lists the same 27 names that getCurrentState fills; the service routes a variable to this
     * provider only if its name appears here.
     */
    @Override
    public String[] getProvidedSourceNames() {
        return new String[] { 
        		ADD_SYSTEM,
        		ADD_GROUP,
        		ADD_CAMPAIGN,
        		ADD_DISCOUNT,
        		ADD_DISCOUNT_CHILD,
        		ADD_CONDITION,
        		ADD_COUNTER,
        		ADD_GIFT,
        		ADD_REPORT,
        		CHANGE,
        		EDIT,
        		EDIT_KIT,
        		EDIT_CHECK,
        		EDIT_POS,
        		EDIT_LEGACY,
        		EDIT_RATE,
        		DELETE,
        		COPY,
        		PASTE,
        		UP_ACTIVE,
        		DOWN_ACTIVE,
        		UP_ENABLED,
        		DOWN_ENABLED,
        		EDIT_INDEX_RATE,
        		EDIT_CALCULATE_RATE,
        		EXPORT_SUB_TREE,
        		IMPORT_SUB_TREE
        		};
    }
	
    /**
     * Passes 0 as the source priority and does not check that the name is one of the listed
     * variables. Example: setEnabled(DELETE, false) fires DISABLED for the delete variable only.
     */
    public void setEnabled(String name, boolean value) {
       fireSourceChanged(0, name, (value ? ENABLED : DISABLED));
    }

}
