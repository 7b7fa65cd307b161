/*
 * Tests the certificate editor that DirectoryEditorFactory gives for Certificate. open queues a
 * shell action, opens the editor in the given mode and then calls UI.checkDialogs. spin sets a
 * spinner and sends its Modify and Selection events so the form takes the value. One test creates
 * a certificate from typed fields, reads it back from the directory model, edits its name and
 * nominal, and deletes it. The other sends Verify events to the range field to see which keys it
 * lets through.
 */
package su.obvaza.discountmanager.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.junit.runner.RunWith;

import ru.selnedor.cashadmin.domain.Certificate;

import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.dialogs.cards.CertificateEditDialog;
import su.obvaza.widgets.ComboBoxWithEmptyBox;
import su.obvaza.yuki.directory.Directory;
import su.obvaza.yuki.editors.DialogMode;
import su.obvaza.yuki.editors.DirectoryEditorFactory;
import su.obvaza.yuki.model.directory.DirectoryModelFactory;

@RunWith(PlatformTestRunner.class)
public class CertificateDialogTest {

	/**
	 * The action is queued before open because the editor's dialog runs inside open;
	 * UI.checkDialogs follows once it has closed.
	 */
	static void open(Certificate certificate, DialogMode mode, UI.ShellAction action) throws Exception {
		UI.onNextShell(action);
		DirectoryEditorFactory.getEditor(Certificate.class, PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
				certificate, mode).open();
		UI.checkDialogs();
	}

	static void spin(Shell shell, String label, int value) {
		Spinner spinner = (Spinner) Forms.after(shell, label);
		spinner.setSelection(value);
		// Spinner.setSelection fires no event, so both Modify and Selection are sent by hand for
		// listeners of either kind.
		spinner.notifyListeners(SWT.Modify, new Event());
		spinner.notifyListeners(SWT.Selection, new Event());
	}

	/** The editor registered for certificates creates one from what is typed and edits it. */
	@Test
	public void certificateIsCreatedAndEditedInItsDialog() throws Exception {
		final String code = "S" + System.nanoTime();
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				open(null, DialogMode.CREATE, new UI.ShellAction() {
					public void run(Shell shell) {
						assertTrue(shell.getData() instanceof CertificateEditDialog);
						Forms.type(shell, "Код:", code);
						Forms.type(shell, "Название:", "Подарочный 500");
						Forms.type(shell, "Начало диапазона номеров:", "1000");
						Forms.type(shell, "Конец диапазона номеров:", "1999");
						// The spinner holds the nominal in hundredths: 50000 here is saved as a
						// sum of 500, as the check after saving shows.
						spin(shell, "Номинал:", 50000);
						ComboBoxWithEmptyBox payment = (ComboBoxWithEmptyBox) Forms.after(shell, "Признак предмета расчета:");
						// The check box is cleared and its Selection event sent before an item is
						// chosen in the combo. Item 4 of the payment object types is then saved as
						// paymentobject 4.
						payment.getCheckBox().setSelection(false);
						payment.getCheckBox().notifyListeners(SWT.Selection, new Event());
						payment.getComboBox().setSelection(new StructuredSelection(Directory.paymentobjectTypes.getItem(4)));
						UI.press(shell, "Полное списание");
						UI.press(shell, "OK");
					}
				});
				Certificate saved = DirectoryModelFactory.getModel(Certificate.class).getById(code);
				assertEquals("Подарочный 500", saved.getName());
				assertEquals("1999", saved.getRangeto());
				// compareTo rather than equals, so a stored scale such as 500.00 still matches
				// 500.
				assertEquals(0, new BigDecimal("500").compareTo(saved.getSum()));
				assertEquals(Integer.valueOf(4), saved.getPaymentobject());
				assertEquals(Boolean.TRUE, saved.getFullyspend());
				// The input mask was never touched in the dialog and must be saved as 0.
				assertEquals(Integer.valueOf(0), saved.getInputmask());

				open(saved, DialogMode.UPDATE, new UI.ShellAction() {
					public void run(Shell shell) {
						assertEquals("Подарочный 500", ((Text) Forms.after(shell, "Название:")).getText());
						// 50000 in the spinner matches the stored sum of 500, read back in
						// hundredths.
						assertEquals(50000, ((Spinner) Forms.after(shell, "Номинал:")).getSelection());
						Forms.type(shell, "Название:", "Подарочный 1000");
						spin(shell, "Номинал:", 100000);
						// The bonus tab must have built its control in update mode.
						assertNotNull(UI.tab(shell, "Бонусы").getControl());
						UI.press(shell, "OK");
					}
				});
				saved = DirectoryModelFactory.getModel(Certificate.class).getById(code);
				assertEquals("Подарочный 1000", saved.getName());
				assertEquals(0, new BigDecimal("1000").compareTo(saved.getSum()));
				// The certificate is deleted so its code does not stay in the database.
				DirectoryModelFactory.getModel(Certificate.class).delete(saved);
				return null;
			}
		});
	}

	/** The number range fields take what reads as a number of at most 19 characters, as typed. */
	@Test
	public void rangeFieldsTakeOnlyNumbersOfAtMost19Characters() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				open(null, DialogMode.CREATE, new UI.ShellAction() {
					public void run(Shell shell) {
						Text from = (Text) Forms.after(shell, "Начало диапазона номеров:");
						// 18 digits plus one more gives 19, which is allowed; at 19 digits a 20th
						// digit is refused.
						from.setText("123456789012345678");
						assertTrue(typed(from, '9'));
						from.setText("1234567890123456789");
						assertFalse(typed(from, '0'));
						from.setText("12");
						// A letter is refused, while a backspace, sent with empty text, passes.
						assertFalse(typed(from, 'a'));
						assertTrue(typed(from, '\b'));
						UI.press(shell, "Cancel");
					}
				});
				return null;
			}
		});
	}

	/** Whether the field lets the key typed at its end through. */
	static boolean typed(Text text, char key) {
		Event e = new Event();
		e.character = key;
		// A backspace deletes rather than inserts, so its event carries empty text.
		e.text = key == '\b' ? "" : String.valueOf(key);
		e.start = text.getText().length();
		e.end = e.start;
		// doit starts true, so only a listener that refuses the key turns it false.
		e.doit = true;
		text.notifyListeners(SWT.Verify, e);
		return e.doit;
	}
}
