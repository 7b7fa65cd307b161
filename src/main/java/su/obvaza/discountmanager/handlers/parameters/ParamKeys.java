/*
 * Holds the suffix appended to view class names to form title keys.
 */
package su.obvaza.discountmanager.handlers.parameters;

public class ParamKeys {
	public static final String TITLE = "title";
}
