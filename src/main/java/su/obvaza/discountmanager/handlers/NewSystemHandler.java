/*
 * Empties the discount system behind the active tree view on the NEW command, then shows an
 * informational message.
 */
package su.obvaza.discountmanager.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.discountmanager.utils.InfoMessageFactory;

/**
 * 
 * Обработчик события NEW 
 * 
 *
 */
public class NewSystemHandler extends AbstractHandler {
	private static final Logger log = LoggerFactory.getLogger(NewSystemHandler.class);

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler
	 * #execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
        // The cast expects the active view's selection provider to be a CustomSystemTreeViewer;
        // any other provider throws ClassCastException here, outside the try block.
        CustomSystemTreeViewer systemTree = (CustomSystemTreeViewer)ViewHolder.INSTANCE.
                getActiveViewPart().getSite().getSelectionProvider();  
        
        try {
        	/** опустошаем систему */
			((DiscountSystemContentProvider) systemTree.getContentProvider()).
			                                         clearCurrentDiscountSystem();      
		    InfoMessageFactory.newSystemInfoMessage();
        } catch (Exception e) {
        	log.error(e.getMessage(), e);
        	// Any exception from clearing or from the info message is logged and reported through
        	// DBServerMessage rather than with the exception's own text; execute returns null
        	// either way.
        	ErrorMessageFactory.DBServerMessage();
        }
		
		return null;
	}
}
