/*
 * Sets the inherited filter actions' tooltips, and the active-filter icons, to wording about
 * bonuses, then lets PeriodContributionItem build the toolbar.
 */
package su.obvaza.discountmanager.views;

import org.eclipse.swt.widgets.ToolBar;

import su.obvaza.discountmanager.controls.PeriodContributionItem;
import su.obvaza.discountmanager.images.ImagesFactory;

public class EarnBonusSystemPeriodToolbar extends PeriodContributionItem {

    @Override
    public void fill(ToolBar parent, int index) {
        activeCampaignsFilterAction.setActiveToolTip("Отобразить только активные бонусы");
        activeCampaignsFilterAction.setDeactiveToolTip("Отобразить все бонусы");
        // The disabled icon serves both as the default image and the deactivated image; the plain
        // campaign icon marks the active state.
        activeCampaignsFilterAction.setImageDescriptor(ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/campaign_disable.png"));
        activeCampaignsFilterAction.setActiveImageDescriptor(ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/campaign.png"));
        activeCampaignsFilterAction.setDeactiveImageDescriptor(ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/campaign_disable.png"));
        periodCampaignsFilterAction.setActiveToolTip("Отобразить бонусы за выбранный период");
        periodCampaignsFilterAction.setDeactiveToolTip("Отобразить бонусы за весь период");
        // The configuration must precede super.fill so the created toolbar items pick it up.
        super.fill(parent, index);
    }
}
