/*
 * Undo command for the system tree views. When the active view's selection provider is a
 * CustomSystemTreeViewer, it steps back to the previous recorded change. The returned
 * HistoryItemPlace is passed to the undo/redo toolbar. With no active view, or with another viewer
 * type, nothing happens.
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
import su.obvaza.discountmanager.trees.HistoryItemPlace;
import su.obvaza.discountmanager.views.DiscountSystemUndoRedoToolbar;

public class PreviousChangeOnDiscountSystemHandler extends AbstractHandler {
	
	private static final Logger log = LoggerFactory.getLogger(PreviousChangeOnDiscountSystemHandler.class);

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPart view = ViewHolder.INSTANCE.getActiveViewPart();
		log.trace("undo handler...");
		if(view != null) {
			Object tree = view.getSite().getSelectionProvider();
			if(tree instanceof CustomSystemTreeViewer) {
				// The place returned here is what keeps the toolbar in step with the viewer's
				// position in its history.
				HistoryItemPlace place = ((CustomSystemTreeViewer)tree).showPreviousChange();
				DiscountSystemUndoRedoToolbar.setItemPlace(place);
			}
		}
		return null;
	}

}
