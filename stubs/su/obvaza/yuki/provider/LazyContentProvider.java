// Stand-in for the maker's library su.obvaza.yuki (directory framework): the rows of a virtual table, fetched page by page (sorted, filtered) from the data model of the class.
package su.obvaza.yuki.provider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.yuki.model.OneElement;
import su.obvaza.yuki.model.SearchResult;
import su.obvaza.yuki.model.directory.DirectoryEditModel;
import su.obvaza.yuki.model.directory.DirectoryFilter;
import su.obvaza.yuki.model.directory.DirectoryModelFactory;
import su.obvaza.yuki.view.DirectoryTableViewPanel;

/**
 * Inputs: null (all rows of the class, under the panel's filter), an object of the class (the rows like it),
 * a {@link SearchResult} (its rows) or a {@link OneElement} (that element).
 */
public class LazyContentProvider<T> implements ILazyContentProvider, IOrderedContentProvider, PropertyChangeListener {

	private static final Logger log = LoggerFactory.getLogger(LazyContentProvider.class);

	private static final int PAGE_SIZE = 100;

	private final Class<T> clazz;
	private final TableViewer viewer;
	private final DirectoryEditModel<T> model;
	private final Map<Integer, List<T>> pages = new HashMap<Integer, List<T>>();
	private Object input;
	private String sortProperty;
	private boolean ascending = true;
	private int rowCount;

	public LazyContentProvider(Class<T> clazz, TableViewer viewer) {
		this.clazz = clazz;
		this.viewer = viewer;
		this.model = DirectoryModelFactory.getModel(clazz);
		model.addPropertyChangeListener(this);
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.input = newInput;
		if (this.viewer.getControl() != null && !this.viewer.getControl().isDisposed()) {
			realRefresh(false);
		}
	}

	@Override
	public void updateElement(int index) {
		int page = index / PAGE_SIZE;
		List<T> rows = pages.get(page);
		if (rows == null) {
			try {
				rows = getRows(page * PAGE_SIZE, page * PAGE_SIZE + PAGE_SIZE);
			} catch (RuntimeException e) {
				log.error("Can't read the rows of {}", clazz.getSimpleName(), e);
				rows = new ArrayList<T>();
			}
			pages.put(page, rows);
		}
		int offset = index - page * PAGE_SIZE;
		if (offset < rows.size()) {
			viewer.replace(rows.get(offset), index);
		}
	}

	/** Number of rows of the input. */
	protected int getRowCount() {
		if (input instanceof OneElement) {
			return ((OneElement) input).getElement() == null ? 0 : 1;
		}
		if (input instanceof SearchResult) {
			return ((SearchResult) input).getElements().size();
		}
		return (int) model.getItemCount(filter());
	}

	/** The rows from minIndex (inclusive) to maxIndex (exclusive) of the input. */
	@SuppressWarnings("unchecked")
	protected List<T> getRows(int minIndex, int maxIndex) {
		List<T> rows = new ArrayList<T>();
		if (input instanceof OneElement || input instanceof SearchResult) {
			List<?> all = input instanceof OneElement ? Collections.singletonList(((OneElement) input).getElement())
					: ((SearchResult) input).getElements();
			for (int i = minIndex; i < maxIndex && i < all.size(); i++) {
				rows.add((T) all.get(i));
			}
			return rows;
		}
		return model.getList(filter(), minIndex, maxIndex - minIndex, sortProperty, ascending);
	}

	/** All rows of the input (as shown, under the filter and sort). */
	public List<T> getAllRows() {
		int count = getRowCount();
		return count == 0 ? new ArrayList<T>() : getRows(0, count);
	}

	/** The database filter: the example input and the filter text of the table's panel. */
	private Object filter() {
		DirectoryFilter panelFilter = null;
		for (Control c = viewer.getControl(); c != null; c = c.getParent()) {
			if (c instanceof DirectoryTableViewPanel) {
				panelFilter = ((DirectoryTableViewPanel<?>) c).getCurrentFilter();
				break;
			}
		}
		Object example = input != null && clazz.isInstance(input) ? input : null;
		if (panelFilter == null) {
			return example;
		}
		panelFilter.setExample(example);
		return panelFilter;
	}

	/** Reads the rows again; {@code clearSelection} also empties the selection. */
	public void realRefresh(boolean clearSelection) {
		if (viewer.getControl() == null || viewer.getControl().isDisposed()) {
			return;
		}
		pages.clear();
		try {
			rowCount = getRowCount();
		} catch (RuntimeException e) {
			log.error("Can't count the rows of {}", clazz.getSimpleName(), e);
			rowCount = 0;
		}
		if (clearSelection) {
			viewer.getTable().deselectAll();
		}
		viewer.setItemCount(rowCount);
		viewer.getTable().clearAll();
	}

	/** Changes of the data model reload the rows (on the UI thread). */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		Control control = viewer.getControl();
		if (control == null || control.isDisposed()) {
			return;
		}
		control.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				realRefresh(false);
			}
		});
	}

	@Override
	public String getSortProperty() {
		return sortProperty;
	}

	@Override
	public void setSortProperty(String sortProperty) {
		this.sortProperty = sortProperty;
	}

	@Override
	public boolean isAscending() {
		return ascending;
	}

	@Override
	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public void dispose() {
		model.removePropertyChangeListener(this);
	}
}
