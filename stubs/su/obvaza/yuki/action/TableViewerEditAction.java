// Stand-in for the maker's library su.obvaza.yuki (directory framework): opens the editor of the element selected in a table.
package su.obvaza.yuki.action;

import java.beans.PropertyChangeListener;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

import su.obvaza.yuki.editors.DialogMode;
import su.obvaza.yuki.editors.DirectoryEditorFactory;

public class TableViewerEditAction<T> extends Action implements ISelectionChangedListener {

	private final Class<T> clazz;
	private final PropertyChangeListener owner;
	private ISelection selection;

	public TableViewerEditAction(Class<T> clazz, PropertyChangeListener owner) {
		this.clazz = clazz;
		this.owner = owner;
		setText("Изменить");
		setToolTipText("Изменить");
		if (PlatformUI.isWorkbenchRunning()) {
			setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FILE));
		}
	}

	public PropertyChangeListener getOwner() {
		return owner;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		selection = event.getSelection();
	}

	@Override
	public void run() {
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		Object element = ((IStructuredSelection) selection).getFirstElement();
		if (clazz.isInstance(element)) {
			Dialog dialog = DirectoryEditorFactory.getEditor(clazz, PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
					element, DialogMode.UPDATE);
			if (dialog != null) {
				dialog.open();
			}
		}
	}
}
