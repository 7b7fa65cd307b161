/*
 * Deletes a discount system's campaign group, or a nested campaign group, once the user confirms.
 * execute reads the selected object from the triggering SWT Event's data, uses the command's name
 * as the dialog title, and asks QuestionMessageFactory for confirmation. For a system-wide
 * deletion, getDSMessage supplies the extra dialog text, chosen from the class of the workbench's
 * active part. A deleteGroup call is reached only when the user answers yes.
 */
package su.obvaza.discountmanager.handlers.discountsystem;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.utils.QuestionMessageFactory;
import su.obvaza.discountmanager.views.DiscountSystemView;
import su.obvaza.discountmanager.views.EarnBonusSystemView;
import su.obvaza.discountmanager.views.LimitBonusSystemView;
import su.obvaza.discountmanager.views.SecondSystemView;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;

public class DeleteDiscountCampaignGroupHandler extends AbstractHandler {
    private static final Logger log = LoggerFactory.getLogger(DeleteDiscountCampaignGroupHandler.class);

    /**
     * Compares the active part's exact class with equals, so a subclass of one of the four listed
     * views keeps the default text set first, as does any other part such as
     * PeriodicImpactsBonusSystemView. It needs an active workbench window, page and part.
     */
    private String getDSMessage() {
        String message = "ВСЮ СИСТЕМУ АВТОМАТИЧЕСКОГО НАЧИСЛЕНИЯ БОНУСОВ";
        Class<?> currentClass = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                .getActivePart().getClass();
        if (currentClass.equals(DiscountSystemView.class)) {
            message = "ВСЮ ДИСКОНТНУЮ СИСТЕМУ";
        } else if (currentClass.equals(SecondSystemView.class)) {
            message = "ВСЮ ДОПОЛНИТЕЛЬНУЮ ДИСКОНТНУЮ СИСТЕМУ";
        } else if (currentClass.equals(EarnBonusSystemView.class)) {
            message = "ВСЮ БОНУСНУЮ СИСТЕМУ";
        } else if (currentClass.equals(LimitBonusSystemView.class)) {
            message = "ВСЮ СИСТЕМУ ПРАВИЛ СПИСАНИЯ БОНУСОВ";
        }
        return message;
    }


    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        // The trigger must be an SWT Event, and its data carries the object to delete, which may
        // be a DiscountSystem or a DiscountCampaignGroup.
        final Object current = ((Event) event.getTrigger()).data;
        String title = null;
        try {
            title = event.getCommand().getName();
        } catch (NotDefinedException e) {
            log.error(e.getMessage(), e);
        }
        if (current instanceof DiscountSystem) {
            if (QuestionMessageFactory.deleteObjectQuestionMessageUnnamed(title, getDSMessage())) {
                ((DiscountSystem) current).deleteGroup();
            }
        }
        if (current instanceof DiscountCampaignGroup) {
            // A group hanging directly under a DiscountSystem is treated like the whole system:
            // the same system-wide text is shown, and the system's no-argument deleteGroup is
            // called.
            if (((DiscountCampaignGroup) current).getParent() instanceof DiscountSystem) {
                if (QuestionMessageFactory.deleteObjectQuestionMessageUnnamed(title, getDSMessage())) {
                    ((DiscountSystem) ((DiscountCampaignGroup) current).getParent()).deleteGroup();
                }
            } else {
                // In the nested case the parent must be a DiscountCampaignGroup, or the cast
                // throws ClassCastException, and only the selected child group is removed from it.
                if (QuestionMessageFactory.deleteObjectQuestionMessageUnnamed(title)) {
                    ((DiscountCampaignGroup) ((DiscountCampaignGroup) current).getParent())
                            .deleteGroup((DiscountCampaignGroup) current);
                }
            }
        }
        log.trace("Deleted {}", current.getClass());
        return null;
    }
}
