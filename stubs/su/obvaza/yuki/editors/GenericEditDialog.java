// Stand-in for the maker's library su.obvaza.yuki (directory framework): the edit dialog of a domain class that has no editor of its own.
package su.obvaza.yuki.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class GenericEditDialog<T> extends DirectoryEditDialog<T> {

	public GenericEditDialog(Shell parentShell, T model, DialogMode dialogMode) {
		super(parentShell, model, dialogMode);
	}

	@Override
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		String name = getOldModel() == null ? "" : getOldModel().getClass().getSimpleName();
		setTitle("Редактирование: " + name, "Добавление: " + name);
		return contents;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(500, 520);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected EditorComposite<T> getEditPanel(Composite parent, T model) {
		GenericEditPanel<T> panel = new GenericEditPanel<T>(parent, SWT.NONE, (Class<T>) model.getClass(), model);
		panel.setParentDialog(this);
		panel.initialize();
		return panel;
	}
}
