/*
 * Creates cards and clients through the directory model, changes and deletes them, then checks the
 * audit views and the history tabs of their edit dialogs. saved holds the entities that still
 * exist; a test removes an entity from it before deleting it itself, and cleanUp deletes the rest
 * and closes any open dialog. The audit tests open a view in its perspective, find their entity's
 * rows by the old or new id, check the operation column and the sort order, and double-click a
 * row. compareAnswer polls the open shells on a timer until the compare dialog shows its two
 * texts, records them and closes it. The history test opens the edit dialog without blocking and
 * reads the table on the history tab.
 */
package su.obvaza.discountmanager.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.beanutils.PropertyUtils;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import ru.selnedor.artixadmin.view.audit.CardAuditTableView;
import ru.selnedor.artixadmin.view.audit.ClientAuditTableView;
import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Card;
import ru.selnedor.cashadmin.domain.Client;
import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.yuki.action.DirectoryRefreshAction;
import su.obvaza.yuki.editors.DialogMode;
import su.obvaza.yuki.editors.DirectoryEditorFactory;
import su.obvaza.yuki.model.directory.DirectoryModelFactory;
import su.obvaza.yuki.view.DirectoryTableView;

/**
 * The card and client audit views (rows written when cards and clients are created, changed and deleted
 * through the program's model; the compare dialog of a row) and the history tabs of the card and client
 * dialogs.
 */
@RunWith(PlatformTestRunner.class)
public class AuditTest {

	/**
	 * Upper-case base 36 of nanoTime mod 1e9, e.g. 123456789 gives "21I3V9"; it keeps this run's
	 * numbers and ids apart.
	 */
	private final String key = Long.toString(System.nanoTime() % 1000000000L, 36).toUpperCase();
	/**
	 * Entities still in the database; cleanUp deletes each of them.
	 */
	private final List<Object> saved = new ArrayList<Object>();
	/**
	 * The last edit dialog opened by historyTab; cleanUp closes it if a test left it open.
	 */
	private Dialog dialog;

	@After
	public void cleanUp() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				if (dialog != null) {
					dialog.close();
				}
				for (Object domain : saved) {
					delete(domain);
				}
				page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry()
						.findPerspectiveWithId("su.obvaza.discountmanager.perspective"));
				return null;
			}
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void delete(Object domain) throws Exception {
		// The model is looked up by the object's runtime class, which is the class the resolver
		// created in card() or client().
		DirectoryModelFactory.getModel((Class) domain.getClass()).delete(domain);
	}

	@Test
	public void cardAuditListsCreateChangeDeleteByDateAndComparesOldAndNew() throws Exception {
		// Saving, changing the number and deleting should leave INSERT, UPDATE and DELETE rows for
		// this card.
		Card card = card("A" + key);
		card.setNumber("A" + key + "X");
		DirectoryModelFactory.getModel(Card.class).update(card);
		// Removed first so that cleanUp does not delete the card a second time.
		saved.remove(card);
		delete(card);
		// The id stays on the object after the delete and is used to find its audit rows.
		final String id = card.getIdCard();
		final List<String> compared = new ArrayList<String>();
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				Table table = open("ru.selnedor.artixadmin.perspectives.CardAuditPerspective", CardAuditTableView.ID);
				List<Integer> rows = rows(table, "idcard", id);
				// Column 3 holds the operation, one row per step, in table order.
				assertEquals(Arrays.asList("INSERT", "UPDATE", "DELETE"), column(table, rows, 3));
				// Every neighbouring pair must be in ascending date order across the whole table,
				// not only among this card's rows.
				assertSorted(table, "date");
				UI.onNextShell(compareAnswer(compared));
				// rows.get(1) is the UPDATE row, whose two sides are the changed and the original
				// card.
				UI.doubleClick(table, rows.get(1));
				UI.checkDialogs();
				return null;
			}
		});
		// left the changed values, right the original ones
		assertTrue(compared.get(0), compared.get(0).contains("Номер: A" + key + "X\n"));
		assertTrue(compared.get(1), compared.get(1).contains("Номер: A" + key + "\n"));
	}

	@Test
	public void clientAuditListsCreateChangeDeleteById() throws Exception {
		Client client = client("L" + key);
		// Changing the name gives an UPDATE row between the INSERT and the DELETE.
		client.setName("Anna");
		DirectoryModelFactory.getModel(Client.class).update(client);
		saved.remove(client);
		delete(client);
		final String id = client.getIdClient();
		final List<String> compared = new ArrayList<String>();
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				Table table = open("ru.selnedor.artixadmin.perspectives.ClientAuditPerspective", ClientAuditTableView.ID);
				List<Integer> rows = rows(table, "idclient", id);
				assertEquals(Arrays.asList("INSERT", "UPDATE", "DELETE"), column(table, rows, 3));
				assertSorted(table, "id");
				UI.onNextShell(compareAnswer(compared));
				// rows.get(2) is the DELETE row.
				UI.doubleClick(table, rows.get(2));
				UI.checkDialogs();
				return null;
			}
		});
		// On the DELETE row the left side has no last name and the right side holds the deleted
		// client's.
		assertTrue(compared.get(0), compared.get(0).contains("Фамилия: null\n"));
		assertTrue(compared.get(1), compared.get(1).contains("Фамилия: L" + key + "\n"));
	}

	@Test
	public void historyTabsOfTheCardAndClientDialogsShowTheirOwnRows() throws Exception {
		final Card card = card("H" + key);
		card.setCardSum(new java.math.BigDecimal("10.00"));
		DirectoryModelFactory.getModel(Card.class).update(card);
		// A second card whose number begins the same but is a different card; the history tab must
		// not list its row.
		card("H" + key + "O");
		final Client client = client("H" + key);
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				Table table = historyTab(Card.class, card);
				// One INSERT from the save and one UPDATE from the sum change.
				assertEquals(2, table.getItemCount());
				assertEquals(Arrays.asList(card.getIdCard(), card.getIdCard()), column(table, "idcardNEW"));
				assertEquals(Arrays.asList("INSERT", "UPDATE"), column(table, Arrays.asList(0, 1), 3));
				// Closed before the next dialog opens, because historyTab overwrites the dialog
				// field.
				dialog.close();
				table = historyTab(Client.class, client);
				assertEquals(Arrays.asList(client.getIdClient()), column(table, "idclientNEW"));
				return null;
			}
		});
	}

	/**
	 * The id is "id" plus the number, e.g. "idA21I3V9"; the card is added to saved so cleanUp
	 * removes it.
	 */
	private Card card(String number) throws Exception {
		Card card = LibActivator.getDefault().getActualClassResolver().getInstance(Card.class);
		card.setIdCard("id" + number);
		card.setNumber(number);
		card.setBlocked(false);
		DirectoryModelFactory.getModel(Card.class).save(card);
		saved.add(card);
		return card;
	}

	private Client client(String lastname) throws Exception {
		Client client = LibActivator.getDefault().getActualClassResolver().getInstance(Client.class);
		client.setIdClient("id" + lastname);
		client.setLastname(lastname);
		client.setSex(true);
		DirectoryModelFactory.getModel(Client.class).save(client);
		saved.add(client);
		return client;
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Opens the view in its perspective and reads its rows again through the view's refresh action. */
	private static Table open(String perspective, String viewId) throws Exception {
		// Every toolbar item whose action has the refresh id is run, then the flush lets the table
		// fill.
		page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(perspective));
		IViewPart view = page().showView(viewId);
		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
			if (item instanceof ActionContributionItem
					&& DirectoryRefreshAction.ID.equals(((ActionContributionItem) item).getAction().getId())) {
				((ActionContributionItem) item).getAction().run();
			}
		}
		UI.flush();
		return ((DirectoryTableView<?>) view).getViewer().getTable();
	}

	/** Opens the domain's edit dialog as the program does and selects its history tab. */
	private Table historyTab(Class<?> clazz, Object domain) {
		// setBlockOnOpen(false) makes open() return, so the test keeps running on the UI thread
		// with the dialog showing.
		dialog = DirectoryEditorFactory.getEditor(clazz, PlatformUI.getWorkbench().getActiveWorkbenchWindow(), domain,
				DialogMode.UPDATE);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Control tab = UI.tab(dialog.getShell(), "История изменений").getControl();
		UI.flush();
		return UI.find((Composite) tab, Table.class).get(0);
	}

	/**
	 * Reads a bean property, such as "idcardOLD", from the row's data object through
	 * PropertyUtils.
	 */
	private static Object property(Table table, int row, String property) throws Exception {
		// The row's text is read first, so that a table filling its rows on demand has set this
		// row's data before getData is called.
		table.getItem(row).getText(0);
		return PropertyUtils.getProperty(table.getItem(row).getData(), property);
	}

	/** The rows of the entity with the id (as old or new value), in the table's order. */
	private static List<Integer> rows(Table table, String idProperty, String id) throws Exception {
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < table.getItemCount(); i++) {
			// A row belongs to the entity when either its OLD or its NEW id equals the given id.
			if (id.equals(property(table, i, idProperty + "OLD")) || id.equals(property(table, i, idProperty + "NEW"))) {
				rows.add(i);
			}
		}
		return rows;
	}

	private static List<String> column(Table table, List<Integer> rows, int column) {
		List<String> texts = new ArrayList<String>();
		for (int row : rows) {
			texts.add(table.getItem(row).getText(column));
		}
		return texts;
	}

	private static List<Object> column(Table table, String property) throws Exception {
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < table.getItemCount(); i++) {
			values.add(property(table, i, property));
		}
		return values;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void assertSorted(Table table, String property) throws Exception {
		for (int i = 1; i < table.getItemCount(); i++) {
			Comparable previous = (Comparable) property(table, i - 1, property);
			Comparable next = (Comparable) property(table, i, property);
			assertFalse(property + " at row " + i, previous.compareTo(next) > 0);
		}
	}

	/**
	 * Notes the texts of the compare dialog's two sides (left, right) and closes it. The input is read
	 * first, under a progress dialog, so the compare dialog is looked for until it shows with its texts.
	 */
	private static UI.ShellAction compareAnswer(final List<String> texts) {
		return new UI.ShellAction() {
			public void run(Shell first) {
				final Display display = first.getDisplay();
				// The timer gives up after 15 seconds; texts then stays empty, and the caller's
				// get(0) throws.
				final long end = System.currentTimeMillis() + 15000;
				display.timerExec(100, new Runnable() {
					public void run() {
						// All shells are scanned, because the shell handed in may be the progress
						// dialog rather than the compare dialog.
						for (Shell shell : display.getShells()) {
							List<String> found = new ArrayList<String>();
							for (StyledText text : UI.find(shell, StyledText.class)) {
								// Only texts holding ": " count as compare sides, such as "Номер:
								// ...".
								if (text.getText().contains(": ")) {
									found.add(text.getText());
								}
							}
							// A shell counts only when it is visible and shows exactly two such
							// texts; they are added in search order, left then right.
							if (shell.isVisible() && found.size() == 2) {
								texts.addAll(found);
								shell.close();
								return;
							}
						}
						if (System.currentTimeMillis() < end) {
							// The same Runnable reschedules itself every 100 ms until it finds the
							// dialog or the deadline passes.
							display.timerExec(100, this);
						}
					}
				});
			}
		};
	}
}
