/*
 * Defines a workbench perspective, known by ID, whose initial layout only hides the editor area
 * and leaves the page to views.
 */
package su.obvaza.discountmanager.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class CardPerspective implements IPerspectiveFactory {

	public static final String ID = "su.obvaza.discountmanager.perspectives.card";
	
	@Override
	public void createInitialLayout(IPageLayout layout) {
		
		layout.setEditorAreaVisible(false);
	}
}
