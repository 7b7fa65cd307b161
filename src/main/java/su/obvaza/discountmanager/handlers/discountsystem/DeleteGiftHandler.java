/*
 * Removes a Gift from its parent Discount once the user confirms, using the command's name as the
 * dialog title. The gift comes from the triggering SWT Event's data, and an undefined command name
 * is logged and leaves the title null.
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
import su.obvaza.loyaltylib.domain.java.discountsystem.Gift;

public class DeleteGiftHandler extends AbstractHandler {
	private static final Logger log = LoggerFactory
			.getLogger(DeleteGiftHandler.class);

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final Gift current = (Gift) ((Event) event.getTrigger()).data;
        String title = null;
        try {
            title = event.getCommand().getName();
        } catch (NotDefinedException e) {
            log.error(e.getMessage(), e);
        }
        // On a confirmed answer, the parent, which must be a Discount, drops this gift through
        // deleteGift. A declined dialog leaves the tree unchanged.
        if (QuestionMessageFactory.deleteObjectQuestionMessageUnnamed(title)) {
			((Discount) current.getParent()).deleteGift(current);
            log.trace("Deleted {}", current.getClass());
        }
        return null;
	}

}
