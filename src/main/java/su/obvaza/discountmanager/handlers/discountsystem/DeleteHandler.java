/*
 * Routes a generic delete request to a delete command chosen by the selected element's type.
 * execute acts only when ViewHolder's active view is one of five discount-system views. It then
 * takes the element selected there and, through CommandHolder, executes the command id that
 * matches the element's runtime type, passing the element along. The receiving handler reads that
 * element back from its trigger and does the confirming and removing itself.
 */
package su.obvaza.discountmanager.handlers.discountsystem;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import su.obvaza.discountmanager.holders.CommandHolder;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.views.DiscountSystemView;
import su.obvaza.discountmanager.views.EarnBonusSystemView;
import su.obvaza.discountmanager.views.LimitBonusSystemView;
import su.obvaza.discountmanager.views.PeriodicImpactsBonusSystemView;
import su.obvaza.discountmanager.views.SecondSystemView;
import su.obvaza.loyaltylib.domain.java.discountsystem.Counter;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.loyaltylib.domain.java.discountsystem.Gift;
import su.obvaza.loyaltylib.domain.java.discountsystem.Report;

public class DeleteHandler extends AbstractHandler {
    /**
     * Command ids that are passed straight to CommandHolder.executeCommand; each must match a
     * defined command for the dispatch to reach a handler.
     */
    public static final String DELETE = "su.obvaza.discountmanager.commands.delete";
    public static final String DELETE_CAMPAIGNGROUP = "su.obvaza.discountmanager.commands.deletecampaigngroup";
    public static final String DELETE_CAMPAIGN = "su.obvaza.discountmanager.commands.deletecampaign";
    public static final String DELETE_DISCOUNT = "su.obvaza.discountmanager.commands.deletediscount";
    public static final String DELETE_CONDITION = "su.obvaza.discountmanager.commands.deletecondition";
    public static final String DELETE_GIFT = "su.obvaza.discountmanager.commands.deletegift";
    public static final String DELETE_COUNTER = "su.obvaza.discountmanager.commands.deletecounter";
    public static final String DELETE_REPORT = "su.obvaza.discountmanager.commands.deletereport";

    @Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
        // instanceof also accepts subclasses of these five views. Any other active part, or none,
        // makes execute do nothing and return null.
        if (ViewHolder.INSTANCE.getActiveViewPart() instanceof DiscountSystemView
                || ViewHolder.INSTANCE.getActiveViewPart() instanceof EarnBonusSystemView
                || ViewHolder.INSTANCE.getActiveViewPart() instanceof PeriodicImpactsBonusSystemView
                || ViewHolder.INSTANCE.getActiveViewPart() instanceof LimitBonusSystemView
                || ViewHolder.INSTANCE.getActiveViewPart() instanceof SecondSystemView) {
            // A null selection, or one of a type not listed below, matches no branch, so no
            // command runs.
            Object object = ViewHolder.INSTANCE.getSelectionElementFromActiveView();
            if (object instanceof DiscountSystem) {
                // A DiscountSystem and a DiscountCampaignGroup both go to DELETE_CAMPAIGNGROUP, so
                // the handler for that id has to accept either type.
                CommandHolder.INSTANCE.executeCommand(DELETE_CAMPAIGNGROUP, object);
            } else if (object instanceof DiscountCampaignGroup) {
                CommandHolder.INSTANCE.executeCommand(DELETE_CAMPAIGNGROUP, object);
            } else if (object instanceof DiscountCampaign) {
                CommandHolder.INSTANCE.executeCommand(DELETE_CAMPAIGN, object);
            } else if (object instanceof Discount) {
                CommandHolder.INSTANCE.executeCommand(DELETE_DISCOUNT, object);
            } else if (object instanceof DiscountCondition) {
                CommandHolder.INSTANCE.executeCommand(DELETE_CONDITION, object);
            } else if (object instanceof Gift) {
                CommandHolder.INSTANCE.executeCommand(DELETE_GIFT, object);
            } else if (object instanceof Counter) {
                CommandHolder.INSTANCE.executeCommand(DELETE_COUNTER, object);
            } else if (object instanceof Report) {
                CommandHolder.INSTANCE.executeCommand(DELETE_REPORT, object);
            }
        }
        return null;
    }
}
