package su.obvaza.discountmanager;

import java.util.concurrent.Callable;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * For tests run by PlatformTestRunner: waits for the program's workbench window and runs code on its
 * UI thread, handing back the result or the failure.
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
}
