// Stand-in for the maker's library su.obvaza.yuki (directory framework): the description of one table column (property, sort, width, display).
package su.obvaza.yuki.view;

import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.jface.viewers.TableViewerColumn;

public class ExtendedColumn {

	private final String title;
	private final String columnProperty;
	private final String sortProperty;
	private final int width;
	private final String hideMenuTitle;
	private final boolean editable;
	private final CellEditorType cellEditorType;
	private final String defaultDisplayValue;
	private final IConverter converter;
	private TableViewerColumn tableViewerColumn;

	public ExtendedColumn(String title, String columnProperty, String sortProperty, int width, String hideMenuTitle,
			boolean editable, CellEditorType cellEditorType, String defaultDisplayValue, IConverter converter) {
		this.title = title;
		this.columnProperty = columnProperty;
		this.sortProperty = sortProperty;
		this.width = width;
		this.hideMenuTitle = hideMenuTitle;
		this.editable = editable;
		this.cellEditorType = cellEditorType;
		this.defaultDisplayValue = defaultDisplayValue;
		this.converter = converter;
	}

	public String getTitle() {
		return title;
	}

	public String getColumnProperty() {
		return columnProperty;
	}

	public String getSortProperty() {
		return sortProperty;
	}

	/** The width the column was declared with (0 = starts hidden). */
	public int getWidth() {
		return width;
	}

	public String getHideMenuTitle() {
		return hideMenuTitle;
	}

	public boolean isEditable() {
		return editable;
	}

	public CellEditorType getCellEditorType() {
		return cellEditorType;
	}

	public String getDefaultDisplayValue() {
		return defaultDisplayValue;
	}

	public IConverter getConverter() {
		return converter;
	}

	public TableViewerColumn getTableViewerColumn() {
		return tableViewerColumn;
	}

	public void setTableViewerColumn(TableViewerColumn tableViewerColumn) {
		this.tableViewerColumn = tableViewerColumn;
	}
}
