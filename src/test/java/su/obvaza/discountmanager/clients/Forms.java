package su.obvaza.discountmanager.clients;

import static org.junit.Assert.assertEquals;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import su.obvaza.discountmanager.UI;
import su.obvaza.yuki.action.DirectoryRemoveAction;
import su.obvaza.yuki.view.DirectoryTableView;

/** What the tests of the card and client jobs do with the program's windows. */
final class Forms {

	private Forms() {
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Switches to the perspective and shows (activates) the view. */
	static IViewPart show(String perspective, String view) throws Exception {
		page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(perspective));
		IViewPart part = page().showView(view);
		UI.flush();
		return part;
	}

	static void mainPerspective() {
		page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry()
				.findPerspectiveWithId("su.obvaza.discountmanager.perspective"));
	}

	/** Runs the view's tool bar action with this id, as a click on its button does. */
	static void runAction(IViewPart view, String id) {
		IToolBarManager toolBar = view.getViewSite().getActionBars().getToolBarManager();
		IContributionItem item = toolBar.find(id);
		if (!(item instanceof ActionContributionItem)) {
			throw new AssertionError("no action " + id);
		}
		((ActionContributionItem) item).getAction().run();
	}

	/** The control after the label with this text (the input of a form row). */
	static Control after(Composite composite, String label) {
		for (Label l : UI.find(composite, Label.class)) {
			if (l.getText().equals(label)) {
				Control[] siblings = l.getParent().getChildren();
				for (int i = 0; i < siblings.length - 1; i++) {
					if (siblings[i] == l) {
						return siblings[i + 1];
					}
				}
			}
		}
		throw new AssertionError("no field " + label);
	}

	static void type(Composite composite, String label, String text) {
		((Text) after(composite, label)).setText(text);
	}

	/** Deletes the first row of the view through its remove action, confirmed with OK, and clears the filter. */
	static void deleteFirstRow(DirectoryTableView<?> view) throws Exception {
		Table table = view.getViewer().getTable();
		view.getViewer().setSelection(new StructuredSelection(table.getItem(0).getData()));
		UI.onNextShell(shell -> UI.press(shell, "OK"));
		runAction(view, DirectoryRemoveAction.ID);
		UI.checkDialogs();
		settle(300);
		assertEquals(0, table.getItemCount());
		view.getViewPanel().getFilterControl().getTextField().setText("");
	}

	/** Presses the tool bar button with this tool tip under the composite. */
	static void tool(Composite composite, String toolTip) {
		for (ToolBar bar : UI.find(composite, ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				if (toolTip.equals(item.getToolTipText()) && item.isEnabled()) {
					item.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
					return;
				}
			}
		}
		throw new AssertionError("no enabled tool " + toolTip);
	}

	/** Runs the event loop for a while (timers such as the filter's delay fire). */
	static void settle(int ms) {
		long end = System.currentTimeMillis() + ms;
		Display display = Display.getCurrent();
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		UI.flush();
	}

	/** The texts of the column in the rows of the table. */
	static java.util.List<String> column(Table table, int column) {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		for (int i = 0; i < table.getItemCount(); i++) {
			texts.add(table.getItem(i).getText(column));
		}
		return texts;
	}
}
