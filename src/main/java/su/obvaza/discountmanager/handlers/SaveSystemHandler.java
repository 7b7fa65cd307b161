/*
 * Saves the discount system shown in whichever view is active, without a confirmation dialog, then
 * stores the tree state, redraws the tree and shows a save notice.
 */
package su.obvaza.discountmanager.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.discountmanager.utils.InfoMessageFactory;

public class SaveSystemHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		
		CustomSystemTreeViewer systemTree = (CustomSystemTreeViewer) ViewHolder.INSTANCE.getActiveViewPart().getSite().getSelectionProvider();
		DiscountSystemContentProvider contentProvider = (DiscountSystemContentProvider)systemTree.getContentProvider();		
		contentProvider.saveDiscountSystemWithoutDialog();		
		
		// The tree state is stored before refresh is called, so what is stored reflects the tree
		// as it was before redrawing.
		systemTree.saveTreeState();
		systemTree.refresh();	
		InfoMessageFactory.saveSystemInfoMessage();
			
		return null;
	}

}
