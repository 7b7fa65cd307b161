// Stand-in for the maker's widget library su.obvaza.widgets: the value side shared by the bindable widgets
// (date/time/combo boxes with an "empty" check box and the check groups).
package su.obvaza.widgets;

/**
 * A widget that edits one value. A change made by the user fires {@code SWT.Modify} on the widget itself,
 * so {@link ValueControlObservable} (or any {@code addListener(SWT.Modify, ...)}) can follow it;
 * {@link #setValue(Object)} fires nothing.
 */
public interface ValueControl<T> {

	T getValue();

	void setValue(T value);
}
