/*
 * A shared validator that gives an error for an empty string and never gives a warning.
 */
package su.obvaza.discountmanager.utils;

import com.richclientgui.toolbox.validation.validator.IFieldValidator;

public final class ValidatorFactory {
	public static final IFieldValidator<String> NotNullStringValidator=new IFieldValidator<String>(){
		@Override
		public String getErrorMessage() {
			return "Поле не должно быть пустым!";
		}

		@Override
		public String getWarningMessage() {
			return null;
		}

		@Override
		public boolean isValid(String value) {
			// The value must not be null, or isEmpty throws. A string of only spaces counts as
			// valid.
			return !value.isEmpty();
		}

		@Override
		public boolean warningExist(String value) {
			return false;
		}
	};
}
