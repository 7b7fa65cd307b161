package su.obvaza.discountmanager.providers.menu.sourcesystem;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;

public class ShopTreeStateProvider extends AbstractSourceProvider {
	public static final String SAVESHOP = "su.obvaza.discountmanager.providers.menu.saveShopEnabled"; //$NON-NLS-1$
	public static final String SAVEALLSHOPS = "su.obvaza.discountmanager.providers.menu.saveAllShopsEnabled"; //$NON-NLS-1$
	public static final String ENABLED = "ENABLED"; //$NON-NLS-1$
	public static final String DISABLED = "DISABLED"; //$NON-NLS-1$
	/**
	 * Both flags start false, so both variables read DISABLED until a setter runs.
	 */
	private boolean isSaveShopEnabled = false;
	private boolean isSaveAllShopsEnabled = false;

	public ShopTreeStateProvider() {
	}

	@Override
	public void dispose() {
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Map getCurrentState() {
		// Builds a fresh map on each call, with one entry per variable taken from its own flag.
		Map map = new HashMap();
		String value = isSaveShopEnabled ? ENABLED : DISABLED;
		map.put(SAVESHOP, value);
		value = isSaveAllShopsEnabled ? ENABLED : DISABLED;
		map.put(SAVEALLSHOPS, value);
		return map;
	}

	@Override
	public String[] getProvidedSourceNames() {
		return new String[] { SAVESHOP, SAVEALLSHOPS };
	}

	public void setSaveShopEnabled(boolean value) {
		// Stored before firing so that a listener reading the state during the event already sees
		// the new value.
		isSaveShopEnabled = value;
		fireSourceChanged(0, SAVESHOP, (value ? ENABLED : DISABLED));
	}

	public void setSaveAllShopsEnabled(boolean value) {
		// Same order as setSaveShopEnabled.
		isSaveAllShopsEnabled = value;
		fireSourceChanged(0, SAVEALLSHOPS, (value ? ENABLED : DISABLED));
	}
}
