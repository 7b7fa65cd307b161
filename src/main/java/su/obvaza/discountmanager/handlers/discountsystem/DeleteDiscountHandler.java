/*
 * Removes a Discount from its parent DiscountCampaign after the user confirms in a dialog titled
 * with the command's name. The discount is taken from the triggering SWT Event's data. When the
 * command name is not defined, the error is logged and the title stays null.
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
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;

public class DeleteDiscountHandler extends AbstractHandler {
    private static final Logger log = LoggerFactory.getLogger(DeleteDiscountHandler.class);

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final Discount current = (Discount) ((Event) event.getTrigger()).data;
        String title = null;
        try {
            title = event.getCommand().getName();
        } catch (NotDefinedException e) {
            log.error(e.getMessage(), e);
        }
        // The parent must be a DiscountCampaign for the cast to succeed, and the trace entry is
        // written only after a confirmed delete.
        if (QuestionMessageFactory.deleteObjectQuestionMessageUnnamed(title)) {
            ((DiscountCampaign) current.getParent()).delete(current);
            log.trace("Deleted {}", current.getClass());
        }
		return null;
	}
}
