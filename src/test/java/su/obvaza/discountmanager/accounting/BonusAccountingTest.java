/*
 * Exercises the bonus tab of the card and certificate edit dialogs against the bonus server and
 * the database. The card test waits for the background start-up, inserts a shop, a cash register
 * and a committed cash sale straight into the database, then drives the add, write-off and cancel
 * dialogs. After each step it reads the balance label and the operations tree. The remaining tests
 * cover a certificate's accrual and the refused inputs, whose error dialogs answer() records.
 * cleanUp closes the dialog, deletes the asset and bonus_card rows of each saved number before the
 * entity itself, and removes this run's shop and cash rows.
 */
package su.obvaza.discountmanager.accounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Card;
import ru.selnedor.cashadmin.domain.Certificate;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanagercore.dao.accounting.AccountingDAO;
import su.obvaza.yuki.editors.DialogMode;
import su.obvaza.yuki.editors.DirectoryEditorFactory;
import su.obvaza.yuki.model.directory.DirectoryModelFactory;

/**
 * The bonus tab of a card and of a certificate: balance, accruals, write-offs, the tree of operations
 * (with shop, cash, shift and check of a cash register's operation) and cancels, through the edit
 * dialogs the program opens for a card or a certificate.
 */
@RunWith(PlatformTestRunner.class)
public class BonusAccountingTest {

	/**
	 * Upper-case base 36 of nanoTime mod 1e9, making this run's card numbers and shop and cash ids
	 * distinct.
	 */
	private final String key = Long.toString(System.nanoTime() % 1000000000L, 36).toUpperCase();
	private final List<Object> saved = new ArrayList<Object>();
	private Dialog dialog;

	@After
	public void cleanUp() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				if (dialog != null) {
					dialog.close();
				}
				for (Object domain : saved) {
					// Card and Certificate are each cast to read the number that keys the asset
					// and bonus_card rows.
					String number = domain instanceof Card ? ((Card) domain).getNumber() : ((Certificate) domain).getNumber();
					Db.update("DELETE FROM asset WHERE card_number = ?", number);
					Db.update("DELETE FROM bonus_card WHERE number = ?", number);
					delete(domain);
				}
				return null;
			}
		});
		Db.update("DELETE FROM cash_info WHERE id = ?", "cash" + key);
		Db.update("DELETE FROM shop_info WHERE id = ?", "shop" + key);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void delete(Object domain) throws Exception {
		DirectoryModelFactory.getModel((Class) domain.getClass()).delete(domain);
	}

	@Test
	public void cardBonusTabAccruesWritesOffListsOperationsAndCancels() throws Exception {
		// the cash server's start-up jobs: the accounting version and the shops and cash registers
		// of the support server
		long end = System.currentTimeMillis() + 30000;
		// Polls every 100 ms for up to 30 s until the version is known and the bonus info provider
		// exists and is inited; if time runs out, the assert below fails.
		while ((Activator.getDefault().getAccountingVersion() == null || Activator.getDefault().getBonusInfoProvider() == null
				|| !Activator.getDefault().getBonusInfoProvider().inited) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals(Activator.getDefault().getBeanByClass(AccountingDAO.class).getVersion(),
				Activator.getDefault().getAccountingVersion());
		// a shop, its cash register and a sale there (shift 7, check 15) that accrued 5.00 yesterday
		Db.update("INSERT INTO shop_info (id, shopcode, name) VALUES (?, ?, ?)", "shop" + key, "S" + key, "test shop");
		// The cash register's parentshop points at the shop row inserted just above.
		Db.update("INSERT INTO cash_info (id, cashcode, parentshop) VALUES (?, ?, ?)", "cash" + key, "C" + key, "shop" + key);
		// Initialised again so the provider also knows the shop and cash register just inserted.
		Activator.getDefault().getBonusInfoProvider().init();
		final Card card = saveCard("B" + key);
		// An amount of 500 hundredths is 5.00, dated 86400000 ms (one day) back; the session id
		// carries the shift 7 and check 15 that the tree shows.
		Db.update("INSERT INTO asset (session_id, card_number, amount, asset_date, status, terminal_id) VALUES (?, ?, ?, ?, ?, ?)",
				"cash" + key + "$1.7.15", card.getNumber(), 500, new Date(System.currentTimeMillis() - 86400000L), "ADD", "cash");
		// Gives each asset row of the card a committed status at index 0, dated like the asset.
		Db.update("INSERT INTO asset_transaction_status (asset_id, idx, transaction_status, status_date)"
				+ " SELECT id, 0, 'COMMITED', asset_date FROM asset WHERE card_number = ?", card.getNumber());

		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				Composite panel = openBonusTab(Card.class, card);
				assertEquals(balance(5.00f), label(panel, "Баланс"));

				add(panel, "&Добавить бонус", 1234, "gift");
				// 1234 hundredths is 12.34, and 5.00 + 12.34 = 17.34.
				assertEquals(balance(17.34f), label(panel, "Баланс"));
				add(panel, "&Списать бонус", 200, "spent");
				// The write-off of 200 hundredths takes 2.00 off: 17.34 - 2.00 = 15.34.
				assertEquals(balance(15.34f), label(panel, "Баланс"));

				Tree tree = showOperations(panel);
				assertEquals(3, tree.getItemCount());
				// newest first: the write-off, the accrual, the cash register's sale
				assertEquals(String.format("%.2f", 2.00f), tree.getItem(0).getText(1));
				assertEquals(String.format("%.2f", 12.34f), tree.getItem(1).getText(1));
				TreeItem sale = tree.getItem(2);
				assertEquals(String.format("%.2f", 5.00f), sale.getText(1));
				assertEquals("S" + key, sale.getText(5));
				assertEquals("C" + key, sale.getText(6));
				assertEquals("7", sale.getText(7));
				assertEquals("15", sale.getText(8));

				// Cancelling the newest operation, the 2.00 write-off, brings the balance back to
				// 15.34 + 2.00 = 17.34.
				IAction cancel = action(panel, "&Отменить бонус");
				select(tree, tree.getItem(0));
				assertTrue(cancel.isEnabled());
				UI.onNextShell(new UI.ShellAction() {
					public void run(Shell shell) {
						UI.find(shell, Text.class).get(0).setText("mistake");
						UI.press(shell, "OK");
					}
				});
				cancel.run();
				UI.checkDialogs();
				assertEquals(balance(17.34f), label(panel, "Баланс"));
				// The tree is fetched again after the cancel before its first row is read.
				tree = showOperations(panel);
				assertEquals("отменено", tree.getItem(0).getText(3));
				select(tree, tree.getItem(0));
				// An operation already cancelled cannot be cancelled again.
				assertFalse(cancel.isEnabled());
				return null;
			}
		});
		// Ordered by status row id; the cash sale's status row has no reason, so only the three
		// reasons typed in the dialogs remain.
		assertEquals(java.util.Arrays.asList((Object) "gift", "spent", "mistake"), Db.list(
				"SELECT t.transaction_reason FROM asset_transaction_status t JOIN asset a ON a.id = t.asset_id"
						+ " WHERE a.card_number = ? AND t.transaction_reason IS NOT NULL ORDER BY t.id", card.getNumber()));
	}

	@Test
	public void certificateBonusTabAccrues() throws Exception {
		final Certificate certificate = LibActivator.getDefault().getActualClassResolver().getInstance(Certificate.class);
		certificate.setCode("CERT" + key);
		certificate.setName("test certificate");
		DirectoryModelFactory.getModel(Certificate.class).save(certificate);
		saved.add(certificate);
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				Shell workbench = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				// The number of the workbench shell's children before the dialog opens, compared
				// again after it closes.
				int controls = workbench.getChildren().length;
				Composite panel = openBonusTab(Certificate.class, certificate);
				assertEquals(balance(0f), label(panel, "Баланс"));
				add(panel, "&Добавить бонус", 300, "present");
				// A new certificate starts at 0, and 300 hundredths gives 3.00.
				assertEquals(balance(3.00f), label(panel, "Баланс"));
				// the closed dialog leaves no control behind in the workbench window
				dialog.close();
				assertEquals(controls, workbench.getChildren().length);
				return null;
			}
		});
	}

	@Test
	public void wrongAmountsAndAMissingGroupAreRefused() throws Exception {
		final Card card = saveCard("W" + key);
		final List<String> messages = new ArrayList<String>();
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				Composite panel = openBonusTab(Card.class, card);
				// the dialog's own checks: no amount, then a restriction without a group id
				UI.onNextShell(new UI.ShellAction() {
					public void run(final Shell shell) {
						// The error-dialog handler is registered inside the outer handler, before
						// OK opens that error dialog.
						UI.onNextShell(answer(messages));
						UI.press(shell, "OK");
						assertFalse(shell.isDisposed());
						// Pressing the restrictions button with an amount now set makes the group
						// id check the one that fails on OK.
						UI.press(shell, "Ограничения");
						setAmount(shell, 100);
						UI.onNextShell(answer(messages));
						UI.press(shell, "OK");
						assertFalse(shell.isDisposed());
						UI.press(shell, "Cancel");
					}
				});
				action(panel, "&Добавить бонус").run();
				UI.checkDialogs();
				// the bonus server's check: a write-off over the balance
				UI.onNextShell(new UI.ShellAction() {
					public void run(Shell shell) {
						UI.onNextShell(answer(messages));
						// Writing off 1.00 from a zero balance passes the dialog's own checks and
						// is refused by the server.
						setAmount(shell, 100);
						UI.press(shell, "OK");
					}
				});
				action(panel, "&Списать бонус").run();
				UI.checkDialogs();
				assertEquals(balance(0f), label(panel, "Баланс"));
				return null;
			}
		});
		assertEquals(3, messages.size());
		assertEquals("Сумма должна быть больше 0.00.", messages.get(0));
		assertEquals("Идентификатор группы обязателен для заполнения.", messages.get(1));
		assertEquals("Операция не удалась.", messages.get(2));
		// None of the refused operations wrote an asset row.
		assertEquals(0, Db.list("SELECT id FROM asset WHERE card_number = ?", card.getNumber()).size());
	}

	/**
	 * The id is "id" plus the number; saved lets cleanUp remove the card and its bonus rows.
	 */
	private Card saveCard(String number) throws Exception {
		Card card = LibActivator.getDefault().getActualClassResolver().getInstance(Card.class);
		card.setIdCard("id" + number);
		card.setNumber(number);
		card.setBlocked(false);
		DirectoryModelFactory.getModel(Card.class).save(card);
		saved.add(card);
		return card;
	}

	/** Opens the domain's edit dialog as the program does and selects its bonus tab. */
	private Composite openBonusTab(Class<?> clazz, Object domain) {
		dialog = DirectoryEditorFactory.getEditor(clazz, PlatformUI.getWorkbench().getActiveWorkbenchWindow(), domain,
				DialogMode.UPDATE);
		// The dialog does not block on open, so the test can drive it from the same UI thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Control tab = UI.tab(dialog.getShell(), "Бонусы").getControl();
		UI.flush();
		return (Composite) tab;
	}

	private static String balance(float value) {
		// e.g. balance(17.34f) gives "Баланс:17.34" under a locale that uses a dot.
		return "Баланс:" + String.format("%.2f", value);
	}

	/**
	 * Returns the first label whose text starts with the prefix, or fails the test.
	 */
	private static String label(Composite panel, String prefix) {
		for (Label label : UI.find(panel, Label.class)) {
			if (label.getText().startsWith(prefix)) {
				return label.getText();
			}
		}
		throw new AssertionError("no label " + prefix);
	}

	/**
	 * Toolbar items of the panel carry their ActionContributionItem as data; the action is matched
	 * on its full text, mnemonic "&" included.
	 */
	private static IAction action(Composite panel, String text) {
		for (ToolBar bar : UI.find(panel, ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				if (item.getData() instanceof ActionContributionItem
						&& text.equals(((ActionContributionItem) item.getData()).getAction().getText())) {
					return ((ActionContributionItem) item.getData()).getAction();
				}
			}
		}
		throw new AssertionError("no action " + text);
	}

	/** Runs the add or write-off action, entering the amount (hundredths) and the reason. */
	private static void add(Composite panel, String action, final int amount, final String reason) throws Exception {
		UI.onNextShell(new UI.ShellAction() {
			public void run(Shell shell) {
				setAmount(shell, amount);
				UI.find(shell, Text.class).get(0).setText(reason);
				UI.press(shell, "OK");
			}
		});
		action(panel, action).run();
		UI.checkDialogs();
	}

	private static void setAmount(Shell shell, int amount) {
		Spinner spinner = UI.find(shell, Spinner.class).get(0);
		spinner.setSelection(amount);
		// Modify is sent by hand so that the dialog's listeners see the value set in code.
		spinner.notifyListeners(SWT.Modify, new Event());
	}

	/** The tree of operations, after the user asked to show it (or as shown already). */
	private static Tree showOperations(Composite panel) {
		for (Label label : UI.find(panel, Label.class)) {
			if (label.getText().equals("Отобразить список операций")) {
				label.notifyListeners(SWT.MouseDown, new Event());
			}
		}
		UI.flush();
		List<Tree> trees = UI.find(panel, Tree.class);
		// Exactly one tree must be in the panel.
		assertEquals(1, trees.size());
		return trees.get(0);
	}

	private static void select(Tree tree, TreeItem item) {
		// setSelection does not notify listeners in SWT, so a Selection event with the item
		// follows and the cancel action can update its enabled state.
		tree.setSelection(item);
		Event event = new Event();
		event.item = item;
		tree.notifyListeners(SWT.Selection, event);
	}

	/** Notes the message of the error dialog and closes it. */
	private static UI.ShellAction answer(final List<String> messages) {
		return new UI.ShellAction() {
			public void run(Shell shell) {
				// The first non-empty label without an image is taken as the message; this skips
				// the icon label.
				for (Label label : UI.find(shell, Label.class)) {
					if (!label.getText().isEmpty() && label.getImage() == null) {
						messages.add(label.getText());
						break;
					}
				}
				shell.close();
			}
		};
	}
}
