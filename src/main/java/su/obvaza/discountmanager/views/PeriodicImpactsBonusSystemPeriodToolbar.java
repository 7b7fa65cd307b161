/*
 * Sets the tooltips and icons of the two inherited filter actions, one switching between
 * active-only and all periodic accruals and one between the selected period and the whole period,
 * then lets the inherited fill add the toolbar items.
 */
package su.obvaza.discountmanager.views;

import org.eclipse.swt.widgets.ToolBar;

import su.obvaza.discountmanager.controls.PeriodContributionItem;
import su.obvaza.discountmanager.images.ImagesFactory;

public class PeriodicImpactsBonusSystemPeriodToolbar extends PeriodContributionItem { 	
	
	@Override
	public void fill(ToolBar parent, int index) {
		activeCampaignsFilterAction.setActiveToolTip("Отобразить только активные периодические начисления");
		activeCampaignsFilterAction.setDeactiveToolTip("Отобразить все периодические начисления");
		activeCampaignsFilterAction.setImageDescriptor(ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/campaign_disable.png"));
		activeCampaignsFilterAction.setActiveImageDescriptor(ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/campaign.png"));
		activeCampaignsFilterAction.setDeactiveImageDescriptor(ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/campaign_disable.png"));
		
		periodCampaignsFilterAction.setActiveToolTip("Отобразить периодические начисления за выбранный период");
		periodCampaignsFilterAction.setDeactiveToolTip("Отобразить периодические начисления за весь период");
					
		// This setup runs on every call to fill, before the inherited fill receives the same
		// parent and index.
		super.fill(parent, index);
	}	
}
