// Stand-in for the maker's widget library su.obvaza.widgets: a filter that a directory table shows above its rows.
package su.obvaza.widgets;

import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;

/**
 * A filter of table rows: its control takes the user's text; rows whose filtered properties contain that
 * text pass.
 */
public interface FilterElement {

	/** Creates the filter's control in {@code parent} (once) and returns it. */
	SimpleFilterTextControl createControl(Composite parent);

	/** The control made by {@link #createControl(Composite)}, or null before that. */
	SimpleFilterTextControl getFilterControl();

	/** The bean properties (dotted paths allowed) the text is looked for in. */
	String[] getProperties();

	/** The filter text, trimmed; empty when there is no filter. */
	String getFilterText();

	/** Called when the user changes the filter text. */
	void addFilterListener(ModifyListener listener);

	/** True if the element passes: no filter text, or one of the properties contains it (case ignored). */
	boolean matches(Object element);
}
