// Stand-in for the maker's library su.obvaza.yuki (directory framework): shows the column properties of the rows (converter, cell type, default text).
package su.obvaza.yuki.provider;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.beanutils.PropertyUtils;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.yuki.view.CellEditorType;
import su.obvaza.yuki.view.ExtendedColumn;

public class PojoTableLabelProvider extends CellLabelProvider {

	private static final Logger log = LoggerFactory.getLogger(PojoTableLabelProvider.class);

	private final List<ExtendedColumn> columns;
	private final boolean greyBlocked;

	public PojoTableLabelProvider(List<ExtendedColumn> columns) {
		this(columns, true);
	}

	/** {@code greyBlocked}: rows whose "blocked" property is true are shown grey. */
	public PojoTableLabelProvider(List<ExtendedColumn> columns, boolean greyBlocked) {
		this.columns = columns;
		this.greyBlocked = greyBlocked;
	}

	@Override
	public void update(ViewerCell cell) {
		Object element = cell.getElement();
		cell.setText(getColumnText(element, cell.getColumnIndex()));
		cell.setForeground(greyBlocked && isBlocked(element)
				? Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY) : null);
	}

	private static boolean isBlocked(Object element) {
		try {
			return Boolean.TRUE.equals(PropertyUtils.getProperty(element, "blocked"));
		} catch (Exception e) {
			return false;
		}
	}

	/** The text of the column for the element. */
	public String getColumnText(Object element, int columnIndex) {
		if (element == null || columnIndex < 0 || columnIndex >= columns.size()) {
			return "";
		}
		ExtendedColumn column = columns.get(columnIndex);
		Object value = null;
		try {
			value = PropertyUtils.getNestedProperty(element, column.getColumnProperty());
		} catch (NestedNullException e) {
			value = null;
		} catch (Exception e) {
			log.trace("No property {} on {}", column.getColumnProperty(), element.getClass().getName());
		}
		String text;
		if (column.getConverter() != null) {
			Object converted = column.getConverter().convert(value);
			text = converted == null ? null : converted.toString();
		} else {
			text = format(value, column.getCellEditorType());
		}
		if ((text == null || text.isEmpty()) && column.getDefaultDisplayValue() != null) {
			return column.getDefaultDisplayValue();
		}
		return text == null ? "" : text;
	}

	private static String format(Object value, CellEditorType type) {
		if (value == null) {
			return null;
		}
		if (type == CellEditorType.ACTIVE && value instanceof Boolean) {
			return ((Boolean) value) ? "Нет" : "Да";
		}
		if (type == CellEditorType.BOOLEAN && value instanceof Boolean) {
			return ((Boolean) value) ? "Да" : "Нет";
		}
		if (type == CellEditorType.CURRENCY && value instanceof Number) {
			DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.getDefault()));
			return format.format(value instanceof BigDecimal ? value : ((Number) value).doubleValue());
		}
		if (value instanceof Date) {
			return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format((Date) value);
		}
		return value.toString();
	}
}
