/*
 * Base panel for audit tables that hides value columns in pairs. The first five columns each get
 * their own check item in the hide menu. From index 5 on, each odd index gets one item that also
 * controls the next column, and even indexes get no item. Each item's listener receives both table
 * columns.
 */
package ru.selnedor.artixadmin.view.audit;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableColumn;

import su.obvaza.yuki.view.DirectoryTableViewPanel;
import su.obvaza.yuki.view.ExtendedColumn;

public abstract class AuditViewPanel<P> extends DirectoryTableViewPanel<P>{
	private final int userPropertyCount = 5;
	
	public AuditViewPanel(Composite parent, int style, Class<P> cl, boolean selectMode){
		super(parent, style, cl, selectMode);	
	}
	
	public AuditViewPanel(Composite parent, int style, Class<P> cl, boolean selectMode, boolean multiSelect){
		super(parent, style, cl, selectMode, multiSelect, true);	
	}
	
	protected void createHideColumnMenuItem(Menu parent, ExtendedColumn column, int index, List<ExtendedColumn> columns) {
		// Audit value columns come in pairs; one menu item hides both columns of a pair
		if(index < userPropertyCount || index % 2 != 0){
			MenuItem itemName = new MenuItem(parent, SWT.CHECK);
			
			itemName.setText(column.getHideMenuTitle());
			// The item starts checked only when the column currently has a non-zero width.
			itemName.setSelection(column.getWidth() > 0);
			
			TableColumn firstColumn = column.getTableViewerColumn().getColumn(); 
			TableColumn secondColumn = null;
			
			if(index >= userPropertyCount){
				// Every odd value column needs a partner at index + 1; a trailing unpaired column
				// would make columns.get throw.
				secondColumn =  columns.get(index + 1).getTableViewerColumn().getColumn();
			}
			
			itemName.addListener(SWT.Selection, new TwoColumnHideListener(firstColumn, itemName, secondColumn, 150));
		}
		
	}
}
