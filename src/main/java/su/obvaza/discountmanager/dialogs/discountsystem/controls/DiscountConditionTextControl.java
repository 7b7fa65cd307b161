/*
 * Free-text condition control: a label, then a panel holding a text field created through the
 * validation toolkit with a not-null string validator. The default text is applied after the field
 * is created. getText and getDesc return the raw text, and isValid reports the validating field's
 * state. addListener attaches the callback as a modify listener on the field, so it runs on every
 * change to the text.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import com.richclientgui.toolbox.validation.ValidatingField;
import com.richclientgui.toolbox.validation.string.StringValidationToolkit;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import su.obvaza.discountmanager.utils.ValidatorFactory;

public class DiscountConditionTextControl implements DiscountConditionControl {
	
	private Text text;
	private ValidatingField<?> validator;

	public DiscountConditionTextControl(Composite parent, String labelName, String defaultValue) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelName);
		GridDataFactory.fillDefaults().applyTo(label);
		Composite textPanel = new Composite(parent, SWT.NONE);
		// The panel gets its own two-column grid so the validating field is laid out inside it
		// rather than directly in the parent's grid.
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(textPanel);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).applyTo(textPanel);
		StringValidationToolkit stringValidationToolkit = new StringValidationToolkit(SWT.RIGHT | SWT.TOP,
				1, true);
		validator = stringValidationToolkit.createTextField(
				textPanel, ValidatorFactory.NotNullStringValidator, false, "");
		// The toolkit owns the widget; the cast gives direct access to the text for reading and
		// setting values.
		text = (Text) validator.getControl();
		// Set before any listener is attached, so the default does not trigger a condition
		// listener.
		if (defaultValue != null) {
			text.setText(defaultValue);
		}
		GridDataFactory.fillDefaults().grab(true, false).applyTo(text);
	}

	@Override
	public String getText() {
		return text.getText();
	}

	@Override
	public String getDesc() {
		return getText();
	}

	@Override
	public boolean isValid() {
		// Counts as invalid when no validating field exists, as well as when its validator rejects
		// the content.
		if (validator != null && validator.isValid()) {
			return true;
		}
		return false;
	}

	@Override
	public void addListener(final DiscountConditionControlListener listener) {
		text.addModifyListener(new ModifyListener() {	
			@Override
			public void modifyText(ModifyEvent event) {
				listener.exec();
			}
		});
	}
}
