/*
 * Deletes a counter from its discount after the user confirms. Unlike the add handlers, it takes
 * the counter from the data of the SWT event that triggered the command rather than from the view
 * selection. The removal goes through the counter's parent, cast to Discount.
 */
package su.obvaza.discountmanager.handlers.discountsystem;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.swt.widgets.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.utils.QuestionMessageFactory;
import su.obvaza.loyaltylib.domain.java.discountsystem.Counter;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;

public class DeleteCounterHandler extends AbstractHandler {

    private static final Logger log = LoggerFactory.getLogger(DeleteCounterHandler.class);

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // The trigger must be an SWT Event whose data field holds a Counter; otherwise one of
        // these casts throws.
        Counter current = (Counter) ((Event) event.getTrigger()).data;
        String title = null;
        try {
            title = event.getCommand().getName();
        } catch (NotDefinedException e) {
            log.error(e.getMessage(), e);
        }
        // The question is titled with the command name, or null if that name is undefined; a
        // negative answer leaves the counter in place.
        if (QuestionMessageFactory.deleteObjectQuestionMessageUnnamed(title)) {
            ((Discount) current.getParent()).deleteCounter(current);
            log.trace("Deleted " + current.getClass());
        }
        return null;
    }

}
