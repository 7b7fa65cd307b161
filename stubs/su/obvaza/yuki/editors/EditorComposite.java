// Stand-in for the maker's library su.obvaza.yuki (directory framework): base of the edit panels; keeps the working model and binds widget fields to it.
package su.obvaza.yuki.editors;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import su.obvaza.yuki.validator.ValidatorListener;

public abstract class EditorComposite<T> extends Composite {

	private Class<T> clazz;
	private T model;
	private ParentDialog parentDialog;
	private DataBindingContext bindingContext;
	private boolean defaultBindingDone;

	/** Designer form: no model. */
	public EditorComposite(Composite parent, int style) {
		super(parent, style);
	}

	/** Keeps the class and the working model given by {@link #getActualModel(Object)}; builds no widgets. */
	public EditorComposite(Composite parent, int style, Class<T> clazz, T model) {
		super(parent, style);
		this.clazz = clazz;
		this.model = getActualModel(model);
	}

	/** Builds the widgets. */
	public abstract void initialize();

	/** The working model made of the given one; by default the model itself. */
	protected T getActualModel(T model) {
		return model;
	}

	/** The working model. */
	public T getActualModel() {
		return model;
	}

	public T getModel() {
		return model;
	}

	public Class<T> getClazz() {
		return clazz;
	}

	/** Fills defaults into a new model (CREATE). */
	public void initDefault(T model) {
	}

	/** Binds the nested edit panels; panels override it to bind their own fields. */
	public void bindValues() {
		bindNested(this);
	}

	private static void bindNested(Composite composite) {
		for (Control child : composite.getChildren()) {
			if (child instanceof EditorComposite) {
				((EditorComposite<?>) child).bindValues();
			} else if (child instanceof Composite) {
				bindNested((Composite) child);
			}
		}
	}

	private static void disposeNested(Composite composite) {
		for (Control child : composite.getChildren()) {
			if (child instanceof EditorComposite) {
				child.dispose();
			} else if (child instanceof Composite) {
				disposeNested((Composite) child);
			}
		}
	}

	/** Binds every annotated widget field of this panel to the model property its key names. */
	protected void initDefaulBinding() {
		if (defaultBindingDone) {
			return;
		}
		defaultBindingDone = true;
		DefaultBinder.bind(this);
	}

	protected DataBindingContext getBindingContext() {
		if (bindingContext == null) {
			bindingContext = new DataBindingContext(SWTObservables.getRealm(getDisplay()));
		}
		return bindingContext;
	}

	/** An observable of the model property (a dotted path for nested properties). */
	@SuppressWarnings("rawtypes")
	protected IObservableValue getDetailValue(String property) {
		return PojoProperties.value(model.getClass(), property).observe(SWTObservables.getRealm(getDisplay()), model);
	}

	/** Shows validation errors in the title area of the panel's dialog. */
	protected ValidatorListener getValidatorListener() {
		return new ValidatorListener() {
			@Override
			public void validated(Control control, IStatus status) {
				if (parentDialog instanceof TitleAreaDialog && !isDisposed()) {
					((TitleAreaDialog) parentDialog).setErrorMessage(status.isOK() ? null : status.getMessage());
				}
			}
		};
	}

	/** Applies the user's rights to the panel's controls; everything is granted here. */
	public void applyRights() {
		applyRights(null);
	}

	/** Applies the user's rights for the given selector (view id); everything is granted here. */
	public void applyRights(String selector) {
	}

	public ParentDialog getParentDialog() {
		return parentDialog;
	}

	public void setParentDialog(ParentDialog parentDialog) {
		this.parentDialog = parentDialog;
	}

	/** Also disposes the nested edit panels, so that each one releases what it holds (listeners, ports). */
	@Override
	public void dispose() {
		if (isDisposed()) {
			return;
		}
		disposeNested(this);
		if (bindingContext != null) {
			bindingContext.dispose();
			bindingContext = null;
		}
		super.dispose();
	}
}
