/*
 * Opens a directory selection dialog for a given entity class and returns what the user picked.
 * Both helpers build a DirectorySelectDialogState and get the dialog from DirectorySelectFactory
 * under the currently active shell. They return null when the dialog is not closed with OK or
 * yields no model, so callers treat null as no change.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import java.util.List;

import org.eclipse.swt.widgets.Display;

import ru.selnedor.cashadmin.utils.ObvazaFilter;

import su.obvaza.yuki.editors.AbstractDirectorySelectDialog;
import su.obvaza.yuki.editors.DirectorySelectDialogState;
import su.obvaza.yuki.editors.DirectorySelectFactory;

public class DiscountConditionEntitySelectControl {
	protected <E> E selectSingle(Class<E> clazz) {
		final DirectorySelectDialogState dialogState = new DirectorySelectDialogState();
		dialogState.setMulti(false);
		// Needs a current Display with an active shell, so it must be called on the UI thread, as
		// the button listeners do.
		final AbstractDirectorySelectDialog<E, ?> selectDialog = DirectorySelectFactory.getSelect(clazz, Display.getCurrent().getActiveShell(), null, dialogState);
		if (selectDialog.open() == org.eclipse.jface.dialogs.IDialogConstants.OK_ID) {
			final E model = selectDialog.getModel();
			if (model != null) {
				return model;
			}
		}
		return null;
	}
	
	protected <E> List<E> selectMulti(Class<E> clazz, E existsClient, ObvazaFilter<E> additionalFilter) {
		final DirectorySelectDialogState dialogState = new DirectorySelectDialogState();
		dialogState.setMulti(true);
		dialogState.setAdditionalFilter(additionalFilter);
		// existsClient and additionalFilter are passed through to the factory and the dialog state
		// as given, and either may be null.
		final AbstractDirectorySelectDialog<E, ?> selectDialog = DirectorySelectFactory.getSelect(clazz, Display.getCurrent().getActiveShell(), existsClient, dialogState);
		if (selectDialog.open() == org.eclipse.jface.dialogs.IDialogConstants.OK_ID) {
			final List<E> modelList = selectDialog.getListModel();
			if (modelList != null) {
				return modelList;
			}
		}
		return null;
	}
	
	/**
	 * Shorthand with no preselected entity and no extra filter.
	 */
	protected <E> List<E> selectMulti(Class<E> clazz) {
		return selectMulti(clazz, null, null);
	}
}
