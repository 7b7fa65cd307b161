/*
 * Expands a discount system tree so that the system node and every campaign group beneath it are
 * open by one level.
 */
package su.obvaza.discountmanager.views;

import org.eclipse.jface.viewers.TreeViewer;

import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;

public class TreeUtils {

	public static void expandTreeToGroups(TreeViewer tree) {
		// Assumes the tree already has at least one item whose data is a DiscountSystem.
		DiscountSystem system = (DiscountSystem) tree.getTree().getItem(0).getData();
		
		tree.expandToLevel(system, 1);
		
		expandAllGroups(tree, system.getCampaignGroup());
	}

	private static void expandAllGroups(TreeViewer tree, DiscountCampaignGroup dcg) {
		if (dcg == null) {
			return;
		}
		// Each group opens one level, then its subgroups are visited depth-first.
		tree.expandToLevel(dcg, 1);
		if (dcg.getSubGroups() != null && !dcg.getSubGroups().isEmpty()) {
			for (DiscountCampaignGroup dc : dcg.getSubGroups()) {
				expandAllGroups(tree, dc);
			}
		}
	}
}
