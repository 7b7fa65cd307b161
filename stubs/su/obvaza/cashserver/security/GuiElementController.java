// Stand-in for the maker's library su.obvaza.cashserver (rights): applies the user's rights to the annotated controls and actions; this stand-in grants everything.
package su.obvaza.cashserver.security;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuiElementController {

	private static final Logger log = LoggerFactory.getLogger(GuiElementController.class);

	/**
	 * Every right is granted, so no control is disabled or hidden.
	 */
	public void applyRights(Class<?> annotatedClass, Object target, String selector) {
		log.trace("All rights granted for {} ({})", annotatedClass.getName(), selector);
	}
}
