/*
 * Drives the clients view of the client perspective. One test adds a client in the add dialog and
 * finds it through the view's filter. It then edits the address and the field after ОКПД, checks
 * that every tab of the dialog is built, and deletes the client. The other test saves a client
 * directly and reopens the view with the system property yuki.search.clients.optional set. It then
 * finds the client through the search panel's text and its Найти button. Both tests return to the
 * main perspective at the end.
 */
package su.obvaza.discountmanager.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.junit.runner.RunWith;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Client;

import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.views.ClientListView;
import su.obvaza.yuki.action.DirectoryEditActionGroup;
import su.obvaza.yuki.model.directory.DirectoryModelFactory;

@RunWith(PlatformTestRunner.class)
public class ClientListViewTest {

	/**
	 * Perspective id, also used by ClientAdditionalInfoTest to show the clients view.
	 */
	static final String PERSPECTIVE = "su.obvaza.discountmanager.perspectives.client";

	/** A client is added, found by the filter, edited (every tab opens) and deleted in the clients view. */
	@Test
	public void clientIsAddedFilteredEditedAndDeletedInTheClientsView() throws Exception {
		// A unique name makes the filter leave only the new client.
		final String name = "Иван" + System.nanoTime();
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				ClientListView view = (ClientListView) Forms.show(PERSPECTIVE, ClientListView.ID);
				UI.onNextShell(new UI.ShellAction() {
					public void run(Shell shell) {
						Forms.type(shell, "Фамилия:", "Тестов");
						Forms.type(shell, "Имя:", name);
						Forms.type(shell, "Телефон:", "+79990001122");
						UI.press(shell, "OK");
					}
				});
				Forms.runAction(view, DirectoryEditActionGroup.ADD_ID);
				UI.checkDialogs();

				view.getViewPanel().getFilterControl().getTextField().setText(name);
				Forms.settle(600);
				Table table = view.getViewer().getTable();
				// Column 1 holds the name typed into the Имя field.
				assertEquals(Collections.singletonList(name), Forms.column(table, 1));
				// No sex was chosen in the dialog, yet column 3 must show Мужской (male).
				assertEquals("Мужской", table.getItem(0).getText(3));

				view.getViewer().setSelection(new StructuredSelection(table.getItem(0).getData()));
				UI.onNextShell(new UI.ShellAction() {
					public void run(Shell shell) {
						assertEquals("Тестов", ((org.eclipse.swt.widgets.Text) Forms.after(shell, "Фамилия:")).getText());
						Forms.type(shell, "Адрес:", "Москва, Тверская 1");
						for (String tab : Arrays.asList("Дополнительные данные", "Признаки", "Карты",
								"Дополнительные карты", "История изменений")) {
							assertTrue(tab, UI.tab(shell, tab).getControl() != null);
						}
						// the labels ОКПО and ОКПД head a row of two fields, so the first field follows the ОКПД label
						Forms.type(shell, "ОКПД", "12345678");
						UI.press(shell, "OK");
					}
				});
				Forms.runAction(view, DirectoryEditActionGroup.EDIT_ID);
				UI.checkDialogs();
				Forms.settle(300);
				// Column 6 shows the typed address, read after a short settle so the view has
				// refreshed.
				assertEquals("Москва, Тверская 1", table.getItem(0).getText(6));
				// The value is checked on the stored client, reloaded by the row's id, in its okpo
				// property.
				assertEquals("12345678", DirectoryModelFactory.getModel(Client.class)
						.getById(((Client) table.getItem(0).getData()).getIdClient()).getOkpo());

				Forms.deleteFirstRow(view);
				Forms.mainPerspective();
				return null;
			}
		});
	}

	/** Search mode: with yuki.search.clients.optional the view opens on its search panel and finds by name. */
	@Test
	public void inSearchModeTheViewFindsClientsThroughItsSearchPanel() throws Exception {
		final String name = "Поиск" + System.nanoTime();
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				Client client = LibActivator.getDefault().getActualClassResolver().getInstance(Client.class);
				client.setName(name);
				client = ClientCardsTest.save(client);
				Forms.show(PERSPECTIVE, ClientListView.ID);
				// The view is hidden so that showing it again builds it with the property set
				// below in place.
				Forms.page().hideView(Forms.page().findView(ClientListView.ID));
				System.setProperty("yuki.search.clients.optional", "true");
				try {
					ClientListView view = (ClientListView) Forms.show(PERSPECTIVE, ClientListView.ID);
					Table table = view.getViewer().getTable();
					// In search mode the view lists nothing until a search runs.
					assertEquals(0, table.getItemCount());
					Text search = null;
					// The search field is told apart from the other Text controls by its hint text
					// Что искать.
					for (Text text : UI.find(view.getViewPanel(), Text.class)) {
						if ("Что искать".equals(text.getMessage())) {
							search = text;
						}
					}
					assertTrue(search.isVisible());
					search.setText(name);
					UI.press(view.getViewPanel(), "Найти");
					UI.flush();
					assertEquals(Collections.singletonList(name), Forms.column(table, 1));
					// The search-mode view is hidden while the property is still set. The property
					// is cleared in finally, even when a check fails.
					Forms.page().hideView(view);
				} finally {
					System.clearProperty("yuki.search.clients.optional");
				}
				// The view is shown again, now without the property, before the client is deleted.
				Forms.show(PERSPECTIVE, ClientListView.ID);
				ClientCardsTest.delete(client);
				Forms.mainPerspective();
				return null;
			}
		});
	}
}
