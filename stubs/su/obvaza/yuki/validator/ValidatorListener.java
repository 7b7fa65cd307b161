// Stand-in for the maker's library su.obvaza.yuki (directory framework): receives the result of a field validation.
package su.obvaza.yuki.validator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Control;

public interface ValidatorListener {

	/** The control's value was checked; status OK clears an earlier error of this control. */
	void validated(Control control, IStatus status);
}
