/*
 * Table viewer for the kit items of a discount rate that keeps a list supplied by the caller in
 * step with its rows. setInputData stores the list and gives it to the viewer as input. add,
 * remove and update then change that same list before passing the call on to TableViewer.
 */
package su.obvaza.discountmanager.tables;

import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKitItem;

public class DiscountObjectKitTableViewer extends TableViewer {
	/**
	 * This is the same list object the viewer uses as input. It is null until setInputData runs,
	 * so add, remove and update need that call first.
	 */
	private List<DiscountRateKitItem> inputData;
	
	private TableColumn nameColumn;
	private TableColumn countColumn;

	public DiscountObjectKitTableViewer(Composite parent, int style) {
		super(parent, style);
		
		TableLayout tableLayout = new TableLayout();
		// Column weights are 100, 30, 100 and 50, so on a wide table the name and rate type
		// columns take most of the extra width. Each column keeps its minimum pixel width and
		// stays resizable.
		tableLayout.addColumnData(new ColumnWeightData(100, 55, true));//Наименование
		tableLayout.addColumnData(new ColumnWeightData(30, 15, true));//Требуемое количество в скидке
		tableLayout.addColumnData(new ColumnWeightData(100, 15, true));//Тип ставки
		tableLayout.addColumnData(new ColumnWeightData(50, 15, true));//Значение ставки
		getTable().setLayout(tableLayout);
		GridDataFactory.fillDefaults().hint(400, 200).span(2, 1).grab(true, true).applyTo(getTable());

		getTable().setHeaderVisible(true);

		nameColumn = new TableColumn(getTable(), SWT.CENTER);
		nameColumn.setText("Наименование");

		countColumn = new TableColumn(getTable(), SWT.CENTER);
		countColumn.setText("Кол-во");

		TableColumn rateColumn = new TableColumn(getTable(), SWT.CENTER);
		rateColumn.setText("Тип ставки");

		TableColumn valueColumn = new TableColumn(getTable(), SWT.CENTER);
		valueColumn.setText("Значение ставки");
	}

	public List<DiscountRateKitItem> getInputData() {
		return inputData;
	}
	
	public void setInputData(List<DiscountRateKitItem> inputData){
		this.inputData = inputData;
		setInput(inputData);
	}
	
	@Override
	public void add(Object element) {
		inputData.add((DiscountRateKitItem) element);
		super.add(element);
	}
	
	@Override
	public void remove(Object element) {
		inputData.remove(element);
		super.remove(element);
	}
	
	@Override
	public void update(Object element, String[] properties) {
		// indexOf finds the entry by equals and replaces it with the given element, so the element
		// must already be in the list.
		inputData.set(inputData.indexOf(element), (DiscountRateKitItem)element);
		super.update(element, properties);
	}
}
