// Small stand-in for the RCP Toolbox validation library (com.richclientgui.toolbox), because no registry here
// serves it: a text control checked by a validator on every change, with error/warning/required decorations.
package com.richclientgui.toolbox.validation;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import com.richclientgui.toolbox.validation.validator.IFieldValidator;

/**
 * A validated field over a {@link Text}. Contents are converted to and from the text by the subclass;
 * the field is valid when the validator accepts the contents and, if required, the text is not empty.
 */
public abstract class ValidatingField<T> {

	private final Text control;
	private final IFieldValidator<T> validator;
	private final boolean required;
	private final ControlDecoration decoration;
	private final boolean useRequiredDecoration;

	protected ValidatingField(Text control, IFieldValidator<T> validator, boolean required, int decorationPosition,
			int decorationMarginWidth, boolean useRequiredDecoration) {
		this.control = control;
		this.validator = validator;
		this.required = required;
		this.useRequiredDecoration = useRequiredDecoration;
		this.decoration = new ControlDecoration(control, decorationPosition);
		this.decoration.setMarginWidth(decorationMarginWidth);
		control.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateDecoration();
			}
		});
	}

	/** The contents as the field's type, read from the text. */
	protected abstract T fromText(String text);

	/** The text that shows the contents. */
	protected abstract String toText(T contents);

	public Control getControl() {
		return control;
	}

	public T getContents() {
		return fromText(control.getText());
	}

	public void setContents(T contents) {
		control.setText(toText(contents));
	}

	public boolean isRequired() {
		return required;
	}

	public IFieldValidator<T> getValidator() {
		return validator;
	}

	public boolean isValid() {
		if (required && control.getText().isEmpty()) {
			return false;
		}
		return validator == null || validator.isValid(getContents());
	}

	public boolean isWarning() {
		return validator != null && validator.warningExist(getContents());
	}

	/** Shows the error, warning or required mark that matches the current contents. */
	protected void updateDecoration() {
		if (control.isDisposed()) {
			return;
		}
		if (!isValid()) {
			String message = validator != null && !(required && control.getText().isEmpty()) ? validator.getErrorMessage()
					: "Обязательное поле";
			show(FieldDecorationRegistry.DEC_ERROR, message);
		} else if (isWarning()) {
			show(FieldDecorationRegistry.DEC_WARNING, validator.getWarningMessage());
		} else if (required && useRequiredDecoration) {
			show(FieldDecorationRegistry.DEC_REQUIRED, "Обязательное поле");
		} else {
			decoration.hide();
		}
	}

	private void show(String decorationId, String message) {
		FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(decorationId);
		decoration.setImage(fieldDecoration.getImage());
		decoration.setDescriptionText(message);
		decoration.show();
	}

	/** Text style used for the fields the toolkits create. */
	protected static int textStyle() {
		return SWT.BORDER | SWT.SINGLE;
	}
}
