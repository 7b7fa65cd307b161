/*
 * Filterable tree of discount templates with a filter text field and two columns, number and name,
 * sized by weight.
 */
package su.obvaza.discountmanager.tables;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

public class DiscountTemplateTreeViewer extends FilteredTree {

	public DiscountTemplateTreeViewer(Composite parent, int treeStyle,
			PatternFilter filter) {
		// The final true asks FilteredTree to use its newer look for the filter field.
		super(parent, treeStyle, filter, true);
		
		setInitialText("Фильтр");
		
		Tree tree = getViewer().getTree();
				
		TreeColumn column;
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		column = new TreeColumn(tree, SWT.LEFT);
		column.setText("Номер");
		column = new TreeColumn(tree, SWT.LEFT);
		column.setText("Название");
		
		// A TableLayout is applied to the tree to split its width 20 to 80 between the two columns
		// created above.
		TableLayout layout = new TableLayout();
		layout.addColumnData(new ColumnWeightData(20));
		layout.addColumnData(new ColumnWeightData(80));
		tree.setLayout(layout);
	}
	

}
