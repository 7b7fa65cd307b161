// Stand-in for the maker's library su.obvaza.yuki (directory framework): opens the registered editor of a domain class (a generic one when none is registered).
package su.obvaza.yuki.editors;

import java.lang.reflect.Constructor;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.LibActivator;
import su.obvaza.yuki.directory.GuiActivator;

public final class DirectoryEditorFactory {

	private static final Logger log = LoggerFactory.getLogger(DirectoryEditorFactory.class);

	private DirectoryEditorFactory() {
	}

	/**
	 * The editor dialog of the class for the model (a new element when the model is null), not opened yet; null
	 * when the class's registered editor is no dialog.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Dialog getEditor(Class<?> clazz, IWorkbenchWindow window, Object model, DialogMode mode) {
		Shell shell = window == null ? null : window.getShell();
		if (model == null) {
			model = LibActivator.getDefault().getActualClassResolver().getInstance(clazz);
		}
		Class<?> editor = GuiActivator.getDefault().getCombinationService().getEditor(clazz);
		if (editor == null) {
			return new GenericEditDialog(shell, model, mode);
		}
		if (!Dialog.class.isAssignableFrom(editor)) {
			log.warn("The editor {} of {} is no dialog", editor.getName(), clazz.getName());
			return null;
		}
		try {
			for (Constructor<?> constructor : editor.getConstructors()) {
				Class<?>[] types = constructor.getParameterTypes();
				if (types.length == 3 && types[0] == Shell.class && types[1].isInstance(model)
						&& types[2] == DialogMode.class) {
					return (Dialog) constructor.newInstance(shell, model, mode);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Can't create the editor " + editor.getName(), e);
		}
		throw new IllegalStateException("The editor " + editor.getName() + " has no (Shell, model, DialogMode) constructor");
	}
}
