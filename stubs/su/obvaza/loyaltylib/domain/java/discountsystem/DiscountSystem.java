// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): the root of a discount or bonus system tree; holds the top campaign group.
package su.obvaza.loyaltylib.domain.java.discountsystem;

import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;
import su.obvaza.loyaltylib.domain.java.observable.Child;
import su.obvaza.loyaltylib.domain.java.observable.DiscountTreeTypeAction;

public class DiscountSystem extends AbstractDiscountModel {

	private static final long serialVersionUID = 1L;

	@Child
	private DiscountCampaignGroup campaignGroup;

	public DiscountSystem() {
	}

	public DiscountCampaignGroup getCampaignGroup() {
		return campaignGroup;
	}

	/** Puts a new top group in place (the old one is replaced) and fires ADD. */
	public void setCampaignGroup(DiscountCampaignGroup campaignGroup) {
		DiscountCampaignGroup old = this.campaignGroup;
		this.campaignGroup = campaignGroup;
		fireReplaced(old, campaignGroup);
	}

	/** Removes the top group with everything under it and fires REMOVE. */
	public void deleteGroup() {
		DiscountCampaignGroup old = this.campaignGroup;
		this.campaignGroup = null;
		if (old != null) {
			fire(DiscountTreeTypeAction.REMOVE, null, old);
		}
	}

	@Override
	public String getName() {
		return "Дисконтная система";
	}

	@Override
	public String getNameTreeNode() {
		return null;
	}

	@Override
	public String toString() {
		return "DiscountSystem[" + campaignGroup + "]";
	}
}
