/*
 * Composite that builds a labelled, read-only validated text field with a "..." push button beside
 * it. Cells are filled row by row: with the default two columns the label and an empty filler
 * label take the first row, and the text and button take the second. The toolkit creates the field
 * with a not-null string validator. Because the text cannot be edited, callers must wire the
 * button and put values into the field through the exposed getters.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import com.richclientgui.toolbox.validation.ValidatingField;
import com.richclientgui.toolbox.validation.string.StringValidationToolkit;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import su.obvaza.discountmanager.utils.ValidatorFactory;

public class DiscountConditionTextboxAndSelectButton extends Composite{
	
	private StringValidationToolkit stringValidationToolkit;
	private ValidatingField<String> validator;
	private Button button;
	private Text text;

	public DiscountConditionTextboxAndSelectButton(Composite parent, int style, String labelName) {
		// Defaults to two columns, which gives the label-over-field-and-button arrangement.
		this(parent, style, labelName, 2);
	}

	public DiscountConditionTextboxAndSelectButton(Composite parent, int style, String labelName, int numColumns) {
		super(parent, style);
		GridLayoutFactory.fillDefaults().numColumns(numColumns).applyTo(this);
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.TOP).applyTo(this);
		Label label = new Label(this, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).applyTo(label);
		label.setText(labelName);
		// Empty placeholder that fills the cell beside the label so that the text field starts on
		// a new row.
		new Label(this, SWT.NONE);
		stringValidationToolkit = new StringValidationToolkit(SWT.RIGHT | SWT.TOP, 1,
				true);
		validator = stringValidationToolkit.createTextField(this, ValidatorFactory.NotNullStringValidator,
				false, "");
		text = (Text) validator.getControl();
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(text);
		// Read-only, so content changes only through code, such as the button's handler.
		text.setEditable(false);
		button = new Button(this, SWT.PUSH);
		GridDataFactory.fillDefaults().indent(0, 0).align(SWT.RIGHT, SWT.CENTER).applyTo(button);
		button.setText("...");
		this.layout();
	}

	public ValidatingField<String> getValidator() {
		return validator;
	}

	public Button getButton() {
		return button;
	}
	
	public Text getText() {
		return text;
	}

}
