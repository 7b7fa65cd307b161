// Stand-in for the maker's widget library su.obvaza.widgets.macroparameter: the data-binding observable of a
// macroparameter text editor's text.
package su.obvaza.widgets.macroparameter;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.swt.SWT;

public final class TextWithMacroparameterObservable {

	private TextWithMacroparameterObservable() {
	}

	/** The editor's text (a String), updated on every modification. */
	@SuppressWarnings("rawtypes")
	public static IObservableValue observe(TextWithMacroparameter widget) {
		return WidgetProperties.text(SWT.Modify).observe(widget.getTextField());
	}
}
