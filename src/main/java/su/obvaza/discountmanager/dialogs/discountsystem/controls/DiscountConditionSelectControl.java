/*
 * Radio-button condition control: the constructor builds one radio button per map entry inside a
 * titled group, with the entry's key as the visible label and its value stored as the button's
 * data. The button whose value matches the default, ignoring case, starts selected. getText and
 * getDesc both scan the buttons in creation order and read the first selected one, returning its
 * stored value or its label respectively. addListener attaches the same callback to every button.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class DiscountConditionSelectControl implements DiscountConditionControl {

	/**
	 * Filled once by the constructor in the map's iteration order, which fixes the scan order of
	 * the getters.
	 */
	private List<Button> buttons;

	public DiscountConditionSelectControl(Composite parent, String labelName, Map<String, String> items, String defaultValue) {
		Group group = new Group(parent, SWT.FLAT);
		group.setText(labelName);
		GridLayoutFactory.swtDefaults().applyTo(group);
		// The group spans two grid columns so it takes a full row in the parent.
		GridDataFactory.fillDefaults().span(2, 1).grab(true, false).align(SWT.FILL, SWT.FILL).applyTo(group);
		buttons = new ArrayList<>();
		for (Map.Entry<String, String> entry : items.entrySet()) {
			Button btn = new Button(group, SWT.RADIO);
			btn.setText(entry.getKey());
			btn.setData(entry.getValue());
			btn.setSelection(false);
			// A null default leaves every button unselected, so both getters then return "".
			if (defaultValue != null && defaultValue.equalsIgnoreCase(entry.getValue())) {
				btn.setSelection(true);
			}
			buttons.add(btn);
		}
		group.layout();
	}

	@Override
	public String getText() {
		String result = "";
		for (Button btn : buttons) {
			if (btn.getSelection() == true) {
				// The stored data is the map value, not the label; for an entry "Yes" -> "1" this
				// returns "1".
				result = (String) btn.getData();
				break;
			}
		}
		return result;
	}

	@Override
	public String getDesc() {
		String result = "";
		for (Button btn : buttons) {
			if (btn.getSelection() == true) {
				result = btn.getText();
				break;
			}
		}
		return result;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	/**
	 * Each call adds a new adapter to every button, so calling it twice runs the listener twice
	 * per selection.
	 */
	@Override
	public void addListener(final DiscountConditionControlListener listener) {
		for (Button btn : buttons) {
			btn.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					listener.exec();
				}
			});
		}
	}
}
