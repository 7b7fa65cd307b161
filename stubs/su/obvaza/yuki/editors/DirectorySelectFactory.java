// Stand-in for the maker's library su.obvaza.yuki (directory framework): makes the registered select dialog of a domain class (a generic one when none is registered).
package su.obvaza.yuki.editors;

import java.lang.reflect.Constructor;

import org.eclipse.swt.widgets.Shell;

import su.obvaza.yuki.directory.GuiActivator;

public final class DirectorySelectFactory {

	private DirectorySelectFactory() {
	}

	@SuppressWarnings("unchecked")
	public static <E> AbstractDirectorySelectDialog<E, ?> getSelect(Class<E> clazz, Shell shell, E model,
			DirectorySelectDialogState state) {
		DirectorySelectDialogState dialogState = state == null ? new DirectorySelectDialogState() : state;
		Class<?> selector = GuiActivator.getDefault().getCombinationService().getSelector(clazz);
		if (selector == null || !AbstractDirectorySelectDialog.class.isAssignableFrom(selector)) {
			return new GenericSelectDialog<E>(shell, model, clazz, dialogState);
		}
		try {
			for (Constructor<?> constructor : selector.getConstructors()) {
				Class<?>[] types = constructor.getParameterTypes();
				if (types.length == 3 && types[0] == Shell.class && (model == null || types[1].isInstance(model))
						&& types[2] == DirectorySelectDialogState.class) {
					return (AbstractDirectorySelectDialog<E, ?>) constructor.newInstance(shell, model, dialogState);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Can't create the select dialog " + selector.getName(), e);
		}
		throw new IllegalStateException("The select dialog " + selector.getName()
				+ " has no (Shell, model, DirectorySelectDialogState) constructor");
	}
}
