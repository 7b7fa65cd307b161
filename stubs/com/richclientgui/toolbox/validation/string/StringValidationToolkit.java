// Small stand-in for the RCP Toolbox validation library (com.richclientgui.toolbox), because no registry here
// serves it: creates validated text fields for String contents.
package com.richclientgui.toolbox.validation.string;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import com.richclientgui.toolbox.validation.ValidatingField;
import com.richclientgui.toolbox.validation.validator.IFieldValidator;

public class StringValidationToolkit {

	private final int decorationPosition;
	private final int decorationMarginWidth;
	private final boolean useRequiredDecoration;

	/**
	 * @param decorationPosition where the error mark sits (SWT.LEFT/RIGHT with SWT.TOP/CENTER/BOTTOM)
	 * @param decorationMarginWidth pixels between the mark and the field
	 * @param useRequiredDecoration mark required fields while they are valid
	 */
	public StringValidationToolkit(int decorationPosition, int decorationMarginWidth, boolean useRequiredDecoration) {
		this.decorationPosition = decorationPosition;
		this.decorationMarginWidth = decorationMarginWidth;
		this.useRequiredDecoration = useRequiredDecoration;
	}

	/** A new text field in {@code parent}, validated on every change and filled with {@code contents}. */
	public ValidatingField<String> createTextField(Composite parent, IFieldValidator<String> validator, boolean required,
			String contents) {
		Text text = new Text(parent, StringField.style());
		StringField field = new StringField(text, validator, required, decorationPosition, decorationMarginWidth,
				useRequiredDecoration);
		field.setContents(contents);
		field.updateNow();
		return field;
	}

	private static final class StringField extends ValidatingField<String> {

		StringField(Text text, IFieldValidator<String> validator, boolean required, int decorationPosition,
				int decorationMarginWidth, boolean useRequiredDecoration) {
			super(text, validator, required, decorationPosition, decorationMarginWidth, useRequiredDecoration);
		}

		static int style() {
			return textStyle();
		}

		void updateNow() {
			updateDecoration();
		}

		@Override
		protected String fromText(String text) {
			return text;
		}

		@Override
		protected String toText(String contents) {
			return contents == null ? "" : contents;
		}
	}
}
