// Stand-in for the maker's library su.obvaza.yuki (directory framework): an action of a domain class that the rights check can switch off.
package su.obvaza.yuki.action;

import org.eclipse.jface.action.Action;

import su.obvaza.cashserver.security.SecurityAction;

public class SecurityActionImpl<T> extends Action implements SecurityAction {

	private final Class<T> clazz;
	private final boolean needsSelection;
	private boolean securityEnabled = true;

	/** {@code needsSelection}: the action is enabled only while rows are selected. */
	public SecurityActionImpl(Class<T> clazz, boolean needsSelection) {
		this.clazz = clazz;
		this.needsSelection = needsSelection;
	}

	public Class<T> getClazz() {
		return clazz;
	}

	public boolean isNeedsSelection() {
		return needsSelection;
	}

	@Override
	public boolean isSecurityEnabled() {
		return securityEnabled;
	}

	@Override
	public void setSecurityEnabled(boolean enabled) {
		this.securityEnabled = enabled;
		if (!enabled) {
			setEnabled(false);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled && securityEnabled);
	}
}
