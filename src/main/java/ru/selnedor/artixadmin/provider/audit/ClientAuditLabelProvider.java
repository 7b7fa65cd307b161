/*
 * Marks client audit cells red when a value column from index 5 on disagrees with its partner
 * column on the same row. The text set by the base provider is compared with the partner's text,
 * which getColumnText renders from the same element.
 */
package ru.selnedor.artixadmin.provider.audit;

import java.util.List;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

import su.obvaza.yuki.provider.PojoTableLabelProvider;
import su.obvaza.yuki.view.ExtendedColumn;

public class ClientAuditLabelProvider extends PojoTableLabelProvider{
	private int propertyCount = 1;
	
	public ClientAuditLabelProvider(List<ExtendedColumn> columns) {
		super(columns, false);
	}
	
	@Override
	public void update(ViewerCell cell) {
		super.update(cell);
		
		// Skips columns 0 to 4 and blank cells, so only filled value columns can turn red.
		if(cell.getColumnIndex() > 4 && !cell.getText().equals("")){
			// Even index 8 looks left to column 7; odd index 7 looks right to column 8.
			if(cell.getColumnIndex() % 2 == 0){
				if(!cell.getText().equals(getColumnText(cell.getElement(), cell.getColumnIndex() - propertyCount)))
					cell.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			}
			else{
				if(!cell.getText().equals(getColumnText(cell.getElement(), cell.getColumnIndex() + propertyCount)))
					cell.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			}					
		}
	}
}
