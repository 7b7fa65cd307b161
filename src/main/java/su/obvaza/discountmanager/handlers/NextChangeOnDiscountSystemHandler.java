/*
 * Handles redo: asks the active view's tree viewer to show the next change in its history and
 * passes the returned place to the undo/redo toolbar.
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

/**
 * 
 * Обработчик события "повтор действия" 
 * 
 *
 */
public class NextChangeOnDiscountSystemHandler extends AbstractHandler {
	private static final Logger log = LoggerFactory.getLogger(NextChangeOnDiscountSystemHandler.class);

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbenchPart view = ViewHolder.INSTANCE.getActiveViewPart();
		log.trace("redo handler...");
		
		// With no active view, or a selection provider other than CustomSystemTreeViewer, the
		// command does nothing and returns null.
		if(view != null) {
			Object tree = view.getSite().getSelectionProvider();
			
			
			if( tree instanceof CustomSystemTreeViewer) {
				//вызываем повтор действия
				HistoryItemPlace place = ((CustomSystemTreeViewer)tree).showNextChange();
				
				// The place returned by showNextChange is handed unchanged to the toolbar's static
				// setItemPlace.
				DiscountSystemUndoRedoToolbar.setItemPlace(place);
			}
		}
        
        return null;
	}
}
