/*
 * Replaces the rate of a discount with a new rate of a kind chosen by a command parameter. execute
 * takes the selected DiscountRate and stores its parent discount in a field. It builds a title
 * from the command name plus a kind-specific suffix and opens a DiscountRateDialog with a fresh
 * rate of that kind. On OK, runDialog sets the dialog's rate on the discount and links the rate
 * back to it. runDialog reads the parent field that execute assigns, so it only works after
 * execute has run.
 */
package su.obvaza.discountmanager.handlers.discountsystem;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.window.Window;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.dialogs.discountsystem.DiscountRateDialog;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCardCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectCheck;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateCalculate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateIndex;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePercent;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePrice;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateSum;
import su.obvaza.yuki.editors.DialogMode;

public class AddDiscountRateHandler extends AbstractHandler {

    private static final Logger log = LoggerFactory.getLogger(AddDiscountRateHandler.class);
    /**
     * Id of the command parameter whose value picks the rate kind; the five values below are
     * compared to it with equals.
     */
    private static final String PARAMETER_ID = "su.obvaza.discountmanager.commands.addrate.parameter";
    private static final String PARAMETER_VALUE1 = "DiscountRatePercent";
    private static final String PARAMETER_VALUE2 = "DiscountRateCalculate";
    private static final String PARAMETER_VALUE3 = "DiscountRateIndex";
    private static final String PARAMETER_VALUE4 = "DiscountRateSum";
    private static final String PARAMETER_VALUE5 = "DiscountRatePrice";

    /**
     * Holds the discount from the most recent execute; runDialog reads it here instead of taking
     * it as an argument.
     */
    private Discount parent;

    /**
     * On OK the rate returned by the dialog replaces the discount's rate and gets that discount as
     * parent; on cancel the existing rate is left in place.
     */
    private void runDialog(final DiscountRateDialog dialog) {
        if (dialog.open() == Window.OK) {
            parent.setDiscountRate(dialog.getDiscountRate());
            dialog.getDiscountRate().setParent(parent);
            log.trace("Added " + dialog.getDiscountRate() + " to " + parent);
        }
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // The selected element is the current rate, not a discount; the discount is reached
        // through its parent, and the cast fails if that parent is not a Discount.
        DiscountRate rate = (DiscountRate) ViewHolder.INSTANCE.getSelectionElementFromActiveView();
        parent = (Discount) rate.getParent();
        String titleBase = "";
        // Starts as an empty map so each branch can still put its title into it if reading the
        // command name fails.
        Map<String, String> paramList = new HashMap<>();
        try {
            titleBase = event.getCommand().getName();
            // The command name itself, not a parameter id constant, is passed to fillParams here.
            paramList = HandlerUtils.fillParams(event, event.getCommand().getName());
        } catch (NotDefinedException e) {
            log.error(e.getMessage(), e);
        }
        // A value matching none of the five constants opens no dialog and leaves the discount's
        // rate unchanged.
        String parameter = event.getParameter(PARAMETER_ID);
        if (parameter.equals(PARAMETER_VALUE1)) {
            String title = titleBase + " на процентную";
            paramList.put("title", title);
            DiscountRateDialog dialog = new DiscountRateDialog(parent, new DiscountRatePercent(), paramList,
                    DialogMode.CREATE);
            runDialog(dialog);
        } else if (parameter.equals(PARAMETER_VALUE2)) {
            String title = titleBase + " на расчетную";
            paramList.put("title", title);
            // The type entry is decided in two steps, and the card check runs last so it wins. A
            // discount whose object is not a DiscountObjectCheck gets "position". Any card
            // condition then overwrites that with "card". A check-object discount without a card
            // condition gets no type entry at all. Example: a position discount with one card
            // condition ends with type "card".
            if (!(parent.getDiscountObject() instanceof DiscountObjectCheck)) {
                paramList.put("type", "position");
            }
            // Stops at the first card condition, since one is enough to set the type.
            for (DiscountCondition condition : parent.getDiscountConditions()) {
                if (condition instanceof DiscountCardCondition) {
                    paramList.put("type", "card");
                    break;
                }
            }
            DiscountRateDialog dialog = new DiscountRateDialog(parent, new DiscountRateCalculate(), paramList,
                    DialogMode.CREATE);
            runDialog(dialog);
        } else if (parameter.equals(PARAMETER_VALUE3)) {
            String title = titleBase + " на индексную";
            paramList.put("title", title);
            DiscountRateDialog dialog = new DiscountRateDialog(parent, new DiscountRateIndex(), paramList,
                    DialogMode.CREATE);
            runDialog(dialog);
        } else if (parameter.equals(PARAMETER_VALUE4)) {
            String title = titleBase + " на суммовую";
            paramList.put("title", title);
            DiscountRateDialog dialog = new DiscountRateDialog(parent, new DiscountRateSum(), paramList,
                    DialogMode.CREATE);
            runDialog(dialog);
        } else if (parameter.equals(PARAMETER_VALUE5)) {
            String title = titleBase + " на фикс. цену";
            paramList.put("title", title);
            DiscountRateDialog dialog = new DiscountRateDialog(parent, new DiscountRatePrice(), paramList,
                    DialogMode.CREATE);
            runDialog(dialog);
        }
        return null;
    }

}
