// Stand-in for the maker's library su.obvaza.yuki (directory framework): deletes the selected elements of a domain class after a confirmation.
package su.obvaza.yuki.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.yuki.model.directory.DirectoryEditModel;
import su.obvaza.yuki.model.directory.DirectoryModelFactory;

public class DirectoryRemoveAction<T> extends Action {

	private static final Logger log = LoggerFactory.getLogger(DirectoryRemoveAction.class);

	public static final String ID = "ru.selnedor.artixadmin.action.DirectoryRemoveAction";

	private final Class<T> clazz;
	/** The window whose selection is deleted (set by the action group of the view). */
	protected IWorkbenchWindow window;

	public DirectoryRemoveAction(Class<T> clazz) {
		this.clazz = clazz;
		setId(ID);
		setText("Удалить");
		setToolTipText("Удалить");
		if (PlatformUI.isWorkbenchRunning()) {
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		}
	}

	public Class<T> getClazz() {
		return clazz;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		ISelection selection = window.getSelectionService().getSelection();
		if (!(selection instanceof IStructuredSelection) || selection.isEmpty()) {
			return;
		}
		if (!MessageDialog.openConfirm(window.getShell(), "Требуется подтверждение", "Удалить выбранные записи?")) {
			return;
		}
		DirectoryEditModel<T> model = DirectoryModelFactory.getModel(clazz);
		try {
			for (Object element : ((IStructuredSelection) selection).toList()) {
				if (clazz.isInstance(element)) {
					model.delete((T) element);
				}
			}
		} catch (Exception e) {
			log.error("Can't delete", e);
			MessageDialog.openError(window.getShell(), "Ошибка", "Не удалось удалить: " + e.getMessage());
		}
		model.doRefresh();
	}
}
