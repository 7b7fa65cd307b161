/*
 * Builds a two-column composite with a horizontal toolbar and a pair of drop-down date pickers.
 * The pickers are preset to the first and last day of the current month. An inner composite grabs
 * the free space and lays the toolbar and the date filter side by side, and the date filter
 * composite stacks the start and end pickers in its own two columns.
 */
package su.obvaza.discountmanager.controls;

import java.util.Calendar;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

public class CampaignFilterControl extends Composite
{
	public CampaignFilterControl(Composite parent,int style,StructuredViewer viewer)
	{
		super(parent,style);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(this);
		{
			Composite discountInnerComposite= new Composite(this,SWT.NONE);
			// The inner composite fills and grabs both directions, so the toolbar and pickers sit
			// in the whole space the parent gives.
			GridDataFactory.fillDefaults().align(SWT.FILL,SWT.FILL).grab(true,true).applyTo(discountInnerComposite);
			GridLayoutFactory.fillDefaults().numColumns(2).applyTo(discountInnerComposite);
			{
				ToolBarManager toolManager = new ToolBarManager(SWT.HORIZONTAL);
				toolManager.createControl(discountInnerComposite);
				GridDataFactory.fillDefaults().align(SWT.BEGINNING,SWT.CENTER).applyTo(toolManager.getControl());
			}
			Composite discountFilterComposite= new Composite(discountInnerComposite,SWT.NONE);
			GridDataFactory.fillDefaults().align(SWT.BEGINNING,SWT.CENTER).applyTo(discountFilterComposite);
			GridLayoutFactory.fillDefaults().numColumns(2).applyTo(discountFilterComposite);
			{
				// period start
				DateTime beginDateTime= new DateTime(discountFilterComposite, SWT.DROP_DOWN );
				Calendar c = Calendar.getInstance();
				// Calendar.MONTH is zero-based, as is the month taken by DateTime.setDate, so the
				// value is passed on unchanged.
				int month = c.get(Calendar.MONTH);
				// The minimum day of month is 1, so the start picker shows day 1 of the current
				// month.
				int day = c.getActualMinimum(Calendar.DAY_OF_MONTH);
				int year = c.get(Calendar.YEAR);
				beginDateTime.setDate(year, month, day);
				GridDataFactory.fillDefaults().align(SWT.LEFT,SWT.CENTER).grab(false,false).applyTo(beginDateTime);
				// period end
				DateTime endDateTime= new DateTime(discountFilterComposite,SWT.DROP_DOWN );
				// The same Calendar gives the last day of that month, e.g. 31 for January, or 28
				// or 29 for February.
				day = c.getActualMaximum(Calendar.DAY_OF_MONTH);
				endDateTime.setDate(year, month, day);
				GridDataFactory.fillDefaults().align(SWT.LEFT,SWT.CENTER).grab(false,false).applyTo(endDateTime);
			}
		}
	}
}
