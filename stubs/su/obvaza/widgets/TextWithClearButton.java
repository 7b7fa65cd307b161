// Stand-in for the maker's widget library su.obvaza.widgets: a read-only text field with a select ("...") button and
// a clear button; selection listeners get the events of both buttons (the clear button empties the text first).
package su.obvaza.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class TextWithClearButton extends Composite {

	private final Text textField;
	private final Button selectButton;
	private final Button clearButton;

	public TextWithClearButton(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 2;
		setLayout(layout);

		textField = new Text(this, SWT.BORDER | SWT.READ_ONLY);
		textField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		selectButton = new Button(this, SWT.PUSH);
		selectButton.setText("...");
		selectButton.setToolTipText("Выбрать");
		selectButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		clearButton = new Button(this, SWT.PUSH);
		clearButton.setText("X");
		clearButton.setToolTipText("Очистить");
		clearButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		// Added first, so the text is empty before the caller's listeners run.
		clearButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				clearText();
			}
		});
	}

	public Text getTextField() {
		return textField;
	}

	/** The select ("...") button: events whose widget is this control mean "pick a value". */
	public Control getSelectButtonControl() {
		return selectButton;
	}

	public Control getClearButtonControl() {
		return clearButton;
	}

	/** The listener gets the events of the select button and of the clear button. */
	public void addSelectionListener(SelectionListener listener) {
		selectButton.addSelectionListener(listener);
		clearButton.addSelectionListener(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		selectButton.removeSelectionListener(listener);
		clearButton.removeSelectionListener(listener);
	}

	/** Empties the text; run by the clear button. */
	protected void clearText() {
		textField.setText("");
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		textField.setEnabled(enabled);
		selectButton.setEnabled(enabled);
		clearButton.setEnabled(enabled);
	}
}
