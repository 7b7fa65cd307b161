/*
 * Makes each row of the multi-value control a whole-number spinner with its maximum at
 * Integer.MAX_VALUE, and reads a row back as the spinner's displayed text.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Spinner;

public class DiscountConditionMultiIntControl extends
		DiscountConditionMultiControl {

	public DiscountConditionMultiIntControl(Composite parent,
			String labelName, String defaultValue) {
		super(parent, labelName, defaultValue);
	}

	@Override
	public Control createControl(Composite parent, String defaultValue) {
		Spinner spinner = new Spinner(parent, SWT.BORDER);

		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
				.grab(true, false).applyTo(spinner);

		spinner.setMaximum(Integer.MAX_VALUE);

		if (defaultValue != null) {
			try {
				// Parsing as a double and then truncating accepts "3.9" as 3. A default that does
				// not parse leaves the spinner's own initial selection.
				spinner.setSelection(Double.valueOf(defaultValue).intValue());
			} catch (NumberFormatException ex) {
			}
		} else {
			spinner.setSelection(0);
		}

		return spinner;
	}

	@Override
	public String getControlText(Control control) {
		// A null or non-spinner control reads as empty, and the base getText skips empty values.
		if (control != null && control instanceof Spinner) {
			return ((Spinner) control).getText();
		}
		return "";
	}
}
