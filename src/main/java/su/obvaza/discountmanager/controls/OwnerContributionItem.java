/*
 * A toolbar contribution that adds the shared ChangeOwnerDbAction to the toolbar it fills. It does
 * so only when the JVM system property yuki.multi_discount_store is "true".
 */
package su.obvaza.discountmanager.controls;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import su.obvaza.discountmanager.controls.actions.ChangeOwnerDbAction;

public class OwnerContributionItem extends ContributionItem{
    protected ChangeOwnerDbAction changeOwnerDbAction = ChangeOwnerDbAction.getInstance();

    @Override
    public void fill(ToolBar parent, int index) {
        if(Boolean.getBoolean("yuki.multi_discount_store")) {
            ToolBarManager manager = new ToolBarManager(parent);
            // Existing items are re-added so that the new manager's update keeps their tool items
            // instead of removing them.
            for(ToolItem item : parent.getItems())
                if(item.getData() instanceof IContributionItem)
                    manager.add((IContributionItem) item.getData());
            manager.add(changeOwnerDbAction);
            // Runs only inside the property check, so without the property the toolbar is left as
            // it was.
            manager.update(false);
        }
        super.fill(parent, index);
    }
}
