/*
 * Removes a Report from its parent Discount after the user confirms in a dialog titled with the
 * command's name. The report is read from the triggering SWT Event's data. If the command name is
 * undefined, the error is logged and the title stays null.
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
import su.obvaza.loyaltylib.domain.java.discountsystem.Report;

public class DeleteXmlReportHandler extends AbstractHandler {
    private static final Logger log = LoggerFactory.getLogger(DeleteXmlReportHandler.class);

    @Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
        final Report current = (Report) ((Event) event.getTrigger()).data;
        String title = null;
        try {
            title = event.getCommand().getName();
        } catch (NotDefinedException e) {
            log.error(e.getMessage(), e);
        }
        // The parent must be a Discount for the cast to succeed, and deleteReport runs and the
        // trace is logged only on a confirmed answer.
        if (QuestionMessageFactory.deleteObjectQuestionMessageUnnamed(title)) {
            ((Discount) current.getParent()).deleteReport(current);
            log.trace("Deleted {}", current.getClass());
        }
        return null;
    }

}
