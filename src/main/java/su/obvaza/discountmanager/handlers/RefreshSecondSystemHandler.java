/*
 * Reloads the second discount system tree for the current connection. It takes the selection
 * provider of the view registered under the second-system view id as the tree viewer and drops the
 * content provider's map entry for the connection. It then clears the view's changed flag, has the
 * provider refresh from the SecondSystemDAO bean, redraws the tree and expands it to its groups.
 */
package su.obvaza.discountmanager.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.discountmanager.views.SecondSystemView;
import su.obvaza.discountmanager.views.TreeUtils;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.SecondSystemDAO;

public class RefreshSecondSystemHandler extends AbstractHandler {

	public static final String ID = "su.obvaza.discountmanager.commands.secondsystem.refresh";

	private static final Logger log = LoggerFactory.getLogger(RefreshSecondSystemHandler.class);

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		log.debug("Second System view reloading");
		CustomSystemTreeViewer systemTree = null;

		// The view's selection provider is cast to the tree viewer, so the view must publish a
		// CustomSystemTreeViewer as its selection provider or this cast fails.
		systemTree = (CustomSystemTreeViewer) ViewHolder.INSTANCE.getViewPart("su.obvaza.discountmanager.views.secondsystemview").getSite().getSelectionProvider();

		DiscountSystemContentProvider secondSysProvider = (DiscountSystemContentProvider) systemTree.getContentProvider();
		// The entry keyed by the current connection id is removed before the refresh below, so the
		// provider holds nothing for this connection when it reloads.
		secondSysProvider.getMap().remove(ObvazaAdminContextHolder.getConnectionId());

		SecondSystemView dsView = (SecondSystemView) ViewHolder.INSTANCE.getViewPart("su.obvaza.discountmanager.views.secondsystemview");

		// Clears the changed flag, since the tree is about to be filled again with data from the
		// DAO.
		dsView.setIsChangedView(false);
		DiscountSystemContentProvider contentProvider = (DiscountSystemContentProvider) systemTree.getContentProvider();
		contentProvider.refresh((DiscountSystemDAO) Activator.getDefault().getBeanByClass(SecondSystemDAO.class), true);
		systemTree.refresh();
		TreeUtils.expandTreeToGroups(systemTree);

		return null;
	}

}
