/*
 * Shows or hides one or two table columns together from a menu item's check state. When the item
 * is selected, each column gets the stored width back and can be resized; when it is not, each
 * gets width 0 and is locked so it can't be dragged open.
 */
package ru.selnedor.artixadmin.view.audit;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableColumn;

public class TwoColumnHideListener implements Listener {
	private TableColumn column;
	private TableColumn secondColumn;
	private MenuItem itemName;
	private int width;
	
	public TwoColumnHideListener(TableColumn column, MenuItem itemName, TableColumn secondColumn, int width) {
		this.column = column;
		this.itemName = itemName;
		this.secondColumn = secondColumn;
		this.width = width;
	}
	
	@Override
	public void handleEvent(Event event) {
		if (itemName.getSelection()) {
			column.setWidth(width);
			column.setResizable(true);
			// secondColumn may be null, and then only the first column is toggled.
			if (secondColumn != null) {
                secondColumn.setWidth(width);
                secondColumn.setResizable(true);
            }
		} else {
			column.setWidth(0);
			column.setResizable(false);
			if (secondColumn != null) {
                secondColumn.setWidth(0);
                secondColumn.setResizable(false);
            }
		}
	}
}
