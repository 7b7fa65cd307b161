/*
 * Defines a workbench perspective, known by ID, whose initial layout hides the editor area and is
 * fixed, so its parts cannot be moved.
 */
package su.obvaza.discountmanager.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class CardAuditPerspective implements IPerspectiveFactory {

	public static final String ID = "ru.selnedor.artixadmin.perspectives.CardAuditPerspective";
	 
	@Override
	public void createInitialLayout(IPageLayout layout) {
		
		layout.setEditorAreaVisible(false);
		layout.setFixed(true);
	}
}
