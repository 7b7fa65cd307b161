// Small stand-in for the Opal widget library (org.mihalis.opal), because no registry here serves it: a group whose
// title is a check box; ticking it activates (enables) the content, unticking deactivates it.
package org.mihalis.opal.checkBoxGroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Layout;

public class CheckBoxGroup extends Composite {

	private final Button button;
	private final Group content;

	public CheckBoxGroup(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		super.setLayout(layout);

		button = new Button(this, SWT.CHECK);
		button.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		button.setSelection(true);
		// Registered first, so callers' listeners already see the new state.
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setContentEnabled(button.getSelection());
			}
		});

		content = new Group(this, SWT.SHADOW_ETCHED_IN);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	/** The composite to put the group's controls in. */
	public Composite getContent() {
		return content;
	}

	/** Lays out the content (the check box title stays on top). */
	@Override
	public void setLayout(Layout layout) {
		content.setLayout(layout);
	}

	@Override
	public Layout getLayout() {
		return content.getLayout();
	}

	public void setText(String text) {
		button.setText(text == null ? "" : text);
	}

	public String getText() {
		return button.getText();
	}

	/** The listener hears the title check box being toggled by the user. */
	public void addSelectionListener(SelectionListener listener) {
		button.addSelectionListener(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		button.removeSelectionListener(listener);
	}

	public boolean isActivated() {
		return button.getSelection();
	}

	/** Ticks the title and enables the content. */
	public void activate() {
		button.setSelection(true);
		setContentEnabled(true);
	}

	/** Unticks the title and disables the content. */
	public void deactivate() {
		button.setSelection(false);
		setContentEnabled(false);
	}

	private void setContentEnabled(boolean enabled) {
		setEnabledRecursive(content, enabled);
	}

	private static void setEnabledRecursive(Control control, boolean enabled) {
		control.setEnabled(enabled);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				setEnabledRecursive(child, enabled);
			}
		}
	}
}
