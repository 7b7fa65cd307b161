/*
 * Checks the discount history view against a system saved twice: after a campaign is added and
 * saved, row 0 holds the newer revision and row 1 the earlier one. Helpers click table rows, run
 * tool bar actions found by tooltip, and collect every label of a shell's trees. The earlier
 * revision is compared with the tree, then opened and restored into it. The latest revision is
 * then compared after a refresh, with each dialog answered by a handler queued through
 * onNextShell.
 */
package su.obvaza.discountmanager.discountsystem.compare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static su.obvaza.discountmanager.CampaignFixture.campaign;
import static su.obvaza.discountmanager.CampaignFixture.day;
import static su.obvaza.discountmanager.CampaignFixture.has;
import static su.obvaza.discountmanager.CampaignFixture.shown;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;
import org.junit.runner.RunWith;

import ru.selnedor.cashadmin.domain.EnversRevEntity;
import su.obvaza.discountmanager.CampaignFixture;
import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;

/**
 * The history view lists the saved revisions, newest first; a revision opens in a dialog whose
 * "restore" puts it into the tree, and compares with the current tree in the compare dialog.
 */
@RunWith(PlatformTestRunner.class)
public class DiscountHistoryViewTest {

	private static DiscountHistoryView history() throws Exception {
		CampaignFixture.execute("su.obvaza.discountmanager.commands.history");
		UI.flush();
		// The view is looked up by its ID after the history command runs and events are flushed;
		// findView gives null if no such view is open.
		return (DiscountHistoryView) CampaignFixture.page().findView(DiscountHistoryView.ID);
	}

	/** Clicks the row, as the user does. */
	private static EnversRevEntity select(DiscountHistoryView view, int row) {
		Table table = view.getViewer().getTable();
		// setSelection raises no event, so a Selection carrying the row's item is sent for the
		// view's listeners; the row's data is returned as the revision.
		table.setSelection(row);
		Event event = new Event();
		event.item = table.getItem(row);
		table.notifyListeners(SWT.Selection, event);
		return (EnversRevEntity) table.getItem(row).getData();
	}

	/** Runs the view's tool bar action with this tooltip. */
	private static void run(DiscountHistoryView view, String tooltip) {
		IToolBarManager toolBar = view.getViewSite().getActionBars().getToolBarManager();
		for (IContributionItem item : toolBar.getItems()) {
			// Only action items are checked, by exact tooltip; the matching action must be enabled
			// and is run directly.
			if (item instanceof ActionContributionItem
					&& tooltip.equals(((ActionContributionItem) item).getAction().getToolTipText())) {
				assertTrue(tooltip, ((ActionContributionItem) item).getAction().isEnabled());
				((ActionContributionItem) item).getAction().run();
				return;
			}
		}
		throw new AssertionError("no action " + tooltip);
	}

	private static List<String> texts(Shell shell) {
		List<String> texts = new ArrayList<String>();
		for (Tree tree : UI.find(shell, Tree.class)) {
			for (TreeItem item : tree.getItems()) {
				collect(item, texts);
			}
		}
		return texts;
	}

	private static void collect(TreeItem item, List<String> texts) {
		// Each item is expanded before its children are read, so all levels end up in one
		// depth-first list.
		item.setExpanded(true);
		texts.add(item.getText());
		for (TreeItem child : item.getItems()) {
			collect(child, texts);
		}
	}

	@Test
	public void revisionOpensRestoresAndComparesWithTheTree() throws Exception {
		CampaignFixture.awaitDiscountView();
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				String first = CampaignFixture.unique("Первая");
				final String second = CampaignFixture.unique("Вторая");
				DiscountSystem system = CampaignFixture.load(CampaignFixture.group(CampaignFixture.unique("Группа"),
						campaign(1, first, true, day(-1), day(1))));
				CustomSystemTreeViewer viewer = CampaignFixture.viewer(CampaignFixture.discountView());
				// the user adds a campaign and saves: a second revision
				system.getCampaignGroup().addDiscountCampaign(campaign(2, second, true, day(-1), day(1)));
				// Answers the shell that the save command opens.
				UI.onNextShell(new UI.ShellAction() {
					public void run(Shell shell) {
						UI.press(shell, "OK");
					}
				});
				CampaignFixture.execute("su.obvaza.discountmanager.commands.savesystem");
				UI.checkDialogs();

				DiscountHistoryView view = history();
				UI.flush();
				EnversRevEntity latest = select(view, 0);
				EnversRevEntity before = select(view, 1);
				// The newer save must have the higher revision id, which confirms that rows run
				// newest first.
				assertTrue(latest + " after " + before, latest.getId() > before.getId());

				// compare the revision before with the tree: the added campaign differs
				final List<String> compared = new ArrayList<String>();
				UI.onNextShell(new UI.ShellAction() {
					public void run(Shell shell) {
						compared.addAll(texts(shell));
						shell.close();
					}
				});
				// The compare shell's labels are collected and the shell is closed; the added
				// campaign must appear among them.
				run(view, "Сравнить текущий дисконт с выделенной ревизией...");
				UI.checkDialogs();
				assertTrue(compared.toString(), has(compared, second));

				// open it, and restore it into the tree
				final List<String> opened = new ArrayList<String>();
				UI.onNextShell(new UI.ShellAction() {
					public void run(Shell shell) {
						opened.add(shell.getText());
						opened.addAll(texts(shell));
						UI.press(shell, "Восстановить");
					}
				});
				run(view, "Просмотреть систему выделенной ревизии");
				// The revision shell is awaited by flushing events for up to 10 seconds until the
				// handler records something; if nothing comes, opened.get(0) below fails.
				long end = System.currentTimeMillis() + 10000;
				while (opened.isEmpty() && System.currentTimeMillis() < end) {
					UI.flush();
				}
				UI.flush();
				UI.checkDialogs();
				// The shell title ends with the id of the revision opened from row 1.
				assertTrue(opened.toString(), opened.get(0).endsWith("(ревизия #" + before.getId() + ")"));
				assertTrue(opened.toString(), has(opened, first));
				assertFalse(opened.toString(), has(opened, second));
				List<String> tree = shown(viewer);
				assertTrue(tree.toString(), has(tree, first));
				assertFalse(tree.toString(), has(tree, second));
				// After the restore, the tree holds only the first campaign and the viewer reports
				// a change.
				assertTrue(viewer.isChanged());

				// the latest revision is the tree as it was saved
				select(view, 0);
				final List<String> identical = new ArrayList<String>();
				// The refresh runs before the compare of row 0, which the comment above says
				// matches the tree as saved.
				CampaignFixture.execute("su.obvaza.discountmanager.commands.discountsystem.refresh");
				UI.onNextShell(new UI.ShellAction() {
					public void run(Shell shell) {
						identical.add(shell.getText());
						identical.addAll(texts(shell));
						shell.close();
					}
				});
				run(view, "Сравнить текущий дисконт с выделенной ревизией...");
				UI.checkDialogs();
				// Size one means only the shell title was collected, so the compare shell listed
				// no tree items.
				assertEquals(1, identical.size());
				CampaignFixture.saveIfChanged();
				return null;
			}
		});
	}
}
