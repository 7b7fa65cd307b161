package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import com.richclientgui.toolbox.validation.ValidatingField;
import com.richclientgui.toolbox.validation.string.StringValidationToolkit;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import su.obvaza.discountmanager.utils.ValidatorFactory;

public class DiscountConditionMultiTextControl
		extends
			DiscountConditionMultiControl {

	public DiscountConditionMultiTextControl(Composite parent,
			String labelName, String defaultValue) {
		super(parent, labelName, defaultValue);
	}

	@Override
	public Control createControl(Composite parent, String defaultValue) {
		StringValidationToolkit stringValidationToolkit = new StringValidationToolkit(
				131200, 1, true);

		// Only the Text widget is returned to the base class. The validating field itself is not
		// stored, so the base isValid never consults it.
		ValidatingField<?> validator = stringValidationToolkit.createTextField(
				parent, ValidatorFactory.NotNullStringValidator, false, "");
		Text text = (Text) validator.getControl();

		// Fills the row's first column, and the delete button of a later row takes the second.
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
				.grab(true, false).applyTo(text);

		if (defaultValue != null) {
			text.setText(defaultValue);
		}

		return text;
	}

	@Override
	public String getControlText(Control control) {
		// A null or non-Text control reads as empty and is skipped by the base getText.
		if (control != null && control instanceof Text) {
			return ((Text) control).getText();
		}
		return "";
	}

}
