// Stand-in for the maker's library su.obvaza.yuki (directory framework): the table panel of a domain class (columns, filter, search panel, sorting, editing by double click).
package su.obvaza.yuki.view;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.widgets.FilterElement;
import su.obvaza.widgets.SimpleFilterElement;
import su.obvaza.widgets.SimpleFilterTextControl;
import su.obvaza.yuki.editors.DialogMode;
import su.obvaza.yuki.editors.DirectoryEditorFactory;
import su.obvaza.yuki.model.SearchResult;
import su.obvaza.yuki.model.directory.DirectoryFilter;
import su.obvaza.yuki.model.directory.DirectoryModelFactory;
import su.obvaza.yuki.provider.IOrderedContentProvider;
import su.obvaza.yuki.provider.LazyContentProvider;

public class DirectoryTableViewPanel<P> extends DirectoryViewPanel<P> {

	private static final Logger log = LoggerFactory.getLogger(DirectoryTableViewPanel.class);

	/** Most rows a search of the search panel shows. */
	private static final int SEARCH_LIMIT = 1000;
	/** Delay after the last keystroke before the filter is applied, ms. */
	private static final int FILTER_DELAY = 300;

	/** The input a plain content provider gets for null (all rows). */
	private static final Object ALL_ROWS = new Object();

	private final boolean multiSelect;
	private final boolean withFilterElement;
	private final boolean withSearchPanel;

	private final List<ExtendedColumn> columns = new ArrayList<ExtendedColumn>();
	private final List<String[]> filterDefinitions = new ArrayList<String[]>();
	private TableViewer viewer;
	private FilterElement filterElement;
	private Combo filterChoice;
	private Composite searchPanel;
	private Text searchText;
	private Combo searchChoice;
	private Object baseInput;
	private Runnable pendingFilter;

	/** Several rows can be selected in a view, one in a select dialog. */
	public DirectoryTableViewPanel(Composite parent, int style, Class<P> pojoClass, boolean selectMode) {
		this(parent, style, pojoClass, selectMode, !selectMode, true);
	}

	public DirectoryTableViewPanel(Composite parent, int style, Class<P> pojoClass, boolean selectMode,
			boolean multiSelect, boolean withFilterElement) {
		this(parent, style, pojoClass, selectMode, multiSelect, withFilterElement, false, false);
	}

	public DirectoryTableViewPanel(Composite parent, int style, Class<P> pojoClass, boolean selectMode,
			boolean multiSelect, boolean withFilterElement, boolean withFilterMenu, boolean withSearchPanel) {
		super(parent, style, pojoClass, selectMode);
		if (parent.getLayout() instanceof GridLayout) {
			// fills its cell unless the caller lays it out otherwise (e.g. the card tabs of the client dialog)
			setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
		this.multiSelect = multiSelect;
		this.withFilterElement = withFilterElement;
		this.withSearchPanel = withSearchPanel;
		initialize();
		createColumns(this, viewer);
		Table table = viewer.getTable();
		Menu headerMenu = new Menu(table);
		for (int i = 0; i < columns.size(); i++) {
			createHideColumnMenuItem(headerMenu, columns.get(i), i, columns);
		}
		table.setMenu(headerMenu);
		if (!selectMode) {
			addEditByDoubleClick();
		}
	}

	/** Builds the filter area, the search panel and the table. */
	protected void initialize() {
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);

		filterElement = getFilterElement();
		if (filterElement != null) {
			filterDefinitions.add(new String[] { null, String.join(",", filterElement.getProperties()), "false" });
		} else {
			createFilterElements();
		}
		if (withFilterElement && !filterDefinitions.isEmpty()) {
			createFilterArea();
		}
		if (withSearchPanel && !filterDefinitions.isEmpty()) {
			createSearchPanel();
		}

		int tableStyle = SWT.VIRTUAL | SWT.BORDER | SWT.FULL_SELECTION | (multiSelect ? SWT.MULTI : SWT.SINGLE);
		viewer = new TableViewer(this, tableStyle) {
			@Override
			protected Object getRoot() {
				// a plain content provider is asked for its rows only for a non-null root; input null means all rows
				Object root = super.getRoot();
				return root == null && !(getContentProvider() instanceof ILazyContentProvider) ? ALL_ROWS : root;
			}
		};
		viewer.setUseHashlookup(true);
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	private void createFilterArea() {
		Composite area = new Composite(this, SWT.NONE);
		GridLayout layout = new GridLayout(filterDefinitions.size() > 1 ? 2 : 1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		area.setLayout(layout);
		area.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		if (filterDefinitions.size() > 1) {
			filterChoice = createChoice(area);
			filterChoice.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					applyFilter();
				}
			});
		}
		if (filterElement == null) {
			List<String> properties = new ArrayList<String>();
			for (String[] definition : filterDefinitions) {
				properties.add(definition[1]);
			}
			filterElement = new SimpleFilterElement(properties.toArray(new String[0]));
		}
		SimpleFilterTextControl control = filterElement.createControl(area);
		control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		filterElement.addFilterListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleFilter();
			}
		});
	}

	private Combo createChoice(Composite parent) {
		Combo combo = new Combo(parent, SWT.READ_ONLY);
		for (String[] definition : filterDefinitions) {
			combo.add(definition[0] == null ? definition[1] : definition[0]);
		}
		combo.select(0);
		return combo;
	}

	private void createSearchPanel() {
		searchPanel = new Composite(this, SWT.NONE);
		GridLayout layout = new GridLayout(filterDefinitions.size() > 1 ? 3 : 2, false);
		layout.marginWidth = 0;
		searchPanel.setLayout(layout);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.exclude = true;
		searchPanel.setLayoutData(data);
		searchPanel.setVisible(false);
		if (filterDefinitions.size() > 1) {
			searchChoice = createChoice(searchPanel);
		}
		searchText = new Text(searchPanel, SWT.BORDER | SWT.SEARCH);
		searchText.setMessage("Что искать");
		searchText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button find = new Button(searchPanel, SWT.PUSH);
		find.setText("Найти");
		SelectionAdapter search = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				search();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				search();
			}
		};
		find.addSelectionListener(search);
		searchText.addSelectionListener(search);
	}

	/** Runs the search panel's query and shows its rows. */
	protected void search() {
		DirectoryFilter filter = new DirectoryFilter();
		addFilterProperties(filter, searchChoice);
		filter.setText(searchText.getText());
		if (!filter.hasText()) {
			return;
		}
		String sort = null;
		boolean ascending = true;
		IContentProvider cp = viewer.getContentProvider();
		if (cp instanceof IOrderedContentProvider) {
			sort = ((IOrderedContentProvider) cp).getSortProperty();
			ascending = ((IOrderedContentProvider) cp).isAscending();
		}
		SearchResult result = viewer.getInput() instanceof SearchResult ? (SearchResult) viewer.getInput() : new SearchResult();
		try {
			result.setElements(DirectoryModelFactory.getModel(getPojoClass()).getList(filter, 0, SEARCH_LIMIT, sort, ascending));
		} catch (RuntimeException e) {
			log.error("Search in {} failed", getPojoClass().getSimpleName(), e);
		}
		viewer.setInput(result);
		if (cp instanceof LazyContentProvider) {
			((LazyContentProvider<?>) cp).realRefresh(true);
		}
	}

	private void addFilterProperties(DirectoryFilter filter, Combo choice) {
		int selected = choice == null ? -1 : choice.getSelectionIndex();
		for (int i = 0; i < filterDefinitions.size(); i++) {
			if (selected >= 0 && i != selected) {
				continue;
			}
			String[] definition = filterDefinitions.get(i);
			for (String property : definition[1].split(",")) {
				filter.addProperty(property, Boolean.parseBoolean(definition[2]));
			}
		}
	}

	/** The filter of the panel's filter area for the rows of the database, or null when it has none. */
	public DirectoryFilter getCurrentFilter() {
		if (filterElement == null || filterElement.getFilterControl() == null || filterElement.getFilterControl().isDisposed()
				|| filterChoice != null && filterChoice.isDisposed()) {
			// none, or the panel is being disposed (the viewer lets go of its input then)
			return null;
		}
		DirectoryFilter filter = new DirectoryFilter();
		addFilterProperties(filter, filterChoice);
		filter.setText(filterElement.getFilterText());
		return filter.hasText() ? filter : null;
	}

	private void scheduleFilter() {
		if (pendingFilter != null) {
			getDisplay().timerExec(-1, pendingFilter);
		}
		pendingFilter = new Runnable() {
			@Override
			public void run() {
				pendingFilter = null;
				if (!isDisposed()) {
					applyFilter();
				}
			}
		};
		getDisplay().timerExec(FILTER_DELAY, pendingFilter);
	}

	/** Shows the rows of the panel's input again under the current filter. */
	protected void applyFilter() {
		if (viewer.getInput() != baseInput) {
			viewer.setInput(baseInput);
		}
		IContentProvider cp = viewer.getContentProvider();
		if (cp instanceof LazyContentProvider) {
			((LazyContentProvider<?>) cp).realRefresh(true);
		} else {
			viewer.refresh();
		}
	}

	/** Filter of the table by a text field over fixed properties; null when the panel adds filter elements instead. */
	protected FilterElement getFilterElement() {
		return null;
	}

	/** Adds the panel's filter elements with {@link #addFilterElement(String, String, boolean)}. */
	protected void createFilterElements() {
	}

	/**
	 * A filter choice: the text is looked for in the property; {@code fromStart} true matches the beginning of the
	 * value, false any part of it.
	 */
	protected void addFilterElement(String title, String property, boolean fromStart) {
		filterDefinitions.add(new String[] { title, property, String.valueOf(fromStart) });
	}

	/** Turns the added columns into table columns; subclasses add their columns first. */
	protected void createColumns(Composite parent, TableViewer viewer) {
		for (final ExtendedColumn column : columns) {
			TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.LEFT);
			TableColumn tableColumn = viewerColumn.getColumn();
			tableColumn.setText(column.getTitle());
			tableColumn.setWidth(column.getWidth());
			tableColumn.setResizable(column.getWidth() > 0);
			tableColumn.setMoveable(true);
			tableColumn.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					sortBy(column);
				}
			});
			column.setTableViewerColumn(viewerColumn);
		}
	}

	private void sortBy(ExtendedColumn column) {
		IContentProvider cp = viewer.getContentProvider();
		if (!(cp instanceof IOrderedContentProvider) || column.getSortProperty() == null) {
			return;
		}
		IOrderedContentProvider ordered = (IOrderedContentProvider) cp;
		if (column.getSortProperty().equals(ordered.getSortProperty())) {
			ordered.setAscending(!ordered.isAscending());
		} else {
			ordered.setSortProperty(column.getSortProperty());
			ordered.setAscending(true);
		}
		Table table = viewer.getTable();
		table.setSortColumn(column.getTableViewerColumn().getColumn());
		table.setSortDirection(ordered.isAscending() ? SWT.UP : SWT.DOWN);
		if (cp instanceof LazyContentProvider) {
			((LazyContentProvider<?>) cp).realRefresh(true);
		} else {
			viewer.refresh();
		}
	}

	/** A check item of the header menu that hides (width 0) or shows the column. */
	protected void createHideColumnMenuItem(Menu parent, final ExtendedColumn column, int index, List<ExtendedColumn> columns) {
		final MenuItem item = new MenuItem(parent, SWT.CHECK);
		item.setText(column.getHideMenuTitle());
		item.setSelection(column.getWidth() > 0);
		item.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableColumn tableColumn = column.getTableViewerColumn().getColumn();
				if (item.getSelection()) {
					tableColumn.setWidth(column.getWidth() > 0 ? column.getWidth() : 100);
					tableColumn.setResizable(true);
				} else {
					tableColumn.setWidth(0);
					tableColumn.setResizable(false);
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
				if (element != null) {
					Dialog dialog = DirectoryEditorFactory.getEditor(getPojoClass(),
							PlatformUI.getWorkbench().getActiveWorkbenchWindow(), element, DialogMode.UPDATE);
					if (dialog != null) {
						dialog.open();
					}
				}
			}
		});
	}

	public void addColumn(String title, String property, int width) {
		addColumn(title, property, property, width, title, false, CellEditorType.TEXT, null, null);
	}

	public void addColumn(String title, String property, int width, String hideMenuTitle) {
		addColumn(title, property, property, width, hideMenuTitle, false, CellEditorType.TEXT, null, null);
	}

	public void addColumn(String title, String property, int width, IConverter converter) {
		addColumn(title, property, property, width, title, false, CellEditorType.TEXT, null, converter);
	}

	public void addColumn(String title, String property, int width, CellEditorType cellEditorType) {
		addColumn(title, property, property, width, title, false, cellEditorType, null, null);
	}

	public void addColumn(String title, String property, int width, String hideMenuTitle, IConverter converter) {
		addColumn(title, property, property, width, hideMenuTitle, false, CellEditorType.TEXT, null, converter);
	}

	public void addColumn(String title, String property, int width, String hideMenuTitle, CellEditorType cellEditorType) {
		addColumn(title, property, property, width, hideMenuTitle, false, cellEditorType, null, null);
	}

	/** Registers a column; {@link #createColumns(Composite, TableViewer)} makes the table columns. */
	protected void addColumn(String title, String columnProperty, String sortProperty, Integer width, String hideMenuTitle,
			boolean editable, CellEditorType cellEditorType, String defaultDisplayValue, IConverter converter) {
		columns.add(new ExtendedColumn(title, columnProperty, sortProperty, width == null ? 100 : width,
				hideMenuTitle == null ? title : hideMenuTitle, editable, cellEditorType, defaultDisplayValue, converter));
	}

	@Override
	public TableViewer getViewer() {
		return viewer;
	}

	public List<ExtendedColumn> getColumns() {
		return columns;
	}

	/** Sets the table's input (kept, so clearing a filter or a search comes back to it). */
	public void setInput(Object input) {
		baseInput = input;
		viewer.setInput(input);
	}

	public SimpleFilterTextControl getFilterControl() {
		return filterElement == null ? null : filterElement.getFilterControl();
	}

	@Override
	public void showSearchPanel() {
		if (searchPanel == null) {
			return;
		}
		((GridData) searchPanel.getLayoutData()).exclude = false;
		searchPanel.setVisible(true);
		layout(true, true);
		searchText.setFocus();
	}
}
