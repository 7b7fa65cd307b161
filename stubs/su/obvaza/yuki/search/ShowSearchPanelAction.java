// Stand-in for the maker's library su.obvaza.yuki (directory framework): shows the search panel of a list panel.
package su.obvaza.yuki.search;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

import su.obvaza.yuki.view.DirectoryViewPanel;

public class ShowSearchPanelAction extends Action {

	private final DirectoryViewPanel<?> panel;

	public ShowSearchPanelAction(DirectoryViewPanel<?> panel) {
		this.panel = panel;
		setText("Поиск");
		setToolTipText("Поиск");
		if (PlatformUI.isWorkbenchRunning()) {
			setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
		}
	}

	@Override
	public void run() {
		if (!panel.isDisposed()) {
			panel.showSearchPanel();
		}
	}
}
