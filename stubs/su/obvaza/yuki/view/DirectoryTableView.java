// Stand-in for the maker's library su.obvaza.yuki (directory framework): base of the list views of a domain class (panel, action group, column state).
package su.obvaza.yuki.view;

import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

import su.obvaza.yuki.action.DirectoryEditActionGroup;

public abstract class DirectoryTableView<P> extends ViewPart implements MementoPersistStore {

	private static final String COLUMN = "column";
	private static final String WIDTH = "width";

	private Class<P> pojoClass;
	private DirectoryTableViewPanel<P> viewPanel;
	private IMemento memento;
	protected DirectoryEditActionGroup<P> commonActionGroup;

	/** The view id, also the key of its saved state. */
	protected abstract String getID();

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		this.memento = memento;
	}

	/**
	 * Connects what the subclass made (it calls this last): the action group gets the window and the rows'
	 * selection.
	 */
	@Override
	public void createPartControl(Composite parent) {
		if (commonActionGroup != null && viewPanel != null) {
			commonActionGroup.connect(getSite().getWorkbenchWindow(), viewPanel.getViewer());
		}
	}

	/** Applies the saved column widths. */
	public void restoreState() {
		if (memento == null || viewPanel == null) {
			return;
		}
		TableColumn[] columns = viewPanel.getViewer().getTable().getColumns();
		for (IMemento child : memento.getChildren(COLUMN)) {
			Integer index = child.getInteger("index");
			Integer width = child.getInteger(WIDTH);
			if (index != null && width != null && index >= 0 && index < columns.length) {
				columns[index].setWidth(width);
				columns[index].setResizable(width > 0);
			}
		}
	}

	@Override
	public void saveState(IMemento memento) {
		super.saveState(memento);
		if (viewPanel == null || viewPanel.isDisposed()) {
			return;
		}
		TableColumn[] columns = viewPanel.getViewer().getTable().getColumns();
		for (int i = 0; i < columns.length; i++) {
			IMemento child = memento.createChild(COLUMN);
			child.putInteger("index", i);
			child.putInteger(WIDTH, columns[i].getWidth());
		}
	}

	@Override
	public IMemento getMemento() {
		return memento;
	}

	@Override
	public void setFocus() {
		if (viewPanel != null && !viewPanel.isDisposed()) {
			viewPanel.getViewer().getControl().setFocus();
		}
	}

	@Override
	public void dispose() {
		if (commonActionGroup != null) {
			commonActionGroup.dispose();
		}
		super.dispose();
	}

	public void setPojoClass(Class<P> pojoClass) {
		this.pojoClass = pojoClass;
	}

	public Class<P> getPojoClass() {
		return pojoClass;
	}

	public void setViewPanel(DirectoryTableViewPanel<P> viewPanel) {
		this.viewPanel = viewPanel;
	}

	public DirectoryTableViewPanel<P> getViewPanel() {
		return viewPanel;
	}

	public TableViewer getViewer() {
		return viewPanel == null ? null : viewPanel.getViewer();
	}

	public List<ExtendedColumn> getColumns() {
		return viewPanel.getColumns();
	}
}
