/*
 * Runs the cards view in the workbench against the database: the test saves cards numbered with a
 * prefix unique to the run, then works the view's filter, column sort, long list, CSV export and
 * optional search on them. In finally it reopens the view, returns to the main perspective and
 * deletes every card it made. spin, and through it filter, spinUntil and finishProgress, takes the
 * display from Display.getCurrent, which is null off the display's thread.
 */
package su.obvaza.discountmanager.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.junit.runner.RunWith;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Card;
import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.accounting.Db;
import su.obvaza.yuki.action.DirectoryExportActionGroup;
import su.obvaza.yuki.model.directory.DirectoryEditModel;
import su.obvaza.yuki.model.directory.DirectoryModelFactory;
import su.obvaza.yuki.search.ShowSearchPanelAction;

/** The cards view lists, filters, sorts, searches and exports the cards. */
@RunWith(PlatformTestRunner.class)
public class CardListViewTest {

	public static final String CARD_PERSPECTIVE = "su.obvaza.discountmanager.perspectives.card";
	public static final String MAIN_PERSPECTIVE = "su.obvaza.discountmanager.perspective";

	@Test
	public void viewFiltersSortsExportsAndSearchesCards() throws Exception {
		final String prefix = unique("L");
		// The cards are created out of order, -2 before -1 and -3, so the first sort click has
		// something to reorder.
		final List<Card> cards = createCards(prefix + "-2", prefix + "-1", prefix + "-3");
		final File csv = new File(Files.createTempDirectory("export").toFile(), "cards.csv");
		try {
			UI.call(new Callable<Void>() {
				public Void call() throws Exception {
					CardListView view = openCards();
					filter(view, prefix);
					assertEquals(3, rows(view).size());
					Table table = view.getViewer().getTable();
					// Firing Selection on the column acts as a header click: the first click sorts
					// the numbers ascending (-1 on top), the second reverses them (-3 on top).
					table.getColumn(0).notifyListeners(SWT.Selection, new Event());
					assertEquals(prefix + "-1", rows(view).get(0));
					table.getColumn(0).notifyListeners(SWT.Selection, new Event());
					assertEquals(prefix + "-3", rows(view).get(0));

					// more cards than a page holds: the rows past the first page are read as they show
					for (int i = 0; i < 150; i++) {
						createCards(prefix + "P" + i);
					}
					filter(view, prefix + "P");
					// The P filter matches none of the three -N cards; counting distinct numbers
					// shows that all 150 rows were read and none was read twice.
					assertEquals(150, new java.util.HashSet<String>(rows(view)).size());
					// This goes back to the three -N cards, still sorted descending, so the export
					// below holds just them, in that order.
					filter(view, prefix + "-");

					UI.answerFileChooser(csv);
					action(view, DirectoryExportActionGroup.EXPORT_ID).run();
					return null;
				}
			});
			String text = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
			// split drops trailing empty strings, so a count of 4 means the quoted header line
			// plus three card lines; -3 before -1 shows that the file keeps the view's sort.
			assertTrue(text, text.contains("\"Номер карты\""));
			assertTrue(text, text.indexOf(prefix + "-3") < text.indexOf(prefix + "-1"));
			assertEquals(text, 4, text.split("\r\n").length);

			// The property is set before reopenCards rebuilds the view; with it, the reopened view
			// lists no rows until a search is run, as the next assert checks.
			System.setProperty("yuki.search.cards.optional", "true");
			UI.call(new Callable<Void>() {
				public Void call() throws Exception {
					CardListView view = reopenCards();
					assertEquals(0, rows(view).size());
					IAction find = action(view, ShowSearchPanelAction.class);
					find.run();
					Text what = null;
					for (Text t : UI.find(view.getViewPanel(), Text.class)) {
						if ("Что искать".equals(t.getMessage())) {
							what = t;
						}
					}
					assertTrue(what.isVisible());
					what.setText(prefix + "-2");
					UI.press(view.getViewPanel(), "Найти");
					assertEquals(java.util.Arrays.asList(prefix + "-2"), rows(view));
					return null;
				}
			});
		} finally {
			System.clearProperty("yuki.search.cards.optional");
			UI.call(new Callable<Void>() {
				public Void call() throws Exception {
					reopenCards();
					backToMain();
					return null;
				}
			});
			csv.delete();
			csv.getParentFile().delete();
			deleteCards(cards);
			// The 150 P cards were not kept in a list, so they are deleted by number pattern.
			Db.update("DELETE FROM card WHERE number LIKE ?", prefix + "P%");
		}
	}

	// ---- shared by the card tests ----

	public static String unique(String tag) {
		// The tag follows T and precedes the nanosecond clock in base 36, upper-cased, so numbers
		// from separate runs don't collide.
		return "T" + tag + Long.toString(System.nanoTime(), 36).toUpperCase();
	}

	public static Card newCard(String number) {
		Card card = LibActivator.getDefault().getActualClassResolver().getInstance(Card.class);
		card.setNumber(number);
		card.setBlocked(Boolean.FALSE);
		return card;
	}

	public static List<Card> createCards(String... numbers) throws Exception {
		List<Card> cards = new ArrayList<Card>();
		for (String number : numbers) {
			cards.add(DirectoryModelFactory.getModel(Card.class).save(newCard(number)));
		}
		return cards;
	}

	/** The stored card of this number, or null. */
	public static Card load(String number) {
		Card example = LibActivator.getDefault().getActualClassResolver().getInstance(Card.class);
		example.setNumber(number);
		// A query by example: only the number is set on the example, and with several matches the
		// first is returned.
		List<Card> found = DirectoryModelFactory.getModel(Card.class).getList(example);
		return found.isEmpty() ? null : found.get(0);
	}

	public static void deleteCards(List<Card> cards) throws Exception {
		DirectoryEditModel<Card> model = DirectoryModelFactory.getModel(Card.class);
		for (Card card : cards) {
			model.delete(card);
		}
	}

	public static CardListView openCards() throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(CARD_PERSPECTIVE));
		CardListView view = (CardListView) page.showView(CardListView.ID);
		page.activate(view);
		UI.flush();
		return view;
	}

	public static CardListView reopenCards() throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// The first openCards makes sure the view exists in the card perspective so findView finds
		// it to hide; the second creates it anew, with its state built again.
		openCards();
		page.hideView(page.findView(CardListView.ID));
		return openCards();
	}

	public static void backToMain() {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(MAIN_PERSPECTIVE));
	}

	/** Types into the view's filter field as a user does and waits for the rows. */
	public static void filter(CardListView view, String text) throws Exception {
		view.getViewPanel().getFilterControl().getTextField().setText(text);
		// Setting the text fires the field's listeners as typing would; the fixed 700 ms of event
		// loop gives the view time to apply the filter before rows are read.
		spin(700);
	}

	/** The card numbers shown by the view, in order. */
	public static List<String> rows(CardListView view) {
		UI.flush();
		Table table = view.getViewer().getTable();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < table.getItemCount(); i++) {
			rows.add(table.getItem(i).getText(0));
		}
		return rows;
	}

	/** Selects the view's rows as a user does. */
	public static void selectAll(CardListView view) {
		rows(view);
		Table table = view.getViewer().getTable();
		List<Object> selected = new ArrayList<Object>();
		for (int i = 0; i < table.getItemCount(); i++) {
			selected.add(table.getItem(i).getData());
		}
		view.getViewer().setSelection(new StructuredSelection(selected));
		UI.flush();
	}

	/** The view's tool bar action with this id or of this class. */
	public static IAction action(CardListView view, Object idOrClass) {
		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
			if (item instanceof ActionContributionItem) {
				IAction action = ((ActionContributionItem) item).getAction();
				// A String id is matched by equals; a Class never equals an id string, so it is
				// matched by isInstance instead. The first matching item wins.
				if (idOrClass.equals(action.getId())
						|| idOrClass instanceof Class && ((Class<?>) idOrClass).isInstance(action)) {
					return action;
				}
			}
		}
		throw new AssertionError("no action " + idOrClass);
	}

	/** Runs the event loop for the time given. */
	public static void spin(long millis) throws InterruptedException {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// When no event is waiting, a 10 ms sleep keeps the loop from busy-spinning; events
			// keep being dispatched until the time is up.
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
	}

	/** Runs the event loop until the condition holds (at most 30 s). */
	public static void spinUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			// The condition is checked before each 50 ms spin, so a condition already true returns
			// at once; after 30 s the assert fails the test.
			assertTrue("timed out", System.currentTimeMillis() < end);
			spin(50);
		}
	}

	/**
	 * Waits for the progress dialog that a mass action opens next, pressing Abort first if asked, until the
	 * operation's last line; returns its lines and closes it.
	 */
	public static List<String> finishProgress(final boolean abort) throws Exception {
		final List<String> lines = new ArrayList<String>();
		UI.onNextShell(new UI.ShellAction() {
			public void run(final Shell progress) throws Exception {
				assertEquals("Выполнение длительной операции...", progress.getText());
				if (abort) {
					UI.press(progress, "Abort");
				}
				final org.eclipse.swt.widgets.List list = UI.find(progress, org.eclipse.swt.widgets.List.class).get(0);
				spinUntil(new Callable<Boolean>() {
					public Boolean call() {
						int count = list.getItemCount();
						// Done only when the last line starts with the completion text and the
						// first button is enabled; only then is OK pressed.
						return count > 0 && list.getItem(count - 1).startsWith("Операция завершена")
								&& UI.find(progress, org.eclipse.swt.widgets.Button.class).get(0).isEnabled();
					}
				});
				lines.addAll(java.util.Arrays.asList(list.getItems()));
				UI.press(progress, "OK");
			}
		});
		// lines doubles as the done flag: it stays empty until the shell handler has copied the
		// list, and checkDialogs runs on each pass while the test waits for that.
		spinUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				UI.checkDialogs();
				return !lines.isEmpty();
			}
		});
		return lines;
	}
}
