/*
 * Checks the client list view with the CLIENT_ADDITIONAL_INFO_INSTEAD_TEXT preference switched on
 * in the plugin's preference store. A client saved with old notes is found through the filter, and
 * editNotes edits the notes twice through the edit dialog. After each save, the separate
 * ClientAdditionalInfo record read by info must hold the new text. The remove action must then
 * delete both the client and the record. The preference is switched back off in finally, even when
 * a check fails.
 */
package su.obvaza.discountmanager.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.Callable;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.junit.runner.RunWith;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Client;
import ru.selnedor.cashadmin.domain.ClientAdditionalInfo;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.views.ClientListView;
import su.obvaza.yuki.action.DirectoryEditActionGroup;
import su.obvaza.yuki.action.DirectoryRemoveAction;
import su.obvaza.yuki.model.directory.DirectoryModelFactory;

@RunWith(PlatformTestRunner.class)
public class ClientAdditionalInfoTest {

	/**
	 * Preference key that is switched on for this test only.
	 */
	static final String KEY = "CLIENT_ADDITIONAL_INFO_INSTEAD_TEXT";

	/**
	 * With the preference on, the client's old notes move into the additional info field, each save writes the
	 * separate record (new, then updated), and deleting the client in the view leaves no record.
	 */
	@Test
	public void withThePreferenceTheNotesLiveInTheAdditionalInfoRecord() throws Exception {
		final IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		store.setValue(KEY, true);
		try {
			UI.call(new Callable<Void>() {
				public Void call() throws Exception {
					Client client = LibActivator.getDefault().getActualClassResolver().getInstance(Client.class);
					// The nanoTime suffix makes the name unique, so the filter leaves this client
					// as row 0.
					client.setName("Заметкин" + System.nanoTime());
					// Notes set on the client itself must show in the dialog's notes field before
					// any additional info record exists.
					client.setText("Старая заметка");
					client = ClientCardsTest.save(client);
					ClientListView view = (ClientListView) Forms.show(ClientListViewTest.PERSPECTIVE, ClientListView.ID);
					view.getViewPanel().getFilterControl().getTextField().setText(client.getName());
					Forms.settle(600);

					editNotes(view, "Старая заметка", "Новая заметка");
					assertEquals("Новая заметка", info(client).getInformation());
					// The second edit checks that an existing record is updated and not only
					// created.
					editNotes(view, "Новая заметка", "Третья заметка");
					assertEquals("Третья заметка", info(client).getInformation());

					view.getViewer().setSelection(new StructuredSelection(view.getViewer().getTable().getItem(0).getData()));
					UI.onNextShell(new UI.ShellAction() {
						public void run(Shell shell) {
							UI.press(shell, "OK");
						}
					});
					Forms.runAction(view, DirectoryRemoveAction.ID);
					UI.checkDialogs();
					// Both the client and the additional info record, looked up by the client's
					// id, must be gone after the remove.
					assertNull(DirectoryModelFactory.getModel(Client.class).getById(client.getIdClient()));
					assertNull(info(client));
					view.getViewPanel().getFilterControl().getTextField().setText("");
					Forms.mainPerspective();
					return null;
				}
			});
		} finally {
			store.setValue(KEY, false);
		}
	}

	/**
	 * The additional info record is looked up by the client's id; the result is null when no
	 * record exists, as the check after deletion expects.
	 */
	static ClientAdditionalInfo info(Client client) {
		return DirectoryModelFactory.getModel(ClientAdditionalInfo.class).getById(client.getIdClient());
	}

	/**
	 * Selects the first row so the edit action opens that client. The queued action checks that
	 * the notes field shows the expected text, types the new text and presses OK. The edit action
	 * then opens the dialog, and UI.checkDialogs follows.
	 */
	static void editNotes(ClientListView view, final String shown, final String typed) throws Exception {
		view.getViewer().setSelection(new StructuredSelection(view.getViewer().getTable().getItem(0).getData()));
		UI.onNextShell(new UI.ShellAction() {
			public void run(Shell shell) {
				Text notes = (Text) Forms.after(shell, "Заметки:");
				assertEquals(shown, notes.getText());
				notes.setText(typed);
				UI.press(shell, "OK");
			}
		});
		Forms.runAction(view, DirectoryEditActionGroup.EDIT_ID);
		UI.checkDialogs();
	}
}
