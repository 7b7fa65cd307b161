// Stand-in for the maker's widget library su.obvaza.widgets: common part of the check groups, one check box per
// entry of a directory list (the box's data is the entry's key).
package su.obvaza.widgets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

import su.obvaza.yuki.directory.MyKeyValue;

public abstract class AbstractCheckGroup<T> extends Composite implements ValueControl<T> {

	private final List<Button> buttons = new ArrayList<Button>();

	protected AbstractCheckGroup(Composite parent, int style, Collection<? extends MyKeyValue<?>> items) {
		super(parent, style);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		SelectionAdapter changed = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				notifyListeners(SWT.Modify, new Event());
			}
		};
		if (items != null) {
			for (MyKeyValue<?> item : items) {
				Button button = new Button(this, SWT.CHECK);
				button.setText(item.getValue() == null ? "" : item.getValue());
				button.setData(item.getKey());
				button.addSelectionListener(changed);
				buttons.add(button);
			}
		}
	}

	/** The check boxes, in list order; each one's data is its key. */
	protected List<Button> getButtons() {
		return buttons;
	}

	/** Keys of the ticked boxes, in list order. */
	protected List<Object> getCheckedKeys() {
		List<Object> keys = new ArrayList<Object>();
		for (Button button : buttons) {
			if (button.getSelection()) {
				keys.add(button.getData());
			}
		}
		return keys;
	}

	/** Ticks exactly the boxes whose key is in {@code keys} (compared by equals, or by text). */
	protected void setCheckedKeys(Collection<?> keys) {
		for (Button button : buttons) {
			boolean checked = false;
			if (keys != null) {
				for (Object key : keys) {
					if (key != null && button.getData() != null
							&& (key.equals(button.getData()) || key.toString().equals(button.getData().toString()))) {
						checked = true;
						break;
					}
				}
			}
			button.setSelection(checked);
		}
	}

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		for (Button button : buttons) {
			button.setBackground(color);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Button button : buttons) {
			button.setEnabled(enabled);
		}
	}
}
