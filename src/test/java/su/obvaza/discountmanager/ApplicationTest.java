package su.obvaza.discountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.Callable;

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
		UI.call(new Callable<Void>() {
			public Void call() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
				assertEquals("Discount Manager 2.1", window.getShell().getText());
				assertNotNull(window.getShell().getMenuBar());
				IWorkbenchPage page = window.getActivePage();
				assertEquals("su.obvaza.discountmanager.perspective", page.getPerspective().getId());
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
}
