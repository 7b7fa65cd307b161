/*
 * Runs the card reader path end to end over a pseudo-terminal pair made by socat. One end is
 * linked at a free /dev/ttyUSB name, and the reader system properties point the program at it. A
 * separate thread writes a line into the other end while the card add dialog is open. The test
 * waits until the number field fills and checks that it holds what the mask extracts. The
 * properties are cleared and socat is stopped in finally.
 */
package su.obvaza.discountmanager.comport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static su.obvaza.discountmanager.views.CardListViewTest.action;
import static su.obvaza.discountmanager.views.CardListViewTest.backToMain;
import static su.obvaza.discountmanager.views.CardListViewTest.openCards;
import static su.obvaza.discountmanager.views.CardListViewTest.spinUntil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.junit.runner.RunWith;

import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.dialogs.cards.CardBasicEditPanel;
import su.obvaza.yuki.action.DirectoryEditActionGroup;

/** The card reader on a serial port puts the number it reads into the card dialog. */
@RunWith(PlatformTestRunner.class)
public class CardReaderDialogTest {

	@Test
	public void readerLineFillsTheNumberOfTheCardDialog() throws Exception {
		// Starts at 80 and takes the first /dev/ttyUSB name with no file, so the link does not
		// collide with an existing device.
		int n = 80;
		while (new File("/dev/ttyUSB" + n).exists()) {
			n++;
		}
		final String port = "/dev/ttyUSB" + n;
		File dir = Files.createTempDirectory("reader").toFile();
		final File device = new File(dir, "reader");
		// a pseudo-terminal pair: the program's port, and the end a reader writes into
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port,
				"pty,raw,echo=0,link=" + device).start();
		try {
			// Waits up to 100 × 50 ms, or 5 seconds, for socat to create both links.
			for (int i = 0; i < 100 && !(new File(port).exists() && device.exists()); i++) {
				Thread.sleep(50);
			}
			System.setProperty("reader.enabled", "true");
			System.setProperty("reader.portName", port);
			// The mask's group keeps what lies between the square brackets: for the line written
			// below it yields 79475b5e.
			System.setProperty("reader.mask", ".*\\[(.*)\\].*");
			// The port provider's discovery must list the linked port before the dialog opens.
			assertTrue(new CommPortProvider().discovering().contains(port));
			UI.call(new Callable<Void>() {
				public Void call() throws Exception {
					UI.onNextShell(new UI.ShellAction() {
						public void run(Shell shell) throws Exception {
							// The first Text under the card's basic edit panel is taken as the
							// number field.
							final Text number = UI.find(UI.find(shell, CardBasicEditPanel.class).get(0), Text.class).get(0);
							// The write runs on its own thread so that this action can go on to
							// wait with spinUntil while the line arrives.
							new Thread() {
								public void run() {
									try (OutputStream out = new FileOutputStream(device)) {
										out.write("14:40:20 - Found Card Type: 08 (S50) UID: [79475b5e]\n".getBytes(StandardCharsets.US_ASCII));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}.start();
							spinUntil(new Callable<Boolean>() {
								public Boolean call() {
									return !number.getText().isEmpty();
								}
							});
							assertEquals("79475b5e", number.getText());
							UI.press(shell, IDialogConstants.CANCEL_LABEL);
						}
					});
					// The card view's add action opens the dialog answered above; backToMain then
					// leaves the card perspective.
					action(openCards(), DirectoryEditActionGroup.ADD_ID).run();
					backToMain();
					return null;
				}
			});
			UI.checkDialogs();
		} finally {
			System.clearProperty("reader.enabled");
			System.clearProperty("reader.portName");
			System.clearProperty("reader.mask");
			// destroy is followed by waitFor, so socat has exited before the temporary files are
			// deleted.
			socat.destroy();
			socat.waitFor();
			device.delete();
			dir.delete();
		}
	}
}
