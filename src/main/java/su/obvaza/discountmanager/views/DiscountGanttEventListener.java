/*
 * Opens the campaign edit dialog when a bar on the discount Gantt chart is double-clicked. The
 * event's data is read back as the DiscountCampaign attached by the chart panel, and its parent as
 * the owning DiscountCampaignGroup. The dialog opens in update mode with a type looked up from the
 * currently active view part.
 */
package su.obvaza.discountmanager.views;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.nebula.widgets.ganttchart.GanttEvent;
import org.eclipse.nebula.widgets.ganttchart.GanttEventListenerAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.dialogs.discountsystem.DiscountCampaignDialog;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.yuki.editors.DialogMode;

public class DiscountGanttEventListener extends GanttEventListenerAdapter {
    private static final Logger log = LoggerFactory.getLogger(DiscountGanttEventListener.class);

    @Override
    public void eventDoubleClicked(GanttEvent event, MouseEvent mouseEvent) {
        // Throws ClassCastException if the event data is not a DiscountCampaign or the campaign's
        // parent is not a DiscountCampaignGroup.
        DiscountCampaign campaign = (DiscountCampaign) event.getData();
        DiscountCampaignGroup group = (DiscountCampaignGroup) campaign.getParent();
        // The dialog receives its title text under the title key.
        Map<String, String> titleMap = new HashMap<>();
        titleMap.put("title", "Редактирование акции");
        // The type passed to the dialog depends on whichever view ViewHolder reports as active at
        // the moment of the double-click.
        DiscountCampaignDialog dlg =
                new DiscountCampaignDialog(group,
                        campaign,
                        titleMap,
                        Activator.getDefault().getTypeByView(
                                ViewHolder.INSTANCE.getActiveViewPart()),
                        DialogMode.UPDATE);
        if (dlg.open() == Dialog.OK) {
            campaign.setBeginDate(campaign.getBeginDate());
            campaign.setEndDate(campaign.getEndDate());
            campaign.setName(campaign.getName());
            campaign.setDiscountInteraction(campaign.getDiscountInteraction());
            log.trace("Edited: {}", campaign);
        }
    }
}
