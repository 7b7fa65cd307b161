// Stand-in for the maker's library su.obvaza.yuki (directory framework): the tree panel of a domain class (columns made by the subclass, column state kept between runs).
package su.obvaza.yuki.view;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.prefs.BackingStoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.yuki.editors.DialogMode;
import su.obvaza.yuki.editors.DirectoryEditorFactory;

public class DirectoryTreeViewPanel<P> extends DirectoryViewPanel<P> {

	private static final Logger log = LoggerFactory.getLogger(DirectoryTreeViewPanel.class);

	private static final String PREFERENCE_NODE = "su.obvaza.yuki.view";

	private final TreeViewer viewer;

	public DirectoryTreeViewPanel(Composite parent, int style, Class<P> pojoClass, boolean selectMode) {
		super(parent, style, pojoClass, selectMode);
		setLayout(new FillLayout());
		viewer = new TreeViewer(this, getSelectionStyle());
		createColumns(this, viewer);
		if (!selectMode) {
			addEditByDoubleClick();
		}
	}

	/** Style of the tree: virtual, so a lazy content provider fills it. */
	protected int getSelectionStyle() {
		return SWT.SINGLE | SWT.FULL_SELECTION | SWT.VIRTUAL;
	}

	/** Creates the tree's columns; none by default. */
	protected void createColumns(Composite parent, TreeViewer viewer) {
	}

	/** A check item of the header menu that hides (width 0) or shows the column. */
	protected void createMenuItem(Menu parent, final TreeColumn column) {
		final MenuItem item = new MenuItem(parent, SWT.CHECK);
		item.setText(column.getText());
		item.setSelection(column.getWidth() > 0);
		item.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (item.getSelection()) {
					Object width = column.getData("restoreWidth");
					column.setWidth(width instanceof Integer && (Integer) width > 0 ? (Integer) width : 100);
					column.setResizable(true);
				} else {
					column.setData("restoreWidth", column.getWidth());
					column.setWidth(0);
					column.setResizable(false);
				}
			}
		});
	}

	/** By default a double click opens the editor of the row. */
	public void addEditByDoubleClick() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (getPojoClass().isInstance(element)) {
					DirectoryEditorFactory.getEditor(getPojoClass(), PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
							element, DialogMode.UPDATE).open();
				}
			}
		});
	}

	@Override
	public StructuredViewer getViewer() {
		return viewer;
	}

	/**
	 * Restores the column widths: from the memento when given, else from the saved preferences.
	 */
	public void initPersistState(IMemento memento) {
		TreeColumn[] columns = viewer.getTree().getColumns();
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode(PREFERENCE_NODE);
		for (int i = 0; i < columns.length; i++) {
			Integer width = memento != null ? memento.getInteger(key(i))
					: (node.get(key(i), null) == null ? null : node.getInt(key(i), columns[i].getWidth()));
			if (width != null) {
				columns[i].setWidth(width);
			}
		}
	}

	/** Saves the column widths. */
	public void savePersistState() {
		if (viewer.getTree().isDisposed()) {
			return;
		}
		TreeColumn[] columns = viewer.getTree().getColumns();
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode(PREFERENCE_NODE);
		for (int i = 0; i < columns.length; i++) {
			node.putInt(key(i), columns[i].getWidth());
		}
		try {
			node.flush();
		} catch (BackingStoreException e) {
			log.warn("Can't save the column state of {}", getPojoClass().getName(), e);
		}
	}

	private String key(int column) {
		return getPojoClass().getName() + ".column." + column;
	}
}
