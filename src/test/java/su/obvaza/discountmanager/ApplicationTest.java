/*
 * Runs inside the real program through PlatformTestRunner and checks its workbench on the UI
 * thread via UI.call. One test checks the window title, the menu bar and the start perspective,
 * then switches through the other perspectives and back to the main one. The other opens each
 * listed view in its perspective. It fails if a view comes up as an error placeholder or is not
 * one of the program's own classes. Meanwhile it collects every ERROR entry of the platform log
 * and expects none.
 */
package su.obvaza.discountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IViewPart;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PlatformTestRunner.class)
public class ApplicationTest {

	@Test
	public void workbenchOpensOnTheMainPerspectiveAndSwitchesToEachOther() throws Exception {
		// UI.call waits for the window to open, runs the checks on the display thread and rethrows
		// their failures here.
		UI.call(new Callable<Void>() {
			public Void call() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
				assertEquals("Discount Manager 2.1", window.getShell().getText());
				assertNotNull(window.getShell().getMenuBar());
				IWorkbenchPage page = window.getActivePage();
				assertEquals("su.obvaza.discountmanager.perspective", page.getPerspective().getId());
				// The list ends with the main perspective, so the page is back on its start
				// perspective after the loop.
				for (String id : new String[] { "su.obvaza.discountmanager.perspectives.bonus",
						"su.obvaza.discountmanager.perspectives.card", "su.obvaza.discountmanager.perspectives.client",
						"ru.selnedor.artixadmin.perspectives.CardAuditPerspective",
						"ru.selnedor.artixadmin.perspectives.ClientAuditPerspective",
						"su.obvaza.discountmanager.perspective" }) {
					IPerspectiveDescriptor perspective = PlatformUI.getWorkbench().getPerspectiveRegistry()
							.findPerspectiveWithId(id);
					page.setPerspective(perspective);
					assertEquals(id, page.getPerspective().getId());
				}
				return null;
			}
		});
	}

	@Test
	public void everyViewOpensInItsPerspectiveWithoutAnErrorInTheLog() throws Exception {
		// Each error is kept as its message and exception, so the final assertion shows them all
		// in its failure text.
		final List<String> errors = new ArrayList<String>();
		ILogListener listener = new ILogListener() {
			public void logging(IStatus status, String plugin) {
				if (status.getSeverity() == IStatus.ERROR) {
					errors.add(status.getMessage() + " " + status.getException());
				}
			}
		};
		Platform.addLogListener(listener);
		try {
			UI.call(new Callable<Void>() {
				public Void call() throws Exception {
					// Each row is a perspective id followed by the ids of the views that
					// perspective must contain.
					String[][] perspectives = {
							{ "su.obvaza.discountmanager.perspective", "su.obvaza.discountmanager.views.discountsystemview",
									"su.obvaza.discountmanager.views.secondsystemview",
									"su.obvaza.discountmanager.views.DiscountGanttChartView",
									"su.obvaza.discountmanager.views.tagfilter",
									"su.obvaza.discountmanager.discountsystem.compare.view.discounthistoryview" },
							{ "su.obvaza.discountmanager.perspectives.bonus", "su.obvaza.discountmanager.views.earnview",
									"su.obvaza.discountmanager.views.limitview",
									"su.obvaza.discountmanager.views.periodicimpactsview",
									"su.obvaza.discountmanager.views.assetgroupview" },
							{ "su.obvaza.discountmanager.perspectives.card", "ru.selnedor.artixadmin.view.directory.CardTableView",
									"ru.selnedor.artixadmin.view.directory.discount.AdditionalcardTableView" },
							{ "su.obvaza.discountmanager.perspectives.client",
									"ru.selnedor.artixadmin.view.directory.ClientTableView" },
							{ "ru.selnedor.artixadmin.perspectives.CardAuditPerspective",
									"ru.selnedor.artixadmin.view.audit.CardAuditTableView" },
							{ "ru.selnedor.artixadmin.perspectives.ClientAuditPerspective",
									"ru.selnedor.artixadmin.view.audit.ClientAuditTableView" } };
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					for (String[] perspective : perspectives) {
						page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry()
								.findPerspectiveWithId(perspective[0]));
						for (int i = 1; i < perspective.length; i++) {
							// The view must already have a reference in the page after the
							// perspective switch, before showView opens it.
							assertNotNull(perspective[i], page.findViewReference(perspective[i]));
							IViewPart view = page.showView(perspective[i]);
							// A view that fails to build comes back as an ErrorViewPart rather
							// than as an exception, so the class name is checked.
							assertFalse(perspective[i], view.getClass().getName().endsWith("ErrorViewPart"));
							assertTrue(perspective[i], view.getClass().getName().startsWith("su.obvaza")
									|| view.getClass().getName().startsWith("ru.selnedor"));
							// Runs pending events, so each view's deferred work, and any error it
							// logs, happens before the next view opens.
							UI.flush();
						}
					}
					// Returns to the main perspective so the page ends where it started.
					page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry()
							.findPerspectiveWithId("su.obvaza.discountmanager.perspective"));
					return null;
				}
			});
		} finally {
			// Removed in finally, so a failed assertion leaves no listener on the shared platform.
			Platform.removeLogListener(listener);
		}
		// Comparing with an empty list prints every collected error when the test fails.
		assertEquals(new ArrayList<String>(), errors);
	}
}
