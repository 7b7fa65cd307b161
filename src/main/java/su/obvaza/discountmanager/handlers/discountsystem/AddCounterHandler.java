/*
 * Adds a new counter to the discount selected in the active view. execute casts the selection to
 * Discount and reads the command name for the dialog title. It then builds a Counter already
 * linked to that discount, gives it a calculated rate and shows it in a create-mode CounterDialog.
 * The counter is attached to the discount only after OK and a non-null counter from the dialog, so
 * cancelling leaves the discount's counters unchanged.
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
import su.obvaza.discountmanager.dialogs.discountsystem.CounterDialog;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.loyaltylib.domain.java.discountsystem.Counter;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateCalculate;
import su.obvaza.yuki.editors.DialogMode;

public class AddCounterHandler extends AbstractHandler {

    private static final Logger log = LoggerFactory.getLogger(AddCounterHandler.class);

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // If the active view's selection is not a Discount, this cast throws ClassCastException
        // before any dialog opens.
        final Discount parent = (Discount) ViewHolder.INSTANCE.getSelectionElementFromActiveView();
        // Stays null when the command name is not defined; the error is logged and the null is
        // still passed to setTitle.
        String title = null;
        try {
            title = event.getCommand().getName();
        } catch (NotDefinedException e) {
            log.error(e.getMessage(), e);
        }
        Counter counter = new Counter();
        counter.setParent(parent);
        counter.setRate(new DiscountRateCalculate("", "sum"));

        CounterDialog dialog = new CounterDialog(parent, counter,
                Activator.getDefault().getTypeByView(ViewHolder.INSTANCE.getActiveViewPart()), DialogMode.CREATE);

        dialog.setTitle(title);
        if (dialog.open() == Window.OK) {
            if (dialog.getCounter() != null) {
                // What gets added is the counter the dialog returns, while the trace line prints
                // the locally built one.
                parent.addCounter(dialog.getCounter());
                log.trace("Added " + counter + " to " + parent);
            }
        }

        return null;
    }

}
