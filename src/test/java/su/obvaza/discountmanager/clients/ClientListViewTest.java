package su.obvaza.discountmanager.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;
import org.junit.runner.RunWith;

import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.views.ClientListView;
import su.obvaza.yuki.action.DirectoryEditActionGroup;
import su.obvaza.yuki.action.DirectoryRemoveAction;

@RunWith(PlatformTestRunner.class)
public class ClientListViewTest {

	static final String PERSPECTIVE = "su.obvaza.discountmanager.perspectives.client";

	/** Job 7: a client is added, found by the filter, edited (every tab opens) and deleted in the clients view. */
	@Test
	public void clientIsAddedFilteredEditedAndDeletedInTheClientsView() throws Exception {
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
				assertEquals(Collections.singletonList(name), Forms.column(table, 1));
				assertEquals("Мужской", table.getItem(0).getText(3));

				view.getViewer().setSelection(new StructuredSelection(table.getItem(0).getData()));
				UI.onNextShell(new UI.ShellAction() {
					public void run(Shell shell) {
						assertEquals("Тестов", ((org.eclipse.swt.widgets.Text) Forms.after(shell, "Фамилия:")).getText());
						Forms.type(shell, "Адрес:", "Москва, Тверская 1");
						for (String tab : Arrays.asList("Дополнительные данные", "Признаки", "Карты",
								"Дополнительные карты", "История изменений")) {
							assertTrue(tab, Forms.tab(shell, tab).getControl() != null);
						}
						UI.press(shell, "OK");
					}
				});
				Forms.runAction(view, DirectoryEditActionGroup.EDIT_ID);
				UI.checkDialogs();
				Forms.settle(300);
				assertEquals("Москва, Тверская 1", table.getItem(0).getText(6));

				view.getViewer().setSelection(new StructuredSelection(table.getItem(0).getData()));
				UI.onNextShell(new UI.ShellAction() {
					public void run(Shell shell) {
						UI.press(shell, "OK");
					}
				});
				Forms.runAction(view, DirectoryRemoveAction.ID);
				UI.checkDialogs();
				Forms.settle(300);
				assertEquals(0, table.getItemCount());
				view.getViewPanel().getFilterControl().getTextField().setText("");
				Forms.mainPerspective();
				return null;
			}
		});
	}
}
