/*
 * Shows a label and a read-only drop-down whose visible entries are the keys of the given map;
 * each key's value is stored on the combo under that key. getText returns the stored value of the
 * shown key, while getDesc returns the key itself, so callers get a code and a readable label from
 * the same choice.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class DiscountConditionChooseConrtol implements DiscountConditionControl {
	private Combo combo;
	
	public DiscountConditionChooseConrtol(final Composite innerComposite, String labelName, final Map<String, String> items, final String defaultValue) {
		final Label operatorLabel = new Label(innerComposite, SWT.NONE);
		operatorLabel.setText(labelName);
		GridDataFactory.fillDefaults().applyTo(operatorLabel);
		
		combo = new Combo(innerComposite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(combo);

		int i = 0;
		// Stays 0 when defaultValue is null or matches no value, so the first entry is
		// preselected.
		int selected = 0;
		for (Map.Entry<String, String> entry : items.entrySet()) {
			combo.add(entry.getKey());
			combo.setData(entry.getKey(), entry.getValue());
			// Matching is against map values and ignores case. If several values match, the last
			// one wins. Entry order follows the map's own iteration order.
			if (defaultValue != null && defaultValue.equalsIgnoreCase(entry.getValue())) {
				selected = i;
			}
			i++; 
		}
		combo.select(selected);
	}
	
	@Override
	public String getText() {
		// Looks up the value stored by setData under the displayed key, e.g. items {"Equals" ->
		// "=="} with "Equals" selected gives "==".
		return (String) combo.getData(combo.getText());
	}

	@Override
	public String getDesc() {
		return combo.getText();
	}
	
	@Override 
	public boolean isValid() { return true; }
	@Override
	public void addListener(DiscountConditionControlListener listener) {
		combo.addSelectionListener(new SelectionAdapter() { 
			@Override 
			public void widgetSelected(SelectionEvent e) {
				listener.exec();
			} 
		});
	}
}
