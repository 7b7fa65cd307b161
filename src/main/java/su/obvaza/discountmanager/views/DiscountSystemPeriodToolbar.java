/*
 * Sets the tooltips and icons of the two filter actions inherited from PeriodContributionItem,
 * then lets the base class fill the toolbar.
 */
package su.obvaza.discountmanager.views;

import org.eclipse.swt.widgets.ToolBar;

import su.obvaza.discountmanager.controls.PeriodContributionItem;
import su.obvaza.discountmanager.images.ImagesFactory;

/**
 * Панель управления временным периодом
 *
 */
public class DiscountSystemPeriodToolbar extends PeriodContributionItem {

    @Override
    public void fill(ToolBar parent, int index) {
        // These are configured before super.fill is called. The active image marks the active-only
        // state. The disabled campaign image serves as both the default and the inactive image.
        activeCampaignsFilterAction.setActiveToolTip("Отобразить только активные акции");
        activeCampaignsFilterAction.setDeactiveToolTip("Отобразить все акции");
        activeCampaignsFilterAction.setImageDescriptor(ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/campaign_disable.png"));
        activeCampaignsFilterAction.setActiveImageDescriptor(ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/campaign.png"));
        activeCampaignsFilterAction.setDeactiveImageDescriptor(ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/campaign_disable.png"));

        // Only the tooltips of the period filter are set here; its icons come from the base class.
        periodCampaignsFilterAction.setActiveToolTip("Отобразить акции за выбранный период");
        periodCampaignsFilterAction.setDeactiveToolTip("Отобразить акции за весь период");
        super.fill(parent, index);
    }
}
