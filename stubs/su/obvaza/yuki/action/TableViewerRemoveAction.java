// Stand-in for the maker's library su.obvaza.yuki (directory framework): hands the selected elements of a table to the owner as REMOVE events.
package su.obvaza.yuki.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

import su.obvaza.yuki.model.directory.DirectoryAction;

public class TableViewerRemoveAction<T> extends Action implements ISelectionChangedListener {

	private final Class<T> clazz;
	private final PropertyChangeListener owner;
	private ISelection selection;

	public TableViewerRemoveAction(Class<T> clazz, PropertyChangeListener owner) {
		this.clazz = clazz;
		this.owner = owner;
		setText("Удалить");
		setToolTipText("Удалить");
		if (PlatformUI.isWorkbenchRunning()) {
			setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		}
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
		for (Object element : ((IStructuredSelection) selection).toList()) {
			if (clazz.isInstance(element)) {
				owner.propertyChange(new PropertyChangeEvent(this, DirectoryAction.REMOVE.toString(), null, element));
			}
		}
	}
}
