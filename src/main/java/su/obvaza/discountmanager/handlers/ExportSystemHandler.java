/*
 * Exports the discount system of the current connection to a YAML file, and serves as the base
 * class for subtree export. execute looks up the system by connection id in the content provider
 * of the active view's tree and passes it to saveDiscountModelToFile. That method asks for a file,
 * picks the DAO method and remembers the chosen path for next time.
 */
package su.obvaza.discountmanager.handlers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.discountmanagercore.holders.PropertiesHolder;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;

public class ExportSystemHandler extends AbstractHandler {

	private static final Logger log = LoggerFactory.getLogger(ExportSystemHandler.class);

	private DiscountSystemContentProvider getProvider() {
		// Assumes there is an active view whose selection provider is a TreeViewer backed by a
		// DiscountSystemContentProvider. Otherwise a null or cast exception is thrown.
		TreeViewer systemTree = (TreeViewer) ViewHolder.INSTANCE.getActiveViewPart().getSite().getSelectionProvider();
		return (DiscountSystemContentProvider) systemTree.getContentProvider();
	}

	protected void saveDiscountModelToFile(List<AbstractDiscountModel> models) {
		FileDialog dialog = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
		String[] filterExt = { "*.yaml" };
		// The start folder comes from a per-platform property, and each platform has its own
		// default.
		String filterPath = PropertiesHolder.INSTANCE.getCommonsProperty("DISCOUNT.PATHTOEXPORTEDFILELIN", "/");
		final String platform = SWT.getPlatform();
		if (platform.equals("win32") || platform.equals("wpf")) {
			filterPath = PropertiesHolder.INSTANCE.getCommonsProperty("DISCOUNT.PATHTOEXPORTEDFILEWIN", "C:\\");
			filterExt = new String[] { "*.yaml" };
		}
		dialog.setFilterExtensions(filterExt);
		dialog.setFilterPath(filterPath);
		String file = dialog.open();
		// A null result means the dialog was cancelled, so nothing is written.
		if (file != null) {
			try {
				Activator.getDefault().setLoadCursor(true);
				DiscountSystemDAO discountSystemDAO = Activator.getDefault().getBeanByClass(DiscountSystemDAO.class);
				// A list of exactly one DiscountSystem is saved as a full system. Any other list,
				// including an empty one, is saved in the subtree format.
				if (models.size() == 1 && models.get(0) instanceof DiscountSystem) {
					discountSystemDAO.saveSystemToFile(file, (DiscountSystem) models.get(0));
				} else {
					discountSystemDAO.saveDiscountSubTreeToFile(file, models);
				}
				
				// The chosen file path becomes the next filter path for this platform.
				if (platform.equals("win32") || platform.equals("wpf")) {
					PropertiesHolder.INSTANCE.setCommonsProperty("DISCOUNT.PATHTOEXPORTEDFILEWIN", file);
				} else {
					PropertiesHolder.INSTANCE.setCommonsProperty("DISCOUNT.PATHTOEXPORTEDFILELIN", file);
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				ErrorMessageFactory.exceptionMessage(e);
			} finally {
				// Runs in finally so the busy cursor clears even when saving fails.
				Activator.getDefault().setLoadCursor(false);
			}
		}
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String idShop = ObvazaAdminContextHolder.getConnectionId();

		List<AbstractDiscountModel> discountSystem = new ArrayList<>(1);
		discountSystem.add(getProvider().getMap().get(idShop));
		saveDiscountModelToFile(discountSystem);
		return null;
	}
}
