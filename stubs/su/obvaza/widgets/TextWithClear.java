// Stand-in for the maker's widget library su.obvaza.widgets: a text field with a clear control beside it; clearing
// empties the text and then runs the clear action.
package su.obvaza.widgets;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public abstract class TextWithClear extends Composite {

	private final Text textField;
	private IAction clearAction;

	protected TextWithClear(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 2;
		setLayout(layout);
		textField = new Text(this, SWT.BORDER | SWT.SINGLE);
		textField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Control clearControl = createClearControl(this);
		clearControl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
	}

	/** Creates the control that clears the text when used; it calls {@link #clearText()}. */
	protected abstract Control createClearControl(Composite parent);

	public Text getTextField() {
		return textField;
	}

	public String getText() {
		return textField.getText();
	}

	/** null shows an empty field. */
	public void setText(String text) {
		textField.setText(text == null ? "" : text);
	}

	public void append(String text) {
		if (text != null) {
			textField.append(text);
		}
	}

	/** Empties the text, then runs the clear action if one is set. */
	public void clearText() {
		textField.setText("");
		if (clearAction != null) {
			clearAction.run();
		}
	}

	public void setClearAction(IAction clearAction) {
		this.clearAction = clearAction;
	}

	public void setEditable(boolean editable) {
		textField.setEditable(editable);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Control child : getChildren()) {
			child.setEnabled(enabled);
		}
	}
}
