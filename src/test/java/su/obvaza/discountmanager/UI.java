package su.obvaza.discountmanager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/**
 * For tests run by PlatformTestRunner: waits for the program's workbench window and runs code on its
 * UI thread, handing back the result or the failure; answers the dialogs that the code opens.
 */
public final class UI {

	private UI() {
	}

	public static <T> T call(final Callable<T> code) throws Exception {
		long end = System.currentTimeMillis() + 120000;
		while (!PlatformUI.isWorkbenchRunning() || !windowOpen()) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("the workbench did not open");
			}
			Thread.sleep(200);
		}
		final Object[] result = new Object[2];
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				try {
					result[0] = code.call();
				} catch (Throwable e) {
					result[1] = e;
				}
			}
		});
		if (result[1] instanceof Exception) {
			throw (Exception) result[1];
		}
		if (result[1] instanceof Error) {
			throw (Error) result[1];
		}
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	private static boolean windowOpen() {
		final boolean[] open = new boolean[1];
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				open[0] = PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0
						&& PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage() != null;
			}
		});
		return open[0];
	}

	/** What a test does with a dialog that the code under test opens. */
	public interface ShellAction {
		void run(Shell shell) throws Exception;
	}

	private static final List<Throwable> dialogFailures = new ArrayList<Throwable>();

	/**
	 * Runs the action on the UI thread as soon as a shell that is not open now shows up, e.g. a
	 * modal dialog opened by the next call; call it before the code that opens the dialog.
	 */
	public static void onNextShell(final ShellAction action) {
		final Display display = Display.getDefault();
		final List<Shell> before = Arrays.asList(display.getShells());
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && !before.contains(shell)) {
						try {
							action.run(shell);
						} catch (Throwable e) {
							dialogFailures.add(e);
							shell.close();
						}
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	/** Fails with what went wrong in a dialog action since the last check. */
	public static void checkDialogs() throws Exception {
		if (!dialogFailures.isEmpty()) {
			Throwable e = dialogFailures.remove(0);
			dialogFailures.clear();
			throw new AssertionError("in a dialog: " + e, e);
		}
	}

	/** The controls of the given type under the composite, in the order of the widget tree. */
	public static <T extends Control> List<T> find(Composite composite, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control control : composite.getChildren()) {
			if (type.isInstance(control)) {
				found.add(type.cast(control));
			}
			if (control instanceof Composite) {
				found.addAll(find((Composite) control, type));
			}
		}
		return found;
	}

	/** Presses the button with this text (mnemonic marks ignored) under the composite. */
	public static void press(Composite composite, String text) {
		for (Button button : find(composite, Button.class)) {
			if (button.getText().replace("&", "").equals(text)) {
				if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
					button.setSelection(!button.getSelection());
				}
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Selects the tab with this text under the composite, as a click does (lazy tabs get built). */
	public static TabItem tab(Composite composite, String text) {
		for (TabFolder folder : find(composite, TabFolder.class)) {
			for (TabItem item : folder.getItems()) {
				if (item.getText().equals(text)) {
					folder.setSelection(item);
					Event e = new Event();
					e.item = item;
					folder.notifyListeners(SWT.Selection, e);
					return item;
				}
			}
		}
		throw new AssertionError("no tab " + text);
	}

	/** Selects the row and opens it, as a double click does. */
	public static void doubleClick(Table table, int row) {
		TableItem item = table.getItem(row);
		table.setSelection(row);
		Event event = new Event();
		event.item = item;
		table.notifyListeners(SWT.Selection, event);
		event = new Event();
		event.item = item;
		table.notifyListeners(SWT.DefaultSelection, event);
	}

	/** Runs the event loop until the queue is empty. */
	public static void flush() {
		while (Display.getCurrent().readAndDispatch()) {
		}
	}

	/**
	 * Answers the next native (GTK) file chooser, which is no SWT shell, with this file, as a user
	 * picks it and presses the default button; call it before the code that opens the chooser.
	 */
	public static void answerFileChooser(final File file) {
		final Display display = Display.getDefault();
		display.timerExec(300, new Runnable() {
					public void run() {
				long chooser = 0;
				long list = GTK.gtk_window_list_toplevels();
				for (long l = list; l != 0; l = OS.g_list_next(l)) {
					long window = OS.g_list_data(l);
					if (GTK.gtk_widget_get_visible(window) && "GtkFileChooserDialog".equals(string(OS.G_OBJECT_TYPE_NAME(window)))) {
						chooser = window;
					}
				}
				OS.g_list_free(list);
				if (chooser != 0) {
					long chosen = GTK3.gtk_file_chooser_get_filename(chooser);
					String current = chosen == 0 ? null : string(chosen);
					if (chosen != 0) {
						OS.g_free(chosen);
					}
					if (file.getAbsolutePath().equals(current)) {
						GTK3.gtk_window_activate_default(chooser);
						return;
					}
					byte[] path = Converter.wcsToMbcs(file.getAbsolutePath(), true);
					long buffer = OS.g_malloc(path.length);
					C.memmove(buffer, path, path.length);
					GTK3.gtk_file_chooser_set_filename(chooser, buffer);
					OS.g_free(buffer);
					if (!file.exists()) {
						GTK.gtk_file_chooser_set_current_name(chooser, Converter.wcsToMbcs(file.getName(), true));
					}
				}
				display.timerExec(300, this);
			}
		});
	}

	private static String string(long pointer) {
		int length = C.strlen(pointer);
		byte[] bytes = new byte[length];
		C.memmove(bytes, pointer, length);
		return new String(Converter.mbcsToWcs(bytes));
	}
}
