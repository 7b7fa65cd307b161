// Stand-in for the maker's widget library su.obvaza.widgets.macroparameter: converts the state of an "enabled"
// check box to the model text: ticked gives the editor's current text, unticked gives null.
package su.obvaza.widgets.macroparameter;

import org.eclipse.core.databinding.conversion.Converter;

public class ToCurrentTextFieldConverter extends Converter<Object, String> {

	private final TextWithMacroparameter textField;

	public ToCurrentTextFieldConverter(TextWithMacroparameter textField) {
		super(Boolean.class, String.class);
		this.textField = textField;
	}

	@Override
	public String convert(Object fromObject) {
		if (Boolean.TRUE.equals(fromObject)) {
			return textField.getText();
		}
		return null;
	}
}
