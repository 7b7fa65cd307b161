/*
 * Reloads the periodic-impacts view. It deletes the content provider's map entry for the current
 * connection id and marks the view as unchanged. It then refreshes the provider from the
 * PeriodicImpactsBonusSystemDAO bean, refreshes the tree viewer and expands it to groups. The
 * provider must be refreshed before the viewer, or the viewer would redraw the old contents.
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
import su.obvaza.discountmanager.views.PeriodicImpactsBonusSystemView;
import su.obvaza.discountmanager.views.TreeUtils;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.PeriodicImpactsBonusSystemDAO;

public class RefreshPeriodicImpactsSystemHandler extends AbstractHandler {

	/**
	 * Command id under which this handler is registered.
	 */
	public static final String ID = "su.obvaza.discountmanager.commands.periodicimpactssystem.refresh";

	private static final Logger log = LoggerFactory.getLogger(RefreshPeriodicImpactsSystemHandler.class);

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		log.debug("Peridic Impacts System view reloading");
		
		CustomSystemTreeViewer systemTree = null;
		DiscountSystemContentProvider contentProvider;

		// The periodic-impacts view must be open under this id and use a CustomSystemTreeViewer,
		// or the lookup or cast fails.
		systemTree = (CustomSystemTreeViewer) ViewHolder.INSTANCE
				.getViewPart("su.obvaza.discountmanager.views.periodicimpactsview").getSite()
				.getSelectionProvider();

		((DiscountSystemContentProvider) systemTree.getContentProvider())
				.getMap().remove(ObvazaAdminContextHolder.getConnectionId());

		PeriodicImpactsBonusSystemView dsView = (PeriodicImpactsBonusSystemView) ViewHolder.INSTANCE
				.getViewPart("su.obvaza.discountmanager.views.periodicimpactsview");

		// Clears the changed flag so the freshly loaded tree is treated as unmodified.
		dsView.setIsChangedView(false);

		contentProvider = (DiscountSystemContentProvider) systemTree
				.getContentProvider();

		// The bean is looked up by the periodic-impacts DAO class and cast to DiscountSystemDAO
		// for the refresh call.
		contentProvider.refresh((DiscountSystemDAO) Activator.getDefault()
				.getBeanByClass(
						PeriodicImpactsBonusSystemDAO.class), true);
		
		// Updates the viewer from the reloaded provider and expands it to show the groups.
		systemTree.refresh();
		TreeUtils.expandTreeToGroups(systemTree);

		return null;
		
	}

}
