// Stand-in for the maker's library su.obvaza.yuki (directory framework): the select dialog of a domain class that has no dialog of its own (columns of its simple properties).
package su.obvaza.yuki.editors;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import su.obvaza.yuki.provider.LazyContentProvider;
import su.obvaza.yuki.provider.PojoTableLabelProvider;
import su.obvaza.yuki.view.GenericTableViewPanel;

public class GenericSelectDialog<T> extends DirectorySelectDialog<T> {

	public GenericSelectDialog(Shell parentShell, T model, Class<T> clazz, DirectorySelectDialogState state) {
		super(parentShell, model, clazz, state);
	}

	@Override
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		setTitle("Выбор: " + getClazz().getSimpleName());
		setMessage("Выберите " + (getSelectDialogState().isMulti() ? "записи" : "запись") + " из списка");
		return contents;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(640, 480);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		makeToolBar(parent);
		GenericTableViewPanel<T> panel = new GenericTableViewPanel<T>(parent, SWT.NONE, getClazz(), true,
				getSelectDialogState().isMulti());
		setViewPanel(panel);
		getViewer().setContentProvider(new LazyContentProvider<T>(getClazz(), getViewer()));
		getViewer().setLabelProvider(new PojoTableLabelProvider(getColumns()));
		panel.setInput(null);
		getViewer().addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				doOk(event.getSelection());
			}
		});
		makeListener();
		return super.createDialogArea(parent);
	}
}
