/*
 * Removes a DiscountCondition from the object its getParent returns, after a confirmation dialog
 * titled with the command's name. The condition is read from the triggering SWT Event's data, and
 * a missing command name is logged and leaves the title null.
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
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;

public class DeleteDiscountConditionHandler extends AbstractHandler {
	private static final Logger log = LoggerFactory
			.getLogger(DeleteDiscountConditionHandler.class);

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final DiscountCondition current = (DiscountCondition) ((Event) event
				.getTrigger()).data;
        String title = null;
        try {
            title = event.getCommand().getName();
        } catch (NotDefinedException e) {
            log.error(e.getMessage(), e);
        }
        // getParent already returns a type that has deleteDiscountCondition, so no cast is needed
        // here. Declining the dialog changes nothing and logs nothing.
        if (QuestionMessageFactory.deleteObjectQuestionMessageUnnamed(title)) {
            current.getParent().deleteDiscountCondition(current);
            log.trace("Deleted {}", current.getClass());
        }
        return null;
	}
}
