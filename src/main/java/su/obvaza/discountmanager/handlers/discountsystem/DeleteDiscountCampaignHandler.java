/*
 * Removes a single DiscountCampaign from its parent group once the user confirms. The campaign
 * comes from the triggering SWT Event's data, and the command's name becomes the dialog title. If
 * that name is not defined, the error is logged and a null title is used.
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
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;

public class DeleteDiscountCampaignHandler extends AbstractHandler {
    private static final Logger log = LoggerFactory.getLogger(DeleteDiscountCampaignHandler.class);

    @Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final DiscountCampaign current = (DiscountCampaign) ((Event) event
				.getTrigger()).data;
        String title = null;
        try {
            title = event.getCommand().getName();
        } catch (NotDefinedException e) {
            log.error(e.getMessage(), e);
        }
        // The campaign is removed only on a confirmed answer, and its parent must be a
        // DiscountCampaignGroup, or the cast throws ClassCastException.
        if (QuestionMessageFactory.deleteObjectQuestionMessageUnnamed(title)) {
            ((DiscountCampaignGroup) current.getParent()).deleteDiscountCampaign(current);
            log.trace("Deleted {}", current.getClass());
        }
        return null;
	}
}
