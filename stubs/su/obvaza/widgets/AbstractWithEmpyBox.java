// Stand-in for the maker's widget library su.obvaza.widgets: common part of the editors with an "empty" check box
// (a ticked box means "no value", and the editor controls are then disabled).
package su.obvaza.widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

public abstract class AbstractWithEmpyBox<T> extends Composite implements ValueControl<T> {

	private final List<Control> editors = new ArrayList<Control>();
	private final Button checkBox;

	protected AbstractWithEmpyBox(Composite parent, int style) {
		super(parent, SWT.NONE);
		createEditors(this, style);
		checkBox = new Button(this, SWT.CHECK);
		checkBox.setToolTipText("не указано");
		checkBox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateEnabled();
				fireModify();
			}
		});
		GridLayout layout = new GridLayout(editors.size() + 1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		for (Control editor : editors) {
			editor.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		checkBox.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
	}

	/** Creates the editor controls in {@code parent} and registers each with {@link #addEditor(Control)}. */
	protected abstract void createEditors(Composite parent, int style);

	/** The value shown by the editors (the box not considered). */
	protected abstract T readEditors();

	/** Shows a non-null value in the editors. */
	protected abstract void writeEditors(T value);

	protected void addEditor(Control editor) {
		editors.add(editor);
	}

	/** Fires SWT.Modify on this widget: called on every change made by the user. */
	protected void fireModify() {
		notifyListeners(SWT.Modify, new Event());
	}

	/** The "empty" check box: ticked means no value. */
	public Button getCheckBox() {
		return checkBox;
	}

	public boolean isEmpty() {
		return checkBox.getSelection();
	}

	@Override
	public T getValue() {
		return checkBox.getSelection() ? null : readEditors();
	}

	/**
	 * null ticks the box (unless the box has been hidden: then the editors keep their value);
	 * a value unticks it and shows the value.
	 */
	@Override
	public void setValue(T value) {
		if (value == null) {
			if (checkBox.getVisible()) {
				checkBox.setSelection(true);
			}
		} else {
			checkBox.setSelection(false);
			writeEditors(value);
		}
		updateEnabled();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		checkBox.setEnabled(enabled);
		updateEnabled();
	}

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		checkBox.setBackground(color);
	}

	private void updateEnabled() {
		boolean editable = getEnabled() && !checkBox.getSelection();
		for (Control editor : editors) {
			editor.setEnabled(editable);
		}
	}
}
