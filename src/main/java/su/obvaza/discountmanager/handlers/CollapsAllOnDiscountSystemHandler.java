/*
 * Collapses every node of the tree in the active view. It gets the active part from ViewHolder and
 * takes the selection provider of that part's site. It acts only when that provider is a
 * CustomSystemTreeViewer. With no active part, or with any other provider, it does nothing and
 * returns null.
 */
package su.obvaza.discountmanager.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;

public class CollapsAllOnDiscountSystemHandler extends AbstractHandler {

    private static final Logger log = LoggerFactory.getLogger(CollapsAllOnDiscountSystemHandler.class);

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
    	log.trace("collapsall handler...");
    	try {
			IWorkbenchPart view = ViewHolder.INSTANCE.getActiveViewPart();
			if (view != null) {
				Object tree = view.getSite().getSelectionProvider();
				if (tree instanceof CustomSystemTreeViewer) {
					((CustomSystemTreeViewer) tree).collapseAll();
				}
			}
		} catch (Exception e) {
			log.error("Execution error: {}", e);
            throw new ExecutionException(e.getMessage());
		}    	
        return null;
    }

}
