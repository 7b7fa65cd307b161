/*
 * Shows a discount's conditions as a two-column table of description and condition text. The
 * constructor stores the list and builds the viewer at once, and the list object itself becomes
 * the viewer input. Nothing is copied, so changes made to that same list appear only after the
 * owner calls refresh. A list the Discount later swaps in is never seen, because the panel keeps
 * the reference it got.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.wizard;

import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

import su.obvaza.discountmanager.providers.discountsystem.ArrayTreeContentProvider;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;

public class DiscountWizardConditionPanel extends Composite {

  /**
   * The list handed in by the owner. It is the viewer input, so it must be a list the caller keeps
   * changing in place.
   */
  private List<DiscountCondition> list;
  private TableViewer tableViewer;
  
	public DiscountWizardConditionPanel(Composite parent, int style, List<DiscountCondition> list) {
		super(parent, style);
		this.list = list;
		init();
	}

	private void init() {
		Composite main = this;
		
		GridLayoutFactory.fillDefaults().applyTo(main);
		
		// FULL_SELECTION highlights the whole row rather than only the first cell.
		tableViewer = new TableViewer(main, SWT.FULL_SELECTION);
		// Lets the table take all the space the panel gets from its parent grid.
		GridDataFactory.fillDefaults().grab(true, true).applyTo(tableViewer.getControl());
    // Columns must exist before the input is set, so the viewer has cells to fill when it first
    // reads the list.
    createColumns(tableViewer);
    tableViewer.setContentProvider(new ArrayTreeContentProvider());
    tableViewer.setLabelProvider(new DiscountWizardConditionLabelProvider());
    // The list object becomes the viewer input, so later refreshes re-read that same list.
    tableViewer.setInput(list);
	}
	
	/**
	 * Re-reads the input list and redraws every row. The dialog calls this after a condition
	 * wizard finishes with OK.
	 */
	public void refresh() {
	  tableViewer.refresh();
	}
	
  /**
   * Builds the two visible columns in order: index 0 shows getDescription and index 1 shows
   * getCondition. Each column has its own ColumnLabelProvider that casts the row element to
   * DiscountCondition.
   */
  private void createColumns(final TableViewer viewer) {
    Table table = viewer.getTable();
    table.setHeaderVisible(true);
    table.setLinesVisible(true);

    // The variable name does not match its use: it holds the description column here and is reused
    // below for the condition column.
    TableViewerColumn colFirstName = new TableViewerColumn(viewer, SWT.NONE);
    colFirstName.getColumn().setWidth(200);
    colFirstName.getColumn().setText("Описание");
    

    colFirstName.setLabelProvider(new ColumnLabelProvider() {
      public String getText(Object element) {
        DiscountCondition discountCondition = (DiscountCondition) element;
        return discountCondition.getDescription();
      }
    });
    
    // Reusing the variable is harmless, because the first column stays attached to the viewer.
    colFirstName = new TableViewerColumn(viewer, SWT.NONE);
    colFirstName.getColumn().setWidth(200);
    colFirstName.getColumn().setText("Условие");

    colFirstName.setLabelProvider(new ColumnLabelProvider() {
      public String getText(Object element) {
        DiscountCondition discountCondition = (DiscountCondition) element;
        return discountCondition.getCondition();
      }
    });
  }	

  // Column 0 shows the description, column 1 the condition
  public class DiscountWizardConditionLabelProvider extends LabelProvider implements ITableLabelProvider {
    /**
     * Plain-text requests, which carry no column, fall back to the description column.
     */
    public String getText(Object element) {
      return getColumnText(element, 0);
    }

    /**
     * Picks the field by position, matching the order the columns are created in.
     */
    public String getColumnText(Object element, int columnIndex) {
      switch (columnIndex) {
        case 0:
          return ((DiscountCondition) element).getDescription();
        case 1:
          return ((DiscountCondition) element).getCondition();
        default:
          // Any index past 1 yields a visible marker string, not an exception.
          return "Invalid column: " + columnIndex;
      }
    }

    /**
     * Rows carry no icons.
     */
    public Image getColumnImage(Object element, int columnIndex) {
      return null;
    }
  }
	
}
