// Stand-in for the maker's widget library su.obvaza.widgets: a data-binding observable over a ValueControl.
package su.obvaza.widgets;

import org.eclipse.core.databinding.observable.Diffs;
import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Observes the value of a {@link ValueControl} widget: follows its {@code SWT.Modify} events and
 * writes through {@link ValueControl#setValue(Object)}.
 */
public class ValueControlObservable<T> extends AbstractObservableValue<T> {

	private final ValueControl<T> widget;
	private final Object valueType;
	private T oldValue;
	private boolean updating;

	private final Listener modifyListener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			if (updating) {
				return;
			}
			T newValue = widget.getValue();
			T old = oldValue;
			oldValue = newValue;
			fireValueChange(Diffs.createValueDiff(old, newValue));
		}
	};

	public ValueControlObservable(ValueControl<T> widget, Object valueType) {
		super(DisplayRealm.getRealm(((Control) widget).getDisplay()));
		this.widget = widget;
		this.valueType = valueType;
		this.oldValue = widget.getValue();
		((Control) widget).addListener(SWT.Modify, modifyListener);
	}

	public static <T> IObservableValue<T> observe(ValueControl<T> widget) {
		return new ValueControlObservable<T>(widget, null);
	}

	@Override
	protected T doGetValue() {
		return widget.getValue();
	}

	@Override
	protected void doSetValue(T value) {
		updating = true;
		try {
			T old = oldValue;
			widget.setValue(value);
			oldValue = widget.getValue();
			fireValueChange(Diffs.createValueDiff(old, oldValue));
		} finally {
			updating = false;
		}
	}

	@Override
	public Object getValueType() {
		return valueType;
	}

	@Override
	public synchronized void dispose() {
		Control control = (Control) widget;
		if (!control.isDisposed()) {
			control.removeListener(SWT.Modify, modifyListener);
		}
		super.dispose();
	}
}
