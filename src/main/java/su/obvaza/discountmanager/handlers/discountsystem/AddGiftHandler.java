/*
 * Adds a gift to the discount selected in the active view. A Gift linked to the discount and given
 * a count of 1 is shown in a create-mode GiftDialog titled with the command name. The gift the
 * dialog returns is added only when OK was pressed and the result is non-null.
 */
package su.obvaza.discountmanager.handlers.discountsystem;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.window.Window;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.dialogs.discountsystem.GiftDialog;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.Gift;
import su.obvaza.yuki.editors.DialogMode;

public class AddGiftHandler extends AbstractHandler {

    private static final Logger log = LoggerFactory.getLogger(AddGiftHandler.class);

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // The selection must be a Discount; any other type makes this cast throw
        // ClassCastException.
        final Discount parent = (Discount) ViewHolder.INSTANCE.getSelectionElementFromActiveView();
        // Stays null if the command name is not defined; the failure is only logged and the dialog
        // still opens.
        String title = null;
        try {
            title = event.getCommand().getName();
        } catch (NotDefinedException e) {
            log.error(e.getMessage(), e);
        }
        Gift gift = new Gift();
        gift.setParent(parent);
        // New gifts start with a count of 1, which the dialog receives as its initial value.
        gift.setCount(1);
        
        GiftDialog dialog = new GiftDialog(parent, gift,
                Activator.getDefault().getTypeByView(ViewHolder.INSTANCE.getActiveViewPart()), DialogMode.CREATE);

        dialog.setTitle(title);
        if (dialog.open() == Window.OK) {
            if (dialog.getGift() != null) {
                // The dialog's gift is added, while the trace line prints the locally built gift.
                parent.addGift(dialog.getGift());
                log.trace("Added " + gift + " to " + parent);
            }
        }

        return null;
    }

}
