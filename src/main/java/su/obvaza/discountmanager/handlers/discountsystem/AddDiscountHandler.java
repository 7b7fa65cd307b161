/*
 * Adds a new discount to the campaign selected in the active view. A Discount with a fixed default
 * name is created and linked to the campaign. When the active view is not the discount system
 * view, the discount also gets a card condition whose condition text is "True". A
 * MacroparameterDAO bean is fetched from the activator and passed to a create-mode DiscountDialog,
 * and the discount joins the campaign only on OK.
 */
package su.obvaza.discountmanager.handlers.discountsystem;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.dialogs.discountsystem.DiscountDialog;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.views.DiscountSystemView;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCardCondition;
import su.obvaza.yuki.discount.macroparameter.dao.MacroparameterDAO;
import su.obvaza.yuki.editors.DialogMode;

public class AddDiscountHandler extends AbstractHandler {

    private static final Logger log = LoggerFactory.getLogger(AddDiscountHandler.class);
    private final static String PARAMETER_TITLE = "su.obvaza.discountmanager.commands.adddiscount.parameter.title";

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // The selection must be a DiscountCampaign; any other type makes this cast throw.
        DiscountCampaign parent = (DiscountCampaign) ViewHolder.INSTANCE.getSelectionElementFromActiveView();
        Map<String, String> paramList = HandlerUtils.fillParams(event, PARAMETER_TITLE);

        final Discount discount = new Discount("Новое имя");
        // The parent link is set before the dialog opens, so even a cancelled discount points at
        // the campaign, although addDiscount is never called for it.
        discount.setParent(parent);

        // outside the discount system view a new discount starts with a card condition
        final boolean isInsideDiscountSystemView = (ViewHolder.INSTANCE.getActiveViewPart() instanceof DiscountSystemView);
        if (!isInsideDiscountSystemView) {
            // The default condition is added before the dialog opens, so the dialog is shown a
            // discount that already has it.
            DiscountCardCondition defaultCardCondition = new DiscountCardCondition();
            defaultCardCondition.setCondition("True");
            defaultCardCondition.setDescription("Применена карта");
            discount.addDiscountCondition(defaultCardCondition);
        }

        // The DAO is looked up by class on each execution and only passed on; the handler keeps no
        // reference to it.
        MacroparameterDAO dao = Activator.getDefault().getBeanByClass(MacroparameterDAO.class);

        DiscountDialog dialog = new DiscountDialog(parent, discount, paramList, DialogMode.CREATE, dao,
                Activator.getDefault().getTypeByView(ViewHolder.INSTANCE.getActiveViewPart()));

        if (dialog.open() == Window.OK) {
            // Only this call puts the discount into the campaign; the earlier setParent alone does
            // not.
            parent.addDiscount(discount);
            log.trace("Added " + discount + " to " + parent);
        }
        return null;
    }

}
