// Small stand-in for the RCP Toolbox validation library (com.richclientgui.toolbox), because no registry here
// serves it: the check a validating field runs on its contents.
package com.richclientgui.toolbox.validation.validator;

public interface IFieldValidator<T> {

	/** Shown when {@link #isValid(Object)} is false. */
	String getErrorMessage();

	/** Shown when {@link #warningExist(Object)} is true. */
	String getWarningMessage();

	boolean isValid(T contents);

	boolean warningExist(T contents);
}
