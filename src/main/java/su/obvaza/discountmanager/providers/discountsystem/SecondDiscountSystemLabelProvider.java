/*
 * A variant of the discount-system labels that shows campaigns with their name and date range and
 * groups with their name only, leaving out the priority.
 */
package su.obvaza.discountmanager.providers.discountsystem;

import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;

public class SecondDiscountSystemLabelProvider extends DiscountSystemLabelProvider {

    @Override
    public String getNameTreeNode(DiscountCampaign element) {
        return "[" + element.getName() + "], " + " [" + element.getBeginDateString() + " - " + element.getEndDateString() + "]";
    }

    @Override
    public String getNameTreeNode(DiscountCampaignGroup element) {
        // The text ends with the comma and space after the name, with nothing following them.
        return "[" + element.getName() + "], ";
    }
}
