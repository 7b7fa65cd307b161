package su.obvaza.discountmanager.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class ClientAuditPerspective implements IPerspectiveFactory {

	/**
	 * The ID keeps the ru.selnedor.artixadmin prefix, unlike the package; lookups need this exact
	 * string.
	 */
	public static final String ID = "ru.selnedor.artixadmin.perspectives.ClientAuditPerspective";
	 
	@Override
	public void createInitialLayout(IPageLayout layout) {
		
		layout.setEditorAreaVisible(false);
		layout.setFixed(true);
	}
}
