// Stand-in for the maker's library su.obvaza.yuki (directory framework): base of the dialogs that pick elements of a domain class from a list.
package su.obvaza.yuki.editors;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

import ru.selnedor.cashadmin.utils.ObvazaFilter;
import su.obvaza.yuki.view.DirectoryViewPanel;

public abstract class AbstractDirectorySelectDialog<T, V extends DirectoryViewPanel<T>> extends TitleAreaDialog
		implements ParentDialog {

	private final T model;
	private final Class<T> clazz;
	private final DirectorySelectDialogState selectDialogState;
	private final List<T> selected = new ArrayList<T>();
	private ParentDialog parentDialog;

	protected AbstractDirectorySelectDialog(Shell parentShell, T model, Class<T> clazz,
			DirectorySelectDialogState selectDialogState) {
		super(parentShell);
		this.model = model;
		this.clazz = clazz;
		this.selectDialogState = selectDialogState == null ? new DirectorySelectDialogState() : selectDialogState;
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
	}

	/** The panel listing the elements. */
	public abstract V getViewPanel();

	/** Keeps the chosen elements (of the class, passing the state's extra filter) as the result. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void storeSelection(ISelection selection) {
		selected.clear();
		if (selection instanceof IStructuredSelection) {
			ObvazaFilter filter = selectDialogState.getAdditionalFilter();
			for (Object element : ((IStructuredSelection) selection).toList()) {
				if (clazz.isInstance(element) && (filter == null || filter.accept(element))) {
					selected.add((T) element);
					if (!selectDialogState.isMulti()) {
						break;
					}
				}
			}
		}
	}

	/** The first chosen element, or the model given to the dialog when none was chosen. */
	public T getModel() {
		return selected.isEmpty() ? model : selected.get(0);
	}

	/** The chosen elements. */
	public List<T> getListModel() {
		return new ArrayList<T>(selected);
	}

	public Class<T> getClazz() {
		return clazz;
	}

	public DirectorySelectDialogState getSelectDialogState() {
		return selectDialogState;
	}

	@Override
	public ParentDialog getParentDialog() {
		return parentDialog;
	}

	@Override
	public void setParentDialog(ParentDialog parentDialog) {
		this.parentDialog = parentDialog;
	}
}
