/*
 * Tests binding cards and additional cards to a client in the client editor, and holds helpers
 * that the other client tests share. save and delete go through the DirectoryModel of each
 * entity's runtime class, and client creates and saves a named client. pick chooses a row in a
 * select dialog through its filter. editClient opens the client editor in update mode behind a
 * queued shell action. reload fetches a card or an additional card anew by its key, so checks see
 * what was stored.
 */
package su.obvaza.discountmanager.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.Callable;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.junit.runner.RunWith;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Additionalcard;
import ru.selnedor.cashadmin.domain.Card;
import ru.selnedor.cashadmin.domain.Client;

import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.dialogs.cards.CardSelectDialog;
import su.obvaza.yuki.editors.DialogMode;
import su.obvaza.yuki.editors.DirectoryEditorFactory;
import su.obvaza.yuki.editors.DirectorySelectDialog;
import su.obvaza.yuki.model.directory.DirectoryModelFactory;
import su.obvaza.yuki.view.DirectoryTableViewPanel;

@RunWith(PlatformTestRunner.class)
public class ClientCardsTest {

	/**
	 * The model is looked up by the entity's runtime class, as instances come from the class
	 * resolver. Callers go on with the returned entity, not the argument.
	 */
	static <T> T save(T entity) throws Exception {
		@SuppressWarnings("unchecked")
		Class<T> clazz = (Class<T>) entity.getClass();
		return DirectoryModelFactory.getModel(clazz).save(entity);
	}

	static Client client(String name) throws Exception {
		Client client = LibActivator.getDefault().getActualClassResolver().getInstance(Client.class);
		client.setName(name);
		return save(client);
	}

	/**
	 * Entities are deleted in the order given; callers list the cards ahead of the clients they
	 * were bound to.
	 */
	static void delete(Object... entities) throws Exception {
		for (Object entity : entities) {
			@SuppressWarnings("unchecked")
			Class<Object> clazz = (Class<Object>) entity.getClass();
			DirectoryModelFactory.getModel(clazz).delete(entity);
		}
	}

	/** Picks the row with this text in the select dialog's filter, as a user does, and presses OK. */
	static void pick(Shell shell, String filterText) {
		DirectorySelectDialog<?> dialog = (DirectorySelectDialog<?>) shell.getData();
		((DirectoryTableViewPanel<?>) dialog.getViewPanel()).getFilterControl().getTextField().setText(filterText);
		// The filter applies after a delay, so the event loop runs long enough for it before the
		// rows are counted.
		Forms.settle(600);
		Table table = dialog.getViewer().getTable();
		// The filter text must be specific enough to leave exactly one row.
		assertEquals(1, table.getItemCount());
		dialog.getViewer().setSelection(new StructuredSelection(table.getItem(0).getData()));
		UI.press(shell, "OK");
	}

	static void editClient(Client client, UI.ShellAction action) throws Exception {
		UI.onNextShell(action);
		DirectoryEditorFactory.getEditor(Client.class, PlatformUI.getWorkbench().getActiveWorkbenchWindow(), client,
				DialogMode.UPDATE).open();
		UI.checkDialogs();
	}

	/**
	 * Jobs 7 and 10: in the client dialog a card is picked in the card select dialog and an additional card of
	 * another client (after the question to re-bind) in the additional card list; both are bound when the client
	 * is saved, and unbound when they are removed from the tabs.
	 */
	@Test
	public void cardsAndAdditionalCardsAreBoundAndUnboundInTheClientDialog() throws Exception {
		// One nanoTime value suffixes every name and number, tying both clients, the card and the
		// additional card to this run.
		final String unique = String.valueOf(System.nanoTime());
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				final Client client = client("Владелец" + unique);
				Client other = client("Другой" + unique);
				Card card = LibActivator.getDefault().getActualClassResolver().getInstance(Card.class);
				card.setNumber("C" + unique);
				card = save(card);
				Additionalcard additional = new Additionalcard();
				additional.setAdditionalnumber("A" + unique);
				// The additional card starts bound to another client, which is why picking it
				// raises the question to re-bind.
				additional.setClient(other);
				save(additional);

				editClient(client, new UI.ShellAction() {
					public void run(final Shell shell) {
						Composite cards = (Composite) UI.tab(shell, "Карты").getControl();
						// The select dialog opens from the tab's add button inside this shell
						// action, so its action is queued here before the button is pressed.
						UI.onNextShell(new UI.ShellAction() {
							public void run(Shell select) {
								assertEquals(CardSelectDialog.class, select.getData().getClass());
								pick(select, "C" + unique);
							}
						});
						Forms.tool(cards, "Добавить");
						assertEquals(1, UI.find(cards, Table.class).get(0).getItemCount());

						Composite additionals = (Composite) UI.tab(shell, "Дополнительные карты").getControl();
						UI.onNextShell(new UI.ShellAction() {
							public void run(Shell select) {
								// Picking another client's card raises a question when pick
								// presses OK, so the answer is queued first.
								UI.onNextShell(new UI.ShellAction() {
									public void run(Shell question) {
										UI.press(question, "Yes");
									}
								});
								pick(select, "A" + unique);
							}
						});
						Forms.tool(additionals, "Добавить");
						assertEquals(1, UI.find(additionals, Table.class).get(0).getItemCount());
						UI.press(shell, "OK");
					}
				});
				// The card and the additional card are reloaded from the model to check that
				// saving the client stored the binding.
				assertEquals(client.getIdClient(), reload(card).getClient().getIdClient());
				assertEquals(client.getIdClient(), reload(additional).getClient().getIdClient());

				editClient(client, new UI.ShellAction() {
					public void run(Shell shell) {
						for (String tab : new String[] { "Карты", "Дополнительные карты" }) {
							Composite panel = (Composite) UI.tab(shell, tab).getControl();
							Table table = UI.find(panel, Table.class).get(0);
							assertEquals(tab, 1, table.getItemCount());
							table.setSelection(0);
							// Table.setSelection fires no event, so Selection is sent for the tab
							// to see the row; Forms.tool only presses an enabled button.
							table.notifyListeners(SWT.Selection, new Event());
							Forms.tool(panel, "Удалить");
							assertEquals(tab, 0, table.getItemCount());
						}
						UI.press(shell, "OK");
					}
				});
				// Removing both from the tabs and saving leaves each card without a client.
				assertNull(reload(card).getClient());
				assertNull(reload(additional).getClient());
				// The cards are reloaded so their current stored state is deleted, ahead of both
				// clients.
				delete(reload(card), reload(additional), client, other);
				return null;
			}
		});
	}

	/**
	 * Cards are looked up by their id, and additional cards by their additional number.
	 */
	static Card reload(Card card) {
		return DirectoryModelFactory.getModel(Card.class).getById(card.getIdCard());
	}

	static Additionalcard reload(Additionalcard card) {
		return DirectoryModelFactory.getModel(Additionalcard.class).getById(card.getAdditionalnumber());
	}
}
