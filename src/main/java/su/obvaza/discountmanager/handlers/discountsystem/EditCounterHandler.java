/*
 * Edits a Counter in place through a CounterDialog opened in UPDATE mode. The counter comes from
 * the triggering SWT Event's data, and its parent must be a Discount. The dialog also gets the
 * type that Activator derives from ViewHolder's active view. When the dialog returns OK, the
 * dialog's counter values are copied onto the existing object, which is then returned.
 */
package su.obvaza.discountmanager.handlers.discountsystem;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.dialogs.discountsystem.CounterDialog;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.loyaltylib.domain.java.discountsystem.Counter;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.yuki.editors.DialogMode;

/**
 * Редактирование счетчика.
 */
public class EditCounterHandler extends AbstractHandler {
    private static final Logger log = LoggerFactory.getLogger(EditCounterHandler.class);

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        Counter current = (Counter) ((Event) event.getTrigger()).data;
        Discount parent = (Discount) current.getParent();
        CounterDialog dialog = new CounterDialog(parent, current,
                Activator.getDefault().getTypeByView(ViewHolder.INSTANCE.getActiveViewPart()), DialogMode.UPDATE);
        // Fields are copied onto current instead of replacing it, so the parent Discount keeps the
        // same Counter instance. On cancel, this handler returns current without setting anything
        // on it.
        if (dialog.open() == Window.OK) {
            Counter newCounter = dialog.getCounter();
            current.setCounterId(newCounter.getCounterId());
            current.setRate(newCounter.getRate());
            current.setPosition(newCounter.getPosition());
            log.trace("Edited {}", current);
        }
        return current;
    }
}
