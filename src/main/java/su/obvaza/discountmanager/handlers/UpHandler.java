/*
 * Moves the element selected in the active view one place up among its siblings. Discounts,
 * campaigns, conditions and nested groups each swap with the previous entry of their parent's
 * list, and the parent is then refreshed. The first entry of a list stays where it is.
 */
package su.obvaza.discountmanager.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;

public class UpHandler extends AbstractHandler {

	/**
	 * Holds the selection read at the start of each execute call and is overwritten every time.
	 */
	private Object object;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		object = ViewHolder.INSTANCE.getSelectionElementFromActiveView();

		if (object instanceof Discount) {
			DiscountCampaign parent = (DiscountCampaign) ((Discount) object).getParent();
			int index = parent.getDiscounts().indexOf(object);
			if (index != 0) {
				Discount prevObject = (Discount) parent.getDiscounts().get(index - 1);
				int prevIndex = parent.getDiscounts().indexOf(prevObject);
				// Example: list [A, B, C] with C selected gives index 2 and prevIndex 1; removing
				// 2 then 1 leaves [A], adding C at 1 gives [A, C] and B at 2 gives [A, C, B]. The
				// larger index is removed first so prevIndex still points at B.
				parent.getDiscounts().remove(index);
				parent.getDiscounts().remove(prevIndex);
				parent.getDiscounts().add(prevIndex, (Discount) object);
				parent.getDiscounts().add(index, prevObject);
				// The parent is refreshed only when a swap happened.
				parent.refresh();
			}

		} else if (object instanceof DiscountCampaign) {
			DiscountCampaignGroup parent = (DiscountCampaignGroup) ((DiscountCampaign) object).getParent();
			int index = parent.getDiscountCampaigns().indexOf(object);
			if (index != 0) {
				DiscountCampaign prevObject = (DiscountCampaign) parent.getDiscountCampaigns().get(index - 1);
				int prevIndex = parent.getDiscountCampaigns().indexOf(prevObject);
				parent.getDiscountCampaigns().remove(index);
				parent.getDiscountCampaigns().remove(prevIndex);
				parent.getDiscountCampaigns().add(prevIndex, (DiscountCampaign) object);
				parent.getDiscountCampaigns().add(index, prevObject);
				parent.refresh();
			}
		} else if (object instanceof DiscountCondition) {
			Discount parent = ((DiscountCondition) object).getParent();
			int index = parent.getDiscountConditions().indexOf(object);
			if (index != 0) {
				DiscountCondition prevObject = (DiscountCondition) parent.getDiscountConditions().get(index - 1);
				int prevIndex = parent.getDiscountConditions().indexOf(prevObject);
				parent.getDiscountConditions().remove(index);
				parent.getDiscountConditions().remove(prevIndex);
				parent.getDiscountConditions().add(prevIndex, (DiscountCondition) object);
				parent.getDiscountConditions().add(index, prevObject);
				parent.refresh();
			}
		} else if (object instanceof DiscountCampaignGroup) {
			// Only groups whose parent is also a group are moved; a group with any other parent is
			// left unchanged.
			if (((DiscountCampaignGroup) object).getParent() instanceof DiscountCampaignGroup) {
				DiscountCampaignGroup parent = (DiscountCampaignGroup) ((DiscountCampaignGroup) object).getParent();
				int index = parent.getSubGroups().indexOf(object);

				// As in the other branches, the first subgroup has no predecessor and is not
				// moved.
				if (index != 0) {
					DiscountCampaignGroup prevObject = (DiscountCampaignGroup) parent.getSubGroups().get(index - 1);
					int prevIndex = parent.getSubGroups().indexOf(prevObject);
					parent.getSubGroups().remove(index);
					parent.getSubGroups().remove(prevIndex);
					parent.getSubGroups().add(prevIndex, (DiscountCampaignGroup) object);
					parent.getSubGroups().add(index, prevObject);
					parent.refresh();
				}

			}
		}
		return null;

	}
}
