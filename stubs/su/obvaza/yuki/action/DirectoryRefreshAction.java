// Stand-in for the maker's library su.obvaza.yuki (directory framework): reloads the views of a domain class.
package su.obvaza.yuki.action;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

import su.obvaza.yuki.model.directory.DirectoryModelFactory;

public class DirectoryRefreshAction<T> extends Action {

	public static final String ID = "ru.selnedor.artixadmin.action.DirectoryRefreshAction";

	private final Class<T> clazz;

	public DirectoryRefreshAction(Class<T> clazz) {
		this.clazz = clazz;
		setId(ID);
		setText("Обновить");
		setToolTipText("Обновить");
		if (PlatformUI.isWorkbenchRunning()) {
			setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_ELCL_SYNCED));
		}
	}

	@Override
	public void run() {
		DirectoryModelFactory.getModel(clazz).doRefresh();
	}
}
