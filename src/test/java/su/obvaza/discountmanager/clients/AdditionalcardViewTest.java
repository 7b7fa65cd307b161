/*
 * Drives the additional card directory view on the workbench UI thread through UI.call. The test
 * adds a card through the view's add action and checks that a first OK, with only the main card
 * number typed, fails to save. It then finds the row by either number, changes the main card
 * number through the edit action and deletes the row. Each dialog is answered by an action queued
 * with UI.onNextShell before the action that opens it, and UI.checkDialogs runs after it.
 */
package su.obvaza.discountmanager.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;
import org.junit.runner.RunWith;

import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.views.AdditionalcardTableView;
import su.obvaza.yuki.action.DirectoryEditActionGroup;

@RunWith(PlatformTestRunner.class)
public class AdditionalcardViewTest {

	/**
	 * An additional card is added (not without its number), found by either number, edited in the
	 * generic editor and deleted.
	 */
	@Test
	public void additionalCardIsAddedFilteredEditedAndDeletedInItsView() throws Exception {
		// nanoTime makes the number unique per run, so the filter leaves only this test's row.
		final String number = "D" + System.nanoTime();
		final List<String> errors = new ArrayList<String>();
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				AdditionalcardTableView view = (AdditionalcardTableView) Forms.show(
						"su.obvaza.discountmanager.perspectives.card", AdditionalcardTableView.ID);
				UI.onNextShell(new UI.ShellAction() {
					public void run(Shell shell) {
						Forms.type(shell, "cardnumber", "M" + number);
						UI.press(shell, "OK");
						// The first OK, with no additional number yet, must leave the dialog open
						// with an error message. The message is collected here and checked once
						// the dialog has closed.
						errors.add(((TitleAreaDialog) shell.getData()).getErrorMessage());
						Forms.type(shell, "additionalnumber", number);
						Button active = (Button) Forms.after(shell, "isactive");
						active.setSelection(true);
						// Setting the selection in code fires no SWT event, so the Selection
						// listeners are notified by hand for the form to take the checkbox.
						active.notifyListeners(SWT.Selection, new Event());
						UI.press(shell, "OK");
					}
				});
				Forms.runAction(view, DirectoryEditActionGroup.ADD_ID);
				UI.checkDialogs();
				assertTrue(errors.toString(), errors.get(0).startsWith("Не удалось сохранить"));

				Table table = view.getViewer().getTable();
				// Filtering by the additional number and then by the main card number must each
				// leave exactly one row, whose first column is the additional number.
				for (String text : Arrays.asList(number, "M" + number)) {
					view.getViewPanel().getFilterControl().getTextField().setText(text);
					Forms.settle(600);
					assertEquals(text, Collections.singletonList(number), Forms.column(table, 0));
				}
				// Column 3 shows the main card number bound to the additional card.
				assertEquals("M" + number, table.getItem(0).getText(3));

				view.getViewer().setSelection(new StructuredSelection(table.getItem(0).getData()));
				UI.onNextShell(new UI.ShellAction() {
					public void run(Shell shell) {
						Forms.type(shell, "cardnumber", "N" + number);
						UI.press(shell, "OK");
					}
				});
				Forms.runAction(view, DirectoryEditActionGroup.EDIT_ID);
				UI.checkDialogs();
				view.getViewPanel().getFilterControl().getTextField().setText(number);
				Forms.settle(600);
				assertEquals("N" + number, table.getItem(0).getText(3));

				Forms.deleteFirstRow(view);
				Forms.mainPerspective();
				return null;
			}
		});
	}
}
