/*
 * Tests the client select dialog reached from the client field of the card create dialog. Nested
 * shell actions answer first the card dialog and then the select dialog that its select button
 * opens. After saving, the card is found by its number through the model's template search and
 * checked to point at the chosen client. ok finds the OK button by its text, so its enabled state
 * can be checked.
 */
package su.obvaza.discountmanager.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.junit.runner.RunWith;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Card;
import ru.selnedor.cashadmin.domain.Client;

import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.dialogs.clients.ClientSelectDialog;
import su.obvaza.widgets.TextWithClearButton;
import su.obvaza.yuki.editors.DialogMode;
import su.obvaza.yuki.editors.DirectoryEditorFactory;
import su.obvaza.yuki.editors.DirectorySelectDialog;
import su.obvaza.yuki.model.directory.DirectoryModelFactory;
import su.obvaza.yuki.view.DirectoryTableViewPanel;

@RunWith(PlatformTestRunner.class)
public class SelectDialogTest {

	/**
	 * The card dialog's client field opens the client select dialog; its OK stays disabled until a row
	 * is selected, a double click on the row found by the filter picks it, and the card is saved with it.
	 */
	@Test
	public void clientSelectDialogPicksTheCardsClientByDoubleClick() throws Exception {
		// One nanoTime suffix ties the client name and the card number to this run.
		final String unique = String.valueOf(System.nanoTime());
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				final Client client = ClientCardsTest.client("Выбранный" + unique);
				UI.onNextShell(new UI.ShellAction() {
					public void run(Shell shell) {
						Forms.type(shell, "Номер:", "K" + unique);
						TextWithClearButton field = (TextWithClearButton) Forms.after(shell, "Клиент:");
						// Queued before the select button is pressed, since the select dialog
						// opens from that press inside this action.
						UI.onNextShell(new UI.ShellAction() {
							public void run(Shell select) {
								DirectorySelectDialog<?> dialog = (DirectorySelectDialog<?>) select.getData();
								assertTrue(dialog instanceof ClientSelectDialog);
								// With no row selected, OK must be disabled.
								assertFalse(ok(select).isEnabled());
								((DirectoryTableViewPanel<?>) dialog.getViewPanel()).getFilterControl().getTextField()
										.setText("Выбранный" + unique);
								// Waits for the filter's delayed refresh before counting rows.
								Forms.settle(600);
								Table table = dialog.getViewer().getTable();
								assertEquals(1, table.getItemCount());
								dialog.getViewer().setSelection(new StructuredSelection(table.getItem(0).getData()));
								assertTrue(ok(select).isEnabled());
								// DefaultSelection is the double click event; it must pick the
								// selected row without OK being pressed.
								table.notifyListeners(SWT.DefaultSelection, new Event());
							}
						});
						field.getSelectButtonControl().notifyListeners(SWT.Selection, new Event());
						// Once the select dialog has closed, the field shows the picked client's
						// name.
						assertEquals(client.getName(), ((Text) field.getTextField()).getText());
						UI.press(shell, "OK");
					}
				});
				DirectoryEditorFactory.getEditor(Card.class, PlatformUI.getWorkbench().getActiveWorkbenchWindow(), null,
						DialogMode.CREATE).open();
				UI.checkDialogs();
				// A card with only its number set serves as the template for getList, which must
				// find exactly one card.
				Card template = LibActivator.getDefault().getActualClassResolver().getInstance(Card.class);
				template.setNumber("K" + unique);
				List<Card> cards = DirectoryModelFactory.getModel(Card.class).getList(template);
				assertEquals(1, cards.size());
				assertEquals(client.getIdClient(), cards.get(0).getClient().getIdClient());
				// The card is deleted before the client it points to.
				ClientCardsTest.delete(cards.get(0), client);
				return null;
			}
		});
	}

	/**
	 * Returns the first button labelled OK under the shell, and fails with an AssertionError if
	 * there is none.
	 */
	static Button ok(Shell shell) {
		for (Button button : UI.find(shell, Button.class)) {
			if ("OK".equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no OK button");
	}
}
