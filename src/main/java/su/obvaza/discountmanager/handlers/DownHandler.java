/*
 * Moves the element selected in the active view one place down among its siblings by swapping it
 * with the next one in its parent's list, then calls refresh on the parent. It handles discounts
 * within a campaign, campaigns within a group, conditions within a discount, and subgroups within
 * a parent group. A group whose parent is not a group, and any other element type, is left alone.
 * The selection is kept in a field that each execute overwrites.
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

public class DownHandler extends AbstractHandler {
    
    private Object object;

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        object = ViewHolder.INSTANCE.getSelectionElementFromActiveView();
        if (object instanceof Discount) {
            DiscountCampaign parent = (DiscountCampaign) ((Discount) object).getParent();
            int index = parent.getDiscounts().indexOf(object);
            
            // The last element has no successor to swap with, so nothing changes.
            if (index != parent.getDiscounts().size() - 1) {
                
                Discount nextObject = parent.getDiscounts().get(index + 1);
                // indexOf matches by equals, so this is index + 1 unless an earlier element equals
                // nextObject.
                int nextIndex = parent.getDiscounts().indexOf(nextObject);
                
                // The higher index is removed first so that index still points at the selected
                // element, and the two adds then rebuild the pair in swapped order. With [a, b, c]
                // and a selected: remove(1) gives [a, c], remove(0) gives [c], add(0, b) gives [b,
                // c], add(1, a) gives [b, a, c].
                parent.getDiscounts().remove(nextIndex);
                parent.getDiscounts().remove(index);
                
                parent.getDiscounts().add(index, nextObject);
                parent.getDiscounts().add(nextIndex, (Discount) object);
                parent.refresh();
            }
        } else if (object instanceof DiscountCampaign) {
            DiscountCampaignGroup parent = (DiscountCampaignGroup) ((DiscountCampaign) object).getParent();
            int index = parent.getDiscountCampaigns().indexOf(object);
            
            if (index != parent.getDiscountCampaigns().size() - 1) {
                DiscountCampaign nextObject = parent.getDiscountCampaigns().get(index + 1);
                int nextIndex = parent.getDiscountCampaigns().indexOf(nextObject);
                
                parent.getDiscountCampaigns().remove(nextIndex);
                parent.getDiscountCampaigns().remove(index);
                
                parent.getDiscountCampaigns().add(index, nextObject);
                parent.getDiscountCampaigns().add(nextIndex, (DiscountCampaign) object);
                parent.refresh();
                
            }
        } else if (object instanceof DiscountCondition) {
            Discount parent = ((DiscountCondition) object).getParent();
            int index = parent.getDiscountConditions().indexOf(object);
            
            if (index != parent.getDiscountConditions().size() - 1) {
                DiscountCondition nextObject = parent.getDiscountConditions().get(index + 1);
                int nextIndex = parent.getDiscountConditions().indexOf(nextObject);
                
                parent.getDiscountConditions().remove(nextIndex);
                parent.getDiscountConditions().remove(index);
                
                parent.getDiscountConditions().add(index, nextObject);
                parent.getDiscountConditions().add(nextIndex, (DiscountCondition) object);
                parent.refresh();
            }
        } else if (object instanceof DiscountCampaignGroup && ((DiscountCampaignGroup)object).getParent() instanceof DiscountCampaignGroup) {
            DiscountCampaignGroup parent = (DiscountCampaignGroup) ((DiscountCampaignGroup) object).getParent();
            int index = parent.getSubGroups().indexOf(object);
            
            if (index != parent.getSubGroups().size() - 1) {
                DiscountCampaignGroup nextObject = parent.getSubGroups().get(index + 1);
                int nextIndex = parent.getSubGroups().indexOf(nextObject);
                
                parent.getSubGroups().remove(nextIndex);
                parent.getSubGroups().remove(index);
                
                parent.getSubGroups().add(index, nextObject);
                parent.getSubGroups().add(nextIndex, (DiscountCampaignGroup) object);
                parent.refresh();
            }
        }
        return null;
    }

}
