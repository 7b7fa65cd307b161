/*
 * A table viewer with four weighted columns that keeps the list passed to setInputData in step
 * with its rows. add, remove and update change that list first and then the table, so a caller
 * holding the same list sees each change. setInputData must run before any of them, since they
 * dereference the stored list.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.kitnew;

import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKitObjectItem;

public class KitTableViewer extends TableViewer {
	private List<DiscountRateKitObjectItem> inputData;
	private TableColumn nameColumn;
	private TableColumn countColumn;

	public KitTableViewer(Composite parent, int style) {
		super(parent, style);

		final TableLayout tableLayout = new TableLayout();
		// Weights 100, 30, 100 and 50 (out of 280) give the name, count, rate type and rate value
		// columns about 36, 11, 36 and 18 percent of the width, with minimum widths of 55, 15, 15
		// and 15 pixels.
		tableLayout.addColumnData(new ColumnWeightData(100, 55, true));
		tableLayout.addColumnData(new ColumnWeightData(30, 15, true));
		tableLayout.addColumnData(new ColumnWeightData(100, 15, true));
		tableLayout.addColumnData(new ColumnWeightData(50, 15, true));
		getTable().setLayout(tableLayout);
		GridDataFactory.fillDefaults().hint(400, 200).span(2, 1).grab(true, true).applyTo(getTable());
		getTable().setHeaderVisible(true);

		nameColumn = new TableColumn(getTable(), SWT.CENTER);

		nameColumn.setText("Наименование");

		countColumn = new TableColumn(getTable(), SWT.CENTER);
		countColumn.setText("Кол-во");

		TableColumn rateTypeColumn = new TableColumn(getTable(), SWT.CENTER);
		rateTypeColumn.setText("Тип ставки");

		TableColumn rateValueColumn = new TableColumn(getTable(), SWT.CENTER);
		rateValueColumn.setText("Значение ставки");
	}
	
	public List<DiscountRateKitObjectItem> getInputData() {
		return inputData;
	}

	public void setInputData(List<DiscountRateKitObjectItem> inputData) {
		this.inputData = inputData;
		
		setInput(inputData);
	}

	@Override
	public void add(Object element) {
		inputData.add((DiscountRateKitObjectItem) element);
		super.add(element);
	}
	
	@Override
	public void remove(Object element) {
		inputData.remove(element);
		super.remove(element);
	}
	
	@Override
	public void update(Object element, String[] properties) {
		// The element must already be in the list; otherwise indexOf returns -1 and set throws
		// IndexOutOfBoundsException.
		inputData.set(inputData.indexOf(element), (DiscountRateKitObjectItem) element);
		super.update(element, properties);
	}
}
