// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): answers whether a campaign or discount
// id is already taken anywhere in the system the given node belongs to.
package su.obvaza.loyaltylib.domain.java.observable;

import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;

public final class AutoincCodes {

	private AutoincCodes() {
	}

	/** True when a campaign of the system that holds the group already has this id. */
	public static boolean checkCodesDiscountCampaign(DiscountCampaignGroup group, Long id) {
		if (group == null || id == null) {
			return false;
		}
		return findCampaign(topGroup(group), id);
	}

	/** True when a discount of the system that holds the campaign already has this id. */
	public static boolean checkCodesDiscount(DiscountCampaign campaign, Long id) {
		if (campaign == null || id == null) {
			return false;
		}
		if (campaign.getParent() == null) {
			return findDiscount(campaign, id);
		}
		return findDiscount(topGroup(campaign.getParent()), id);
	}

	/** Climbs to the top group of the tree (the one under the system, or the highest one reachable). */
	private static DiscountCampaignGroup topGroup(DiscountCampaignGroup group) {
		DiscountCampaignGroup top = group;
		while (top.getParent() instanceof DiscountCampaignGroup) {
			top = (DiscountCampaignGroup) top.getParent();
		}
		if (top.getParent() instanceof DiscountSystem && ((DiscountSystem) top.getParent()).getCampaignGroup() != null) {
			top = ((DiscountSystem) top.getParent()).getCampaignGroup();
		}
		return top;
	}

	private static boolean findCampaign(DiscountCampaignGroup group, Long id) {
		for (DiscountCampaign c : group.getDiscountCampaigns()) {
			if (id.equals(c.getId())) {
				return true;
			}
		}
		for (DiscountCampaignGroup g : group.getSubGroups()) {
			if (findCampaign(g, id)) {
				return true;
			}
		}
		return false;
	}

	private static boolean findDiscount(DiscountCampaignGroup group, Long id) {
		for (DiscountCampaign c : group.getDiscountCampaigns()) {
			if (findDiscount(c, id)) {
				return true;
			}
		}
		for (DiscountCampaignGroup g : group.getSubGroups()) {
			if (findDiscount(g, id)) {
				return true;
			}
		}
		return false;
	}

	private static boolean findDiscount(DiscountCampaign campaign, Long id) {
		for (Discount d : campaign.getDiscounts()) {
			if (id.equals(d.getId())) {
				return true;
			}
		}
		return false;
	}
}
