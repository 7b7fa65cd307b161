/*
 * Adds a condition built from a template to the selected discount. Two beans come from the
 * activator: a ConditionTemplateDAO looked up by class, and a ConstructorTreeProcessor looked up
 * by class and the name "treeProcessorImpl". Both go to the template dialog together with the
 * discount. After OK, the condition the dialog produced, if any, gets the discount as parent and
 * is appended to its conditions.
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
import su.obvaza.discountmanager.dialogs.discountsystem.DiscountConditionTemplateDialog;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.yuki.discount.condition.constructor.dao.ConstructorTreeProcessor;
import su.obvaza.yuki.discount.condition.template.dao.ConditionTemplateDAO;

public class AddTemplateConditionHandler extends AbstractHandler{

    private static final Logger log = LoggerFactory.getLogger(AddTemplateConditionHandler.class);
    
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // The selection must be a Discount; any other type makes this cast throw.
        final Discount parent = (Discount) ViewHolder.INSTANCE.getSelectionElementFromActiveView();
        String title = null;
        try {
            title = event.getCommand().getName();
        } catch (NotDefinedException e) {
            log.error(e.getMessage(), e);
        }
        ConditionTemplateDAO dao = Activator.getDefault().getBeanByClass(ConditionTemplateDAO.class);
        // Unlike the DAO lookup, this one also passes a bean name along with the class.
        ConstructorTreeProcessor processor = Activator.getDefault().getBeanByClass(ConstructorTreeProcessor.class, "treeProcessorImpl");
        // No dialog mode or view type is passed, and no condition object exists beforehand; the
        // dialog itself supplies the condition.
        DiscountConditionTemplateDialog dialog = new DiscountConditionTemplateDialog(parent, dao, processor);
        dialog.setTitle(title);
        if (dialog.open() == Window.OK) {
            DiscountCondition condition = dialog.getDiscountCondition();
            // OK can still yield no condition, in which case nothing is added.
            if (condition != null) {
                // The parent is set only here because the condition did not exist until the dialog
                // produced it.
                condition.setParent(parent);
                parent.addDiscountCondition(condition);
                log.trace("Added " + condition + " to " + parent);
            }
        }
        return null;
    }

}
