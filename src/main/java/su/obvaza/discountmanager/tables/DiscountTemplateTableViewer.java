/*
 * Two-column table of discount templates that shows a number and a condition name. It only sets up
 * column weights, grid layout data, headers and grid lines, and adds no behaviour to TableViewer.
 */
package su.obvaza.discountmanager.tables;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

public class DiscountTemplateTableViewer extends TableViewer {
	private TableColumn orderColumn;
	private TableColumn descColumn;

	public DiscountTemplateTableViewer(Composite parent, int style) {
		super(parent, style);
		
		TableLayout tableLayout = new TableLayout();
		// Weights of 50 and 100 give one third of any extra width to the number column and two
		// thirds to the name column, with minimums of 25 and 80 pixels.
		tableLayout.addColumnData(new ColumnWeightData(50, 25, true));//order
		tableLayout.addColumnData(new ColumnWeightData(100, 80, true));//name
		getTable().setLayout(tableLayout);
        GridDataFactory.fillDefaults().hint(150,240).align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(getTable());
        
        getTable().setLinesVisible(true);;
        getTable().setHeaderVisible(true);

		orderColumn = new TableColumn(getTable(), SWT.LEFT);
        orderColumn.setText("Номер");
        
        descColumn = new TableColumn(getTable(), SWT.LEFT);
        descColumn.setText("Название условия");
	}
}
