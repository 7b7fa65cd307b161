/*
 * Checks that a status picked from the change-status menu is stored on every selected card, and
 * that deleting three selected cards asks a further question only for the card that belongs to a
 * client. The test saves a client, a card owned by it and two plain cards, all named from one
 * unique prefix, so filtering the card list shows exactly these three. All widget work runs inside
 * one UI.call block. Dialogs are answered by handlers registered with UI.onNextShell before the
 * action that opens them. The finally block removes the cards and the client even when an
 * assertion fails.
 */
package su.obvaza.discountmanager.handlers.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static su.obvaza.discountmanager.views.CardListViewTest.action;
import static su.obvaza.discountmanager.views.CardListViewTest.backToMain;
import static su.obvaza.discountmanager.views.CardListViewTest.createCards;
import static su.obvaza.discountmanager.views.CardListViewTest.deleteCards;
import static su.obvaza.discountmanager.views.CardListViewTest.filter;
import static su.obvaza.discountmanager.views.CardListViewTest.finishProgress;
import static su.obvaza.discountmanager.views.CardListViewTest.load;
import static su.obvaza.discountmanager.views.CardListViewTest.newCard;
import static su.obvaza.discountmanager.views.CardListViewTest.openCards;
import static su.obvaza.discountmanager.views.CardListViewTest.selectAll;
import static su.obvaza.discountmanager.views.CardListViewTest.unique;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.junit.runner.RunWith;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Card;
import ru.selnedor.cashadmin.domain.Client;
import su.obvaza.accounting.domain.CardStatus;
import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.utils.ItemsText;
import su.obvaza.discountmanager.views.CardListView;
import su.obvaza.yuki.action.DirectoryRemoveAction;
import su.obvaza.yuki.model.directory.DirectoryModelFactory;

@RunWith(PlatformTestRunner.class)
public class CardDeleteTest {

	/**
	 * The status chosen for the selected cards is stored on each; deleting three selected cards,
	 * one of them a client's, asks again for that one ("Нет для всех" keeps it and deletes the others,
	 * "Да" then deletes it).
	 */
	@Test
	public void deleteAsksForAClientCardAndStatusIsStored() throws Exception {
		// One unique prefix names the client and all three cards, so filter(view, prefix) shows
		// only this test's records.
		final String prefix = unique("X");
		Client client = LibActivator.getDefault().getActualClassResolver().getInstance(Client.class);
		client.setName(prefix);
		// The instance that save returns is kept, because the card is linked to it and the finally
		// block deletes it.
		client = DirectoryModelFactory.getModel(Client.class).save(client);
		Card owned = newCard(prefix + "-1");
		owned.setClient(client);
		final List<Card> cards = new ArrayList<Card>();
		// The owned card is saved here, not through createCards, because it needs its client set
		// first; the list gathers all three cards for cleanup.
		cards.add(DirectoryModelFactory.getModel(Card.class).save(owned));
		cards.addAll(createCards(prefix + "-2", prefix + "-3"));
		try {
			// Filled by the nested dialog handlers while the block runs, and read only after
			// UI.call returns.
			final List<String> asked = new ArrayList<String>();
			List<String> progress = UI.call(new Callable<List<String>>() {
				public List<String> call() throws Exception {
					final CardListView view = openCards();
					filter(view, prefix);
					selectAll(view);
					// Guards the rest of the test: the status change and both delete rounds expect
					// exactly the three filtered cards.
					assertEquals(3, view.getViewer().getTable().getSelectionCount());
					ChangeCardStatusAction status = (ChangeCardStatusAction) action(view, ChangeCardStatusAction.class);
					Menu menu = status.getMenuCreator().getMenu(view.getViewer().getControl());
					for (MenuItem item : menu.getItems()) {
						// Fires Selection only on the menu item whose text is the label of
						// PAY_ONLY; other items are left alone.
						if (item.getText().equals(ItemsText.accountingCardStatusItem.get(CardStatus.PAY_ONLY))) {
							item.notifyListeners(SWT.Selection, new Event());
						}
					}
					// The progress lines are kept as the block's result, so their last line can be
					// checked outside UI.call.
					List<String> lines = finishProgress(false);
					for (String number : new String[] { "-1", "-2", "-3" }) {
						// The card suffix is the assertion message; each of the three cards must
						// hold the stored value 3.
						assertEquals(number, Integer.valueOf(3), load(prefix + number).getCardstatus());
					}

					// Order matters: the "Нет для всех" round deletes -2 and -3 and keeps -1, so
					// in the "Да" round the filter finds only -1, and that card is deleted.
					for (final String answer : new String[] { "Нет для всех", "Да" }) {
						filter(view, prefix);
						selectAll(view);
						// The first shell is the delete confirmation; the inner handler is
						// registered before OK is pressed, so it is waiting for the question about
						// the client's card that follows.
						UI.onNextShell(new UI.ShellAction() {
							public void run(Shell confirm) throws Exception {
								UI.onNextShell(new UI.ShellAction() {
									public void run(Shell ask) throws Exception {
										asked.add(message(ask));
										UI.press(ask, answer);
									}
								});
								UI.press(confirm, "OK");
							}
						});
						action(view, DirectoryRemoveAction.ID).run();
						UI.checkDialogs();
						// Card -1 must be gone after the "Да" round and still present after "Нет
						// для всех"; the answer is the assertion message.
						assertEquals(answer, "Да".equals(answer), load(prefix + "-1") == null);
						assertEquals(null, load(prefix + "-2"));
						assertEquals(null, load(prefix + "-3"));
					}
					// Clears the filter before returning to the main screen.
					filter(view, "");
					backToMain();
					return lines;
				}
			});
			// Exactly one question per round, so only the client's card causes one.
			assertEquals(2, asked.size());
			// The second question must name the client's card.
			assertTrue(asked.get(1), asked.get(1).contains(prefix + "-1") && asked.get(1).contains(prefix));
			assertEquals(progress.toString(), "Операция завершена без ошибок", progress.get(progress.size() - 1));
		} finally {
			// Cards are removed before their client.
			deleteCards(cards);
			DirectoryModelFactory.getModel(Client.class).delete(client);
		}
	}

	/**
	 * Joins the texts of all labels in the dialog, one per line, so a check can look for a card
	 * name anywhere in the message.
	 */
	private static String message(Shell dialog) {
		StringBuilder text = new StringBuilder();
		for (Label label : UI.find(dialog, Label.class)) {
			text.append(label.getText()).append('\n');
		}
		assertNotNull(text);
		return text.toString();
	}
}
