/*
 * Exercises the card dialogs against the card list view and the stored cards: creating a card with
 * the add action, changing its pin with the edit action, finding a card by number, and converting
 * dates to day bounds. Each dialog is answered by a UI.ShellAction passed to onNextShell before
 * the action that opens it, and UI.checkDialogs follows that action. Tests that store cards delete
 * them in a finally block, loaded by their unique number, so a failed assertion leaves no card
 * behind. The list helpers come from CardListViewTest.
 */
package su.obvaza.discountmanager.dialogs.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static su.obvaza.discountmanager.views.CardListViewTest.action;
import static su.obvaza.discountmanager.views.CardListViewTest.backToMain;
import static su.obvaza.discountmanager.views.CardListViewTest.createCards;
import static su.obvaza.discountmanager.views.CardListViewTest.deleteCards;
import static su.obvaza.discountmanager.views.CardListViewTest.filter;
import static su.obvaza.discountmanager.views.CardListViewTest.load;
import static su.obvaza.discountmanager.views.CardListViewTest.openCards;
import static su.obvaza.discountmanager.views.CardListViewTest.selectAll;
import static su.obvaza.discountmanager.views.CardListViewTest.unique;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.junit.runner.RunWith;

import ru.selnedor.cashadmin.domain.Card;
import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.handlers.cards.FindCardAction;
import su.obvaza.discountmanager.views.CardListView;
import su.obvaza.widgets.DateTimeWithEmpyBox;
import su.obvaza.yuki.action.DirectoryEditActionGroup;
import su.obvaza.yuki.model.OneElement;

@RunWith(PlatformTestRunner.class)
public class DiscountCardDialogTest {

	/** A card made and then edited in the card dialog; multiplicator days whole, all tabs open. */
	@Test
	public void cardDialogCreatesAndEditsACard() throws Exception {
		final String number = unique("D");
		try {
			UI.call(new Callable<Void>() {
				public Void call() throws Exception {
					final CardListView view = openCards();
					// The handler is queued before the add action runs, so it is in place when the
					// dialog's shell appears.
					UI.onNextShell(new UI.ShellAction() {
						public void run(Shell shell) throws Exception {
							assertTrue(shell.getData() instanceof DiscountCardDialog);
							CardBasicEditPanel basic = UI.find(shell, CardBasicEditPanel.class).get(0);
							UI.find(basic, Text.class).get(0).setText(number);
							List<DateTimeWithEmpyBox> dates = UI.find(basic, DateTimeWithEmpyBox.class);
							// Only the third and fourth date boxes are set, and the stored
							// multiplicator begin and end are checked against them at the end. An
							// empty box first has its check box cleared, with the Selection event
							// its listener needs.
							for (DateTimeWithEmpyBox date : dates.subList(2, 4)) {
								if (date.isEmpty()) {
									date.getCheckBox().setSelection(false);
									date.getCheckBox().notifyListeners(SWT.Selection, new Event());
								}
								// Both boxes get 14 March 2030; the stored begin and end then
								// differ only in time of day.
								date.getDateField().setDate(2030, Calendar.MARCH, 14);
								date.getDateField().notifyListeners(SWT.Selection, new Event());
							}
							TabFolder tabs = UI.find(shell, TabFolder.class).get(0);
							assertEquals(4, tabs.getItemCount());
							// Tab 0 is already showing. Each other tab is selected with an event
							// carrying its item, and must then have a control; the assertion
							// message names the tab by its text.
							for (int i = 1; i < tabs.getItemCount(); i++) {
								tabs.setSelection(i);
								Event e = new Event();
								e.item = tabs.getItem(i);
								tabs.notifyListeners(SWT.Selection, e);
								assertNotNull(tabs.getItem(i).getText(), tabs.getItem(i).getControl());
							}
							UI.press(shell, "OK");
						}
					});
					action(view, DirectoryEditActionGroup.ADD_ID).run();
					UI.checkDialogs();

					// Filtering by the new number and selecting all puts that card in the
					// selection the edit action opens.
					filter(view, number);
					selectAll(view);
					UI.onNextShell(new UI.ShellAction() {
						public void run(Shell shell) throws Exception {
							CardBasicEditPanel basic = UI.find(shell, CardBasicEditPanel.class).get(0);
							assertEquals(number, UI.find(basic, Text.class).get(0).getText());
							// The second text of the basic panel takes the pin, which getPincode
							// must return after saving.
							UI.find(basic, Text.class).get(1).setText("4321");
							UI.press(shell, "OK");
						}
					});
					action(view, DirectoryEditActionGroup.EDIT_ID).run();
					UI.checkDialogs();
					filter(view, "");
					backToMain();
					return null;
				}
			});
			// The card is read back from storage after the UI work, so the asserts check what was
			// saved.
			Card card = load(number);
			assertEquals("4321", card.getPincode());
			assertEquals(Boolean.FALSE, card.getBlocked());
			// Compared in whole seconds: the begin is at 00:00:00 and the end at 23:59:59 of the
			// same day.
			assertEquals(time(2030, Calendar.MARCH, 14, 0, 0, 0), card.getMultiplicatorbeg().getTime() / 1000);
			assertEquals(time(2030, Calendar.MARCH, 14, 23, 59, 59), card.getMultiplicatorend().getTime() / 1000);
		} finally {
			// Runs even if an assert failed; a card that was never saved loads as null and nothing
			// is deleted.
			Card card = load(number);
			if (card != null) {
				deleteCards(Arrays.asList(card));
			}
		}
	}

	/** The find dialog refuses a number without a card and shows the card of a known number. */
	@Test
	public void findCardRefusesUnknownNumberAndShowsTheFoundCard() throws Exception {
		final String number = unique("F");
		List<Card> cards = createCards(number);
		try {
			UI.call(new Callable<Void>() {
				public Void call() throws Exception {
					final CardListView view = openCards();
					final List<String> warnings = new ArrayList<String>();
					UI.ShellAction warning = new UI.ShellAction() {
						public void run(Shell warning) throws Exception {
							// The warning is flattened to its title, a colon and each label's
							// text, so the startsWith and endsWith check below sees both the title
							// and the message.
							StringBuilder text = new StringBuilder(warning.getText()).append(':');
							for (Label label : UI.find(warning, Label.class)) {
								text.append(' ').append(label.getText());
							}
							warnings.add(text.toString().trim());
							UI.press(warning, "OK");
						}
					};
					UI.onNextShell(new UI.ShellAction() {
						public void run(final Shell find) throws Exception {
							// The first search uses the number with X added, which has no card;
							// the warning handler is queued just before that press, and the find
							// dialog must still be open afterwards.
							Text text = numberField(find);
							text.setText(number + "X");
							UI.onNextShell(warning);
							UI.press(find, "Поиск");
							assertFalse(find.isDisposed());
							text.setText(number);
							// The second search uses the real number; the view's input then
							// becomes a OneElement holding that card, and the filter field shows
							// the number.
							UI.press(find, "Поиск");
						}
					});
					action(view, FindCardAction.class).run();
					UI.checkDialogs();
					assertEquals(1, warnings.size());
					assertTrue(warnings.get(0), warnings.get(0).startsWith("Ошибка:") && warnings.get(0).endsWith("Карта не найдена"));
					Object input = view.getViewer().getInput();
					assertEquals(number, ((Card) ((OneElement) input).getElement()).getNumber());
					assertEquals(number, view.getViewPanel().getFilterControl().getText());
					filter(view, "");
					backToMain();
					return null;
				}
			});
		} finally {
			deleteCards(cards);
		}
	}

	/** The dialog's editable text field (the title area's message is a read-only one). */
	private static Text numberField(Shell find) {
		for (Text text : UI.find(find, Text.class)) {
			// Read-only texts are skipped by their style bit, and the first editable text in
			// widget order is returned.
			if ((text.getStyle() & SWT.READ_ONLY) == 0) {
				return text;
			}
		}
		throw new AssertionError("no number field");
	}

	/** The card dialog's day bounds keep the calendar day; a missing date stays missing. */
	@Test
	public void multiplicatorBoundsKeepTheDay() throws Exception {
		DiscountCardDialog dialog = UI.call(new Callable<DiscountCardDialog>() {
			public DiscountCardDialog call() {
				// Built with null arguments only to reach its conversion method, on the UI thread
				// through UI.call.
				return new DiscountCardDialog(null, null, null);
			}
		});
		Calendar c = Calendar.getInstance();
		// Example: 31 December 2031 14:20:05 becomes 23:59:59 or 00:00:00 of that same day, and a
		// null date gives null.
		c.set(2031, Calendar.DECEMBER, 31, 14, 20, 5);
		c.set(Calendar.MILLISECOND, 0);
		assertEquals(time(2031, Calendar.DECEMBER, 31, 23, 59, 59),
				dialog.convertFromDateTimeFormatWithTime(c.getTime(), 23, 59, 59).getTime() / 1000);
		assertEquals(time(2031, Calendar.DECEMBER, 31, 0, 0, 0),
				dialog.convertFromDateTimeFormatWithTime(c.getTime(), 0, 0, 0).getTime() / 1000);
		assertNull(dialog.convertFromDateTimeFormatWithTime(null, 0, 0, 0));
	}

	private static long time(int year, int month, int day, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		// clear() resets every field, milliseconds included, so the result is an exact second in
		// the default time zone, in the same units as the compared values.
		c.clear();
		c.set(year, month, day, hour, minute, second);
		return c.getTimeInMillis() / 1000;
	}
}
