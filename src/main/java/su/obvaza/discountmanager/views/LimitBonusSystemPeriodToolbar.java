/*
 * Words the inherited filter actions' tooltips around bonus limits and sets the active-filter
 * icons before PeriodContributionItem builds the toolbar.
 */
package su.obvaza.discountmanager.views;

import org.eclipse.swt.widgets.ToolBar;

import su.obvaza.discountmanager.controls.PeriodContributionItem;
import su.obvaza.discountmanager.images.ImagesFactory;

public class LimitBonusSystemPeriodToolbar extends PeriodContributionItem {

    @Override
    public void fill(ToolBar parent, int index) {
        activeCampaignsFilterAction.setActiveToolTip("Отобразить только активные ограничения");
        activeCampaignsFilterAction.setDeactiveToolTip("Отобразить все ограничения");
        // The disabled icon is both the default and the deactivated image; only the active state
        // uses the plain campaign icon.
        activeCampaignsFilterAction.setImageDescriptor(ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/campaign_disable.png"));
        activeCampaignsFilterAction.setActiveImageDescriptor(ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/campaign.png"));
        activeCampaignsFilterAction.setDeactiveImageDescriptor(ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/campaign_disable.png"));
        // Only tooltips are set for the period filter; its images are left as they are.
        periodCampaignsFilterAction.setActiveToolTip("Отобразить ограничения за выбранный период");
        periodCampaignsFilterAction.setDeactiveToolTip("Отобразить ограничения за весь период");
        // Called last, so the items it builds carry the settings above.
        super.fill(parent, index);
    }
}
