/*
 * Tests the card list's mass create and mass change actions through their dialogs, and the status
 * codes returned by ChangeCardStatusAction. The dialogs are filled in by UI.onNextShell actions
 * registered before each action runs. finishProgress() then collects the progress dialog's lines,
 * and the results are checked in the card table, filtered by a unique prefix, and in the database.
 * finally blocks delete the cards made, either by number or by a prefix pattern.
 */
package su.obvaza.discountmanager.handlers.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static su.obvaza.discountmanager.views.CardListViewTest.action;
import static su.obvaza.discountmanager.views.CardListViewTest.backToMain;
import static su.obvaza.discountmanager.views.CardListViewTest.deleteCards;
import static su.obvaza.discountmanager.views.CardListViewTest.filter;
import static su.obvaza.discountmanager.views.CardListViewTest.finishProgress;
import static su.obvaza.discountmanager.views.CardListViewTest.load;
import static su.obvaza.discountmanager.views.CardListViewTest.openCards;
import static su.obvaza.discountmanager.views.CardListViewTest.rows;
import static su.obvaza.discountmanager.views.CardListViewTest.unique;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.junit.runner.RunWith;

import ru.selnedor.cashadmin.domain.Card;
import su.obvaza.accounting.domain.CardStatus;
import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.accounting.Db;
import su.obvaza.discountmanager.dialogs.cards.MassActionsForCardCreatePanel;
import su.obvaza.discountmanager.dialogs.cards.MassActionsForCardPanel;
import su.obvaza.discountmanager.views.CardListView;

@RunWith(PlatformTestRunner.class)
public class CardActionsTest {

	/** Cards made over a number range (prefix, suffix, step, length) from a card template, then a ticked property changed on two selected ones. */
	@Test
	public void massCreateMakesTheRangeFromTheTemplate() throws Exception {
		// A unique prefix keeps filtering and cleanup limited to this run's cards.
		final String prefix = unique("M");
		// With begin 1, end 5, step 2 and length 3, the numbers 1, 3 and 5 are padded to three
		// digits between the prefix and "Z".
		final List<String> numbers = Arrays.asList(prefix + "001Z", prefix + "003Z", prefix + "005Z");
		final List<String> changed = new ArrayList<String>();
		try {
			final List<String> progress = UI.call(new Callable<List<String>>() {
				public List<String> call() throws Exception {
					CardListView view = openCards();
					UI.onNextShell(new UI.ShellAction() {
						public void run(Shell shell) throws Exception {
							MassActionsForCardCreatePanel range = range(shell, prefix, "Z", 1, 5, 2, 3);
							List<Text> texts = UI.find(range, Text.class);
							// Pressing the sample button fills the third text field with a sample
							// number, which must be one of the three expected numbers.
							UI.press(range, "Пример номера:");
							assertTrue(texts.get(2).getText(), numbers.contains(texts.get(2).getText()));
							MassActionsForCardPanel template = UI.find(shell, MassActionsForCardPanel.class).get(0);
							set(UI.find(template, Spinner.class).get(0), 1250);
							// The template's first spinner was given 1250, and each created card's
							// sum is checked below as 12.50.
							UI.press(shell, "OK");
						}
					});
					action(view, MassCardCreateAction.class).run();
					UI.checkDialogs();
					List<String> lines = finishProgress(false);

					filter(view, prefix);
					// The TreeSet sorts the shown numbers and removes duplicates before comparing
					// them with the expected list.
					assertEquals(numbers, new ArrayList<String>(new TreeSet<String>(rows(view))));

					// two of the three cards selected
					changed.addAll(rows(view).subList(0, 2));
					Table table = view.getViewer().getTable();
					view.getViewer().setSelection(new StructuredSelection(Arrays.asList(table.getItem(0).getData(), table.getItem(1).getData())));
					UI.flush();
					UI.onNextShell(new UI.ShellAction() {
						public void run(Shell shell) throws Exception {
							MassActionsForCardPanel panel = UI.find(shell, MassActionsForCardPanel.class).get(0);
							List<Spinner> spinners = UI.find(panel, Spinner.class);
							set(spinners.get(0), 9900);
							// The sixth tick (index 5) turns on the multiplicator change, and the
							// second spinner then gets 150, read back as 1.50. The first spinner
							// gets 9900, but its tick is never set.
							Button multiplicator = ticks(panel).get(5);
							multiplicator.setSelection(true);
							multiplicator.notifyListeners(SWT.Selection, new Event());
							set(spinners.get(1), 150);
							UI.press(shell, "OK");
						}
					});
					action(view, MassCardChangeAction.class).run();
					UI.checkDialogs();
					lines = new ArrayList<String>(lines);
					lines.addAll(finishProgress(false));
					filter(view, "");
					backToMain();
					return lines;
				}
			});
			assertEquals(progress.toString(), 7, progress.size());
			assertEquals("Операция завершена без ошибок", progress.get(3));
			assertEquals("Операция завершена без ошибок", progress.get(6));
			for (String number : numbers) {
				Card card = load(number);
				// the unticked sum is not changed
				assertEquals(0, new BigDecimal("12.50").compareTo(card.getCardSum()));
				// Encodes each card as 0 when its multiplicator equals 1.50 and as 1 otherwise,
				// including null. Only the two changed numbers may give 0.
				assertEquals(number, changed.contains(number) ? 0 : 1,
						card.getMultiplicator() == null ? 1 : new BigDecimal("1.50").compareTo(card.getMultiplicator()) == 0 ? 0 : 1);
			}
			// 002Z lies inside the range but off the step of 2, so no such card exists.
			assertNull(load(prefix + "002Z"));
		} finally {
			// Deletes whichever of the three cards exist, even after a failed assertion.
			for (String number : numbers) {
				Card card = load(number);
				if (card != null) {
					deleteCards(Arrays.asList(card));
				}
			}
		}
	}

	/** Abort in the progress dialog stops the mass create at the next card; the cards made stay. */
	@Test
	public void abortStopsTheMassCreate() throws Exception {
		final String prefix = unique("A");
		try {
			final List<String> lines = UI.call(new Callable<List<String>>() {
				public List<String> call() throws Exception {
					CardListView view = openCards();
					UI.onNextShell(new UI.ShellAction() {
						public void run(Shell shell) throws Exception {
							// A range from 1 to 999 with step 1 makes the run long enough for the
							// abort to land partway through.
							range(shell, prefix, "", 1, 999, 1, 3);
							UI.press(shell, "OK");
						}
					});
					action(view, MassCardCreateAction.class).run();
					UI.checkDialogs();
					List<String> lines = finishProgress(true);
					backToMain();
					return lines;
				}
			});
			assertTrue(lines.toString(), lines.contains("Выполнение операции прервано!"));
			// Counts the cards whose number starts with the prefix, using a LIKE pattern on the
			// prefix followed by "%".
			int made = ((Number) Db.list("select count(*) from card where number like ?", prefix + "%").get(0)).intValue();
			assertTrue(String.valueOf(made), made < 999);
			// The progress has one line per card made plus two more; for example, 40 cards give 42
			// lines.
			assertEquals(made + 2, lines.size());
		} finally {
			// Deletes by prefix pattern, so every card made before the abort is removed whatever
			// their count.
			Db.update("delete from card where number like ?", prefix + "%");
		}
	}

	/** The local status code of each bonus-server card status. */
	@Test
	public void statusCodesFollowTheBonusServerStatus() throws Exception {
		// Only the construction of the action runs on the UI thread; cardStatusConvert is called
		// outside it.
		ChangeCardStatusAction action = UI.call(new Callable<ChangeCardStatusAction>() {
			public ChangeCardStatusAction call() {
				return new ChangeCardStatusAction();
			}
		});
		assertEquals(1, action.cardStatusConvert(CardStatus.ACTIVE));
		assertEquals(1, action.cardStatusConvert(CardStatus.EARN_PAY));
		assertEquals(2, action.cardStatusConvert(CardStatus.BLOCKED));
		assertEquals(2, action.cardStatusConvert(CardStatus.NO_OPERATION));
		assertEquals(0, action.cardStatusConvert(CardStatus.ANONYMOUS_CARD));
		assertEquals(0, action.cardStatusConvert(CardStatus.EARN_ONLY));
		assertEquals(3, action.cardStatusConvert(CardStatus.PAY_ONLY));
		assertEquals(2, action.cardStatusConvert(CardStatus.WITHDRAWAL));
	}

	/** Types the range into the mass create dialog: prefix, suffix, then begin, end, step and length. */
	private static MassActionsForCardCreatePanel range(Shell shell, String prefix, String suffix, int... values) {
		// Values fill the spinners in order: four ints set begin, end, step and length, and any
		// later spinners keep their values.
		MassActionsForCardCreatePanel range = UI.find(shell, MassActionsForCardCreatePanel.class).get(0);
		UI.find(range, Text.class).get(0).setText(prefix);
		UI.find(range, Text.class).get(1).setText(suffix);
		List<Spinner> spinners = UI.find(range, Spinner.class);
		for (int i = 0; i < values.length; i++) {
			set(spinners.get(i), values[i]);
		}
		return range;
	}

	/**
	 * Fires Selection and Modify by hand, because SWT's setSelection does not notify listeners.
	 */
	private static void set(Spinner spinner, int value) {
		spinner.setSelection(value);
		spinner.notifyListeners(SWT.Selection, new Event());
		spinner.notifyListeners(SWT.Modify, new Event());
	}

	/** The panel's own "change" check boxes, in row order. */
	private static List<Button> ticks(MassActionsForCardPanel panel) {
		// Takes only the panel's direct children that are check-style buttons, in child order, and
		// fails unless there are exactly nine.
		List<Button> ticks = new ArrayList<Button>();
		for (Control control : panel.getChildren()) {
			if (control instanceof Button && (control.getStyle() & SWT.CHECK) != 0) {
				ticks.add((Button) control);
			}
		}
		assertEquals(9, ticks.size());
		return ticks;
	}
}
