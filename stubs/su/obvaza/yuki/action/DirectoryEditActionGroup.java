// Stand-in for the maker's library su.obvaza.yuki (directory framework): the toolbar actions of a list view (add, edit, copy, remove, refresh and the view's own actions).
package su.obvaza.yuki.action;

import java.util.ArrayList;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionGroup;

import ru.selnedor.cashadmin.LibActivator;
import su.obvaza.yuki.editors.DialogMode;
import su.obvaza.yuki.editors.DirectoryEditorFactory;

public class DirectoryEditActionGroup<P> extends ActionGroup {

	public static final String ADD_ID = "ru.selnedor.artixadmin.action.DirectoryAddAction";
	public static final String EDIT_ID = "ru.selnedor.artixadmin.action.DirectoryEditAction";
	public static final String COPY_ID = "ru.selnedor.artixadmin.action.DirectoryCopyAction";

	private final Class<P> pojoClass;
	/** Standard actions by id, in toolbar order. */
	private final Map<String, IAction> standardActions = new LinkedHashMap<String, IAction>();
	private final List<IAction> customActions;
	private boolean editGroupEnabled = true;
	private IWorkbenchWindow window;
	private ISelection selection;

	public DirectoryEditActionGroup(Class<P> pojoClass) {
		this(pojoClass, new ArrayList<IAction>());
	}

	public DirectoryEditActionGroup(Class<P> pojoClass, List<IAction> customActions) {
		this.pojoClass = pojoClass;
		this.customActions = customActions == null ? new ArrayList<IAction>() : customActions;
		standardActions.put(ADD_ID, new EditorAction(ADD_ID, "Добавить", ISharedImages.IMG_OBJ_ADD, DialogMode.CREATE));
		standardActions.put(EDIT_ID, new EditorAction(EDIT_ID, "Изменить", ISharedImages.IMG_OBJ_FILE, DialogMode.UPDATE));
		standardActions.put(COPY_ID, new EditorAction(COPY_ID, "Копировать", ISharedImages.IMG_TOOL_COPY, DialogMode.COPY));
		IAction remove = createRemoveAction(pojoClass);
		if (remove != null) {
			standardActions.put(DirectoryRemoveAction.ID, remove);
		}
		standardActions.put(DirectoryRefreshAction.ID, new DirectoryRefreshAction<P>(pojoClass));
	}

	/** The remove action of the group. */
	protected IAction createRemoveAction(Class<P> pojoClass) {
		return new DirectoryRemoveAction<P>(pojoClass);
	}

	/** Leaves the standard actions with these ids out of the group. */
	public DirectoryEditActionGroup<P> removeAction(String... ids) {
		for (String id : ids) {
			standardActions.remove(id);
		}
		return this;
	}

	/** Adds the extra action after the others (used by subclasses). */
	protected void addStandardAction(String id, IAction action) {
		standardActions.put(id, action);
	}

	public Class<P> getPojoClass() {
		return pojoClass;
	}

	@Override
	public void fillActionBars(IActionBars actionBars) {
		IToolBarManager toolBar = actionBars.getToolBarManager();
		for (IAction action : standardActions.values()) {
			toolBar.add(action);
		}
		for (IAction action : customActions) {
			if (action != null) {
				toolBar.add(action);
			}
		}
		actionBars.updateActionBars();
		updateEnablement();
	}

	/** Switches the standard add, edit, copy and remove actions on or off. */
	public void setEnabledEditGroupActions(boolean enabled) {
		this.editGroupEnabled = enabled;
		updateEnablement();
	}

	/** Connects the group to the window and the viewer of its view (selection of the rows). */
	public void connect(IWorkbenchWindow window, StructuredViewer viewer) {
		this.window = window;
		for (IAction action : standardActions.values()) {
			if (action instanceof DirectoryRemoveAction) {
				((DirectoryRemoveAction<?>) action).window = window;
			}
		}
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				selection = event.getSelection();
				updateEnablement();
			}
		});
		updateEnablement();
	}

	private void updateEnablement() {
		boolean selected = selection != null && !selection.isEmpty();
		for (Map.Entry<String, IAction> entry : standardActions.entrySet()) {
			String id = entry.getKey();
			// refresh and export work on all rows, without a selection
			if (!ADD_ID.equals(id) && !EDIT_ID.equals(id) && !COPY_ID.equals(id) && !DirectoryRemoveAction.ID.equals(id)) {
				continue;
			}
			entry.getValue().setEnabled(editGroupEnabled && (ADD_ID.equals(id) || selected));
		}
		for (IAction action : customActions) {
			if (action instanceof SecurityActionImpl && ((SecurityActionImpl<?>) action).isNeedsSelection()) {
				action.setEnabled(selected);
			}
		}
	}

	/** Opens the editor of the class: a new element, or the selected one to edit or copy. */
	private class EditorAction extends Action {

		private final DialogMode mode;

		EditorAction(String id, String text, String image, DialogMode mode) {
			this.mode = mode;
			setId(id);
			setText(text);
			setToolTipText(text);
			if (PlatformUI.isWorkbenchRunning()) {
				setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(image));
			}
		}

		@Override
		public void run() {
			Object model;
			if (mode == DialogMode.CREATE) {
				model = LibActivator.getDefault().getActualClassResolver().getInstance(pojoClass);
			} else {
				if (!(selection instanceof IStructuredSelection) || selection.isEmpty()) {
					return;
				}
				model = ((IStructuredSelection) selection).getFirstElement();
			}
			IWorkbenchWindow w = window != null ? window : PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			Dialog dialog = DirectoryEditorFactory.getEditor(pojoClass, w, model, mode);
			if (dialog != null) {
				dialog.open();
			}
		}
	}

	@Override
	public void dispose() {
		standardActions.clear();
		super.dispose();
	}

}
