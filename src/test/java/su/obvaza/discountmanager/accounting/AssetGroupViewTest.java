/*
 * Seeds 120 asset groups under a per-run id prefix, then drives the asset group view on the UI
 * thread and checks both the table and the database. The single test refreshes the view, checks
 * the row count and the order by id and by weight in both directions, and edits one group through
 * the double-click dialog. It then tries to save a group deleted while its dialog is open, and
 * tries the add action. Dialog messages go into a list that is asserted after UI.call returns,
 * next to the stored row. cleanUp deletes every row carrying the prefix and switches back to the
 * main perspective.
 */
package su.obvaza.discountmanager.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import su.obvaza.accounting.domain.AssetGroup;
import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.views.AssetGroupView;
import su.obvaza.widgets.DateTimeAndTimeWithEmpyBox;
import su.obvaza.yuki.action.DirectoryEditActionGroup;
import su.obvaza.yuki.action.DirectoryRefreshAction;

/** The asset groups view of the bonus perspective: list, pages, sorting and the edit dialog of a group. */
@RunWith(PlatformTestRunner.class)
public class AssetGroupViewTest {

	/**
	 * Ids are written with "%03d", so 000 to 119 sort the same as text and as numbers.
	 */
	private static final int GROUPS = 120;

	/**
	 * The prefix is nanoTime mod 1e9 in upper-case base 36, e.g. 123456789 gives "G21I3V9-"; the
	 * cleanup's LIKE and ours() only touch rows with it.
	 */
	private final String prefix = "G" + Long.toString(System.nanoTime() % 1000000000L, 36).toUpperCase() + "-";

	@After
	public void cleanUp() throws Exception {
		// Group 006 is already gone by now, so this removes the remaining GROUPS - 1 rows.
		Db.update("DELETE FROM asset_group WHERE group_id LIKE ?", prefix + "%");
		UI.call(new Callable<Void>() {
			public Void call() {
				// Restores the main perspective, so the next test does not start in the bonus one.
				page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry()
						.findPerspectiveWithId("su.obvaza.discountmanager.perspective"));
				return null;
			}
		});
	}

	@Test
	public void groupsArePagedSortedAndEditedButNotAdded() throws Exception {
		// more groups than one page of the table holds; even ids weigh 1, odd ones 2
		for (int i = 0; i < GROUPS; i++) {
			// Begin 2026-01-01, no end; the weight is 1 + i % 2, so i=0 weighs 1 and i=1 weighs 2.
			Db.update("INSERT INTO asset_group (group_id, begin_date, end_date, weight) VALUES (?, ?, ?, ?)",
					String.format("%s%03d", prefix, i), date(2026, 1, 1), null, 1 + i % 2);
		}
		final List<String> messages = new ArrayList<String>();
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry()
						.findPerspectiveWithId("su.obvaza.discountmanager.perspectives.bonus"));
				AssetGroupView view = (AssetGroupView) page().showView(AssetGroupView.ID);
				// The view is refreshed so it reads the rows inserted just before it opened.
				action(view, DirectoryRefreshAction.ID).run();
				UI.flush();
				Table table = view.getViewer().getTable();
				// This counts every row of the table, not only ours, so all groups must be in the
				// table at once, across its pages.
				assertEquals(count("SELECT COUNT(*) FROM asset_group"), table.getItemCount());

				// sorted by the group id as it opens, by the weight at the first click on its header, then the other
				// way; groups of the same weight by their id, across the pages
				assertEquals(ids(0, GROUPS, 1), ours(table));
				List<String> light = ids(0, GROUPS, 2);
				// The ids loop stops on equality, so the end must be hit exactly: from 1 by 2 it
				// goes 1, 3, ..., 119, 121, and GROUPS + 1 = 121 ends it.
				List<String> heavy = ids(1, GROUPS + 1, 2);
				sortBy(table, "Вес");
				assertEquals(join(light, heavy), ours(table));
				sortBy(table, "Вес");
				assertEquals(join(heavy, light), ours(table));

				// a double click opens the group: the begin moves by two days, the end and the weight are set
				final int row = indexOf(table, prefix + "005");
				// The handler is registered before the double click that opens the dialog, and
				// UI.checkDialogs follows it.
				UI.onNextShell(new UI.ShellAction() {
					public void run(Shell shell) {
						List<DateTimeAndTimeWithEmpyBox> dates = UI.find(shell, DateTimeAndTimeWithEmpyBox.class);
						dates.get(0).setValue(date(2026, 1, 3));
						// The Modify events are sent by hand so that the dialog's listeners see
						// the values that were set in code.
						dates.get(0).notifyListeners(SWT.Modify, new Event());
						dates.get(1).setValue(date(2026, 12, 31));
						dates.get(1).notifyListeners(SWT.Modify, new Event());
						Spinner weight = UI.find(shell, Spinner.class).get(0);
						weight.setSelection(77);
						weight.notifyListeners(SWT.Modify, new Event());
						UI.press(shell, "OK");
					}
				});
				UI.doubleClick(table, row);
				UI.checkDialogs();

				// a group that is gone by the time it is saved: the dialog stays open with the server's answer
				final int gone = indexOf(table, prefix + "006");
				UI.onNextShell(new UI.ShellAction() {
					public void run(Shell shell) {
						// The row is deleted while the dialog is open, so the save that follows
						// finds no group.
						Db.update("DELETE FROM asset_group WHERE group_id = ?", prefix + "006");
						Spinner weight = UI.find(shell, Spinner.class).get(0);
						weight.setSelection(5);
						weight.notifyListeners(SWT.Modify, new Event());
						UI.press(shell, "OK");
						// A shell that is still open after OK means the save was refused.
						assertFalse(shell.isDisposed());
						messages.add(((TitleAreaDialog) shell.getData()).getErrorMessage());
						UI.press(shell, "Cancel");
					}
				});
				UI.doubleClick(table, gone);
				UI.checkDialogs();

				// adding a group: the dialog says it can't, and OK adds nothing
				UI.onNextShell(new UI.ShellAction() {
					public void run(Shell shell) {
						// Records the add dialog's title-area message, then presses OK; the count
						// and empty-id checks below show that nothing was added.
						messages.add(((TitleAreaDialog) shell.getData()).getMessage());
						UI.press(shell, "OK");
					}
				});
				action(view, DirectoryEditActionGroup.ADD_ID).run();
				UI.checkDialogs();
				return null;
			}
		});
		List<Object> row = Db.list("SELECT begin_date, end_date, weight FROM asset_group WHERE group_id = ?", prefix + "005");
		Object[] values = (Object[]) row.get(0);
		// Dates are compared as milliseconds, so the Date subclass the database returns does not
		// affect equality.
		assertEquals(date(2026, 1, 3).getTime(), ((Date) values[0]).getTime());
		assertEquals(date(2026, 12, 31).getTime(), ((Date) values[1]).getTime());
		assertEquals(77, ((Number) values[2]).intValue());
		assertTrue(messages.get(0), messages.get(0).endsWith("Группа " + prefix + "006 не найдена"));
		assertEquals("Добавление группы (невозможно)", messages.get(1));
		// One fewer than seeded, because 006 was deleted during the test.
		assertEquals(GROUPS - 1, count("SELECT COUNT(*) FROM asset_group WHERE group_id LIKE ?", prefix + "%"));
		assertEquals(0, count("SELECT COUNT(*) FROM asset_group WHERE group_id IS NULL OR group_id = ''"));
	}

	private static int count(String sql, Object... values) {
		return ((Number) Db.list(sql, values).get(0)).intValue();
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * clear() zeroes the time fields, giving local midnight; the month is 1-based here, so
	 * date(2026, 12, 31) sets Calendar month 11.
	 */
	private static Date date(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar.getTime();
	}

	private List<String> ids(int from, int to, int step) {
		List<String> ids = new ArrayList<String>();
		for (int i = from; i != to; i += step) {
			ids.add(String.format("%s%03d", prefix, i));
		}
		return ids;
	}

	private static List<String> join(List<String> first, List<String> then) {
		List<String> ids = new ArrayList<String>(first);
		ids.addAll(then);
		return ids;
	}

	/** The ids of this test's groups in the order of the table's rows (reading every page). */
	private List<String> ours(Table table) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < table.getItemCount(); i++) {
			String id = table.getItem(i).getText(0);
			assertEquals(id, ((AssetGroup) table.getItem(i).getData()).getGroupId());
			if (id.startsWith(prefix)) {
				ids.add(id);
			}
		}
		return ids;
	}

	/**
	 * Returns the first row whose column 0 equals the id, or fails the test.
	 */
	private static int indexOf(Table table, String id) {
		for (int i = 0; i < table.getItemCount(); i++) {
			if (id.equals(table.getItem(i).getText(0))) {
				return i;
			}
		}
		throw new AssertionError("no row " + id);
	}

	/**
	 * A Selection event on the column stands in for a header click; the flush lets the view
	 * re-sort before the rows are read.
	 */
	private static void sortBy(Table table, String title) {
		for (TableColumn column : table.getColumns()) {
			if (column.getText().equals(title)) {
				column.notifyListeners(SWT.Selection, new Event());
				UI.flush();
				return;
			}
		}
		throw new AssertionError("no column " + title);
	}

	/**
	 * Only the view's toolbar is searched, and the action is matched by its id.
	 */
	private static org.eclipse.jface.action.IAction action(AssetGroupView view, String id) {
		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
			if (item instanceof ActionContributionItem && id.equals(((ActionContributionItem) item).getAction().getId())) {
				return ((ActionContributionItem) item).getAction();
			}
		}
		throw new AssertionError("no action " + id);
	}
}
