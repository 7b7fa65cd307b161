/*
 * Integer condition control: a label followed by a bordered spinner in the caller's layout. The
 * constructors set an optional minimum, raise the maximum to Integer.MAX_VALUE and apply the
 * default, falling back to 1 when none is given. getText returns the spinner's text with any comma
 * turned into a dot, and getDesc returns the same string. addListener forwards spinner selection
 * events.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

public class DiscountConditionSpinnerConrtol implements DiscountConditionControl {
	
	private Spinner spinner;
	
	public DiscountConditionSpinnerConrtol(Composite parent, String labelName, Integer defaultValue) {
		this(parent, labelName, defaultValue, null);
	}
	
	public DiscountConditionSpinnerConrtol(Composite parent, String labelName, Integer defaultValue, Integer minValue) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelName);
		spinner = new Spinner(parent, SWT.BORDER);
		if (minValue != null) {
			spinner.setMinimum(minValue.intValue());
		}
		// Raised before setSelection so that a default above SWT's usual maximum of 100 is not cut
		// down, e.g. 500 stays 500.
		spinner.setMaximum(Integer.MAX_VALUE);
		if (defaultValue != null) {
			spinner.setSelection(defaultValue.intValue());
		} else {
			spinner.setSelection(1);
		}
	}

	@Override
	public String getText() {
		String value = spinner.getText();
		// Normalises a locale comma decimal separator, so "1,5" is returned as "1.5".
		return value.replace(',', '.');
	}

	@Override
	public String getDesc() {
		return getText();
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void addListener(final DiscountConditionControlListener listener) {
		spinner.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				listener.exec();
			}
		});
		
	}
	
	public Spinner getSpinner() {
		return spinner;
	}
}
