// Stand-in for the maker's library su.obvaza.yuki (directory framework): picks elements in the select dialog of a class and hands each accepted one to the owner as an ADD event.
package su.obvaza.yuki.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

import su.obvaza.yuki.editors.AbstractDirectorySelectDialog;
import su.obvaza.yuki.editors.CustomValidateSelection;
import su.obvaza.yuki.editors.DirectorySelectDialogState;
import su.obvaza.yuki.editors.DirectorySelectFactory;
import su.obvaza.yuki.model.directory.DirectoryAction;

public class TableViewerSelectAction<T> extends Action implements ISelectionChangedListener {

	private final Class<T> clazz;
	private final PropertyChangeListener owner;
	private final DirectorySelectDialogState state = new DirectorySelectDialogState();
	private T model;
	private CustomValidateSelection selectionValidator;

	public TableViewerSelectAction(Class<T> clazz, PropertyChangeListener owner) {
		this.clazz = clazz;
		this.owner = owner;
		state.setMulti(true);
		setText("Добавить");
		setToolTipText("Добавить");
		if (PlatformUI.isWorkbenchRunning()) {
			setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_ADD));
		}
	}

	/** The model handed to the select dialog. */
	public void setModel(T model) {
		this.model = model;
	}

	/** Check of each chosen element; rejected ones are not added. */
	public void setSelectionValidator(CustomValidateSelection selectionValidator) {
		this.selectionValidator = selectionValidator;
	}

	@Override
	public void run() {
		AbstractDirectorySelectDialog<T, ?> dialog = DirectorySelectFactory.getSelect(clazz,
				Display.getCurrent().getActiveShell(), model, state);
		if (dialog.open() != Window.OK) {
			return;
		}
		List<T> chosen = dialog.getListModel();
		if (chosen == null) {
			return;
		}
		for (T element : chosen) {
			if (selectionValidator == null || selectionValidator.validate(element)) {
				owner.propertyChange(new PropertyChangeEvent(this, DirectoryAction.ADD.toString(), null, element));
			}
		}
	}

	/** Adding does not depend on the selection of the table. */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
	}
}
