/*
 * Publishes one Eclipse source variable whose value is the string ENABLED or DISABLED, so menu
 * expressions can react to it. getCurrentState answers from the boolean field when the service
 * polls, and setExportEnabled pushes a new value to listeners.
 */
package su.obvaza.discountmanager.providers.menu.sourcesystem;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;

public class FileProvider extends AbstractSourceProvider {

	public static final String EXPORT = "su.obvaza.discountmanager.providers.menu.exportEnabled"; //$NON-NLS-1$
	public static final String ENABLED = "ENABLED"; //$NON-NLS-1$
	public static final String DISABLED = "DISABLED"; //$NON-NLS-1$
	private boolean enabled = false;

    @Override
    public void dispose() { }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public Map getCurrentState() {
        Map map = new HashMap();
        String value = enabled ? ENABLED : DISABLED;
        map.put(EXPORT, value);
        return map;
    }

    @Override
    public String[] getProvidedSourceNames() {
        return new String[] { EXPORT };
    }
	
    public void setExportEnabled(boolean value) {
       // Passes 0 as the source priority, plus the same ENABLED/DISABLED strings that
       // getCurrentState reports.
       fireSourceChanged(0, EXPORT, (value ? ENABLED : DISABLED));
    }
}
