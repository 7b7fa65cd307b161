/*
 * Sets up the workbench: each window gets an ApplicationWorkbenchWindowAdvisor, the first window
 * opens the discount manager perspective, and shutdown goes ahead only when the exit question
 * returns true.
 */
package su.obvaza.discountmanager;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

import su.obvaza.discountmanager.utils.QuestionMessageFactory;

public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	private static final String PERSPECTIVE_ID = "su.obvaza.discountmanager.perspective";

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}

	@Override
	public boolean preShutdown() {
		// Returning false cancels the workbench shutdown.
		if (QuestionMessageFactory.exitQuestionMessage()) {
			return true;
		} else {
			return false;
		}
	}

}
