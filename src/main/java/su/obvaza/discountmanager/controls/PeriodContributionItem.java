/*
 * Fills a toolbar with the active and the period campaign filter actions. It then appends two
 * separator items that host drop-down date pickers preset to the first and last day of the current
 * month. fill first re-adds the items already on the toolbar to a fresh ToolBarManager, so that
 * updating the manager keeps them. The two layout helpers store the pickers in fields, so they
 * must run before periodCampaignsFilterAction.createFilter is given those fields.
 */
package su.obvaza.discountmanager.controls;

import java.util.Calendar;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import su.obvaza.discountmanager.controls.actions.ActiveCampaignsFilterAction;
import su.obvaza.discountmanager.controls.actions.PeriodCampaignsFilterAction;

/**
 * Container for ContributionItem tool bar
 * Used to filter marketing campaigns by time
 *
 */
public class PeriodContributionItem extends ToolBarContributionItem{
    /**
     * Creates the start picker as a side effect on beginDateTime, set to day 1 of the current
     * month.
     */
    private Control createLayoutArea1(Composite parent) {
        Composite top = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(top);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(top);
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        int day = c.getActualMinimum(Calendar.DAY_OF_MONTH);
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, like the month argument of DateTime.setDate, so no
        // conversion is needed.
        beginDateTime = new DateTime(top, SWT.DROP_DOWN);
        beginDateTime.setDate(year, month, day);
        return top;
    }
    /**
     * Creates the end picker as a side effect on endDateTime.
     */
    private Control createLayoutArea2(Composite parent) {
        Composite top = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(top);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(top);
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        // The last day of the current month, e.g. 30 for April or 31 for December.
        int day = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int year = c.get(Calendar.YEAR);
        endDateTime = new DateTime(top, SWT.DROP_DOWN);
        endDateTime.setDate(year, month, day);
        return top;
    }

    protected ActiveCampaignsFilterAction activeCampaignsFilterAction = new ActiveCampaignsFilterAction();
    protected PeriodCampaignsFilterAction periodCampaignsFilterAction = new PeriodCampaignsFilterAction();
    private DateTime beginDateTime;
    private DateTime endDateTime;

    @Override
    public void fill(ToolBar parent, int index) {
        ToolBarManager toolBarManager = new ToolBarManager(parent);
        for(ToolItem item : parent.getItems()){
            if(item.getData() instanceof IContributionItem){
                toolBarManager.add((IContributionItem)item.getData());
            }
        }
        toolBarManager.add(activeCampaignsFilterAction);
        toolBarManager.add(periodCampaignsFilterAction);
        // Forcing the update gives the two actions their tool items even if the manager is not
        // marked dirty.
        toolBarManager.update(true);
        // The composites are created as children of the toolbar itself, so that separator tool
        // items can host them.
        Control box1 = createLayoutArea1(parent);
        Control box2 = createLayoutArea2(parent);
        periodCampaignsFilterAction.createFilter(beginDateTime, endDateTime);
        // Separator tool items can hold a control; the width of 100 reserves a fixed space for
        // each picker.
        ToolItem item = new ToolItem(parent, SWT.SEPARATOR);
        item.setControl(box1);
        item.setWidth(100);
        item = new ToolItem(parent, SWT.SEPARATOR);
        item.setControl(box2);
        item.setWidth(100);
    }
}
