// Stand-in for the maker's library su.obvaza.yuki (directory framework): the add/edit/copy dialog of a domain object; saves it through its data model.
package su.obvaza.yuki.editors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.yuki.directory.GuiActivator;
import su.obvaza.yuki.model.directory.DirectoryAction;
import su.obvaza.yuki.model.directory.DirectoryEditModel;
import su.obvaza.yuki.model.directory.DirectoryModel;
import su.obvaza.yuki.model.directory.DirectoryModelFactory;

public abstract class DirectoryEditDialog<T> extends TitleAreaDialog implements ParentDialog {

	private static final Logger log = LoggerFactory.getLogger(DirectoryEditDialog.class);

	/** Id of the button that saves and keeps the dialog open. */
	public static final int SAVE_ID = IDialogConstants.CLIENT_ID + 1;

	private final T oldModel;
	private DialogMode dialogMode;
	private EditorComposite<T> editPanel;
	private DirectoryEditModel<T> directoryEditModel;
	private ParentDialog parentDialog;

	public DirectoryEditDialog(Shell parentShell, T model, DialogMode dialogMode) {
		super(parentShell);
		this.oldModel = model;
		this.dialogMode = dialogMode == null ? DialogMode.UNKNOWN : dialogMode;
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
	}

	/** Creates the edit panel (with its widgets) for the working model. */
	protected abstract EditorComposite<T> getEditPanel(Composite parent, T model);

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		T working = dialogMode == DialogMode.CREATE ? oldModel : ModelCopier.copy(oldModel, dialogMode == DialogMode.COPY);
		editPanel = getEditPanel(area, working);
		editPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		editPanel.applyRights();
		if (dialogMode == DialogMode.CREATE) {
			editPanel.initDefault(editPanel.getModel());
		}
		editPanel.bindValues();
		return area;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(dialogMode == DialogMode.UPDATE ? "Редактирование" : "Добавление");
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createSaveButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true, true);
		createSaveButton(parent, SAVE_ID, "Сохранить", false, false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/** A button that saves (and closes when asked); its id is kept in the widget's data. */
	private Button createSaveButton(Composite parent, int id, String label, boolean defaultButton, final boolean close) {
		((GridLayout) parent.getLayout()).numColumns++;
		Button button = new Button(parent, SWT.PUSH);
		button.setText(label);
		button.setFont(parent.getFont());
		button.setData(Integer.valueOf(id));
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				saveAction(e, close);
			}
		});
		if (defaultButton) {
			Shell shell = parent.getShell();
			if (shell != null) {
				shell.setDefaultButton(button);
			}
		}
		setButtonLayoutData(button);
		return button;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == SAVE_ID) {
			return;
		}
		super.buttonPressed(buttonId);
	}

	/** Saves the working model through the data model; closes the dialog afterwards when asked. */
	public void saveAction(SelectionEvent event, boolean closeAfterSave) {
		T model = getActualModel();
		DirectoryEditModel<T> editModel = getDirectoryEditModel();
		try {
			doWithDomain(model, dialogMode);
			T saved;
			if (dialogMode == DialogMode.UPDATE) {
				saved = editModel.update(model);
				editModel.firePropertyChange(DirectoryAction.UPDATE, oldModel, saved);
			} else {
				saved = editModel.save(model);
				editModel.firePropertyChange(DirectoryAction.ADD, null, saved);
			}
			if (editModel instanceof DirectoryModel) {
				((DirectoryModel<T>) editModel).cascadeRefresh();
			}
			// the edited object itself: it keeps what the stored copy lacks (e.g. a client's additional info)
			doAfterSave(model, dialogMode);
			// a second save of the same dialog updates what the first one stored
			dialogMode = DialogMode.UPDATE;
			setErrorMessage(null);
		} catch (Exception e) {
			log.error("Can't save {}", model, e);
			setErrorMessage("Не удалось сохранить: " + (e.getMessage() == null ? e.toString() : e.getMessage()));
			return;
		}
		if (closeAfterSave) {
			buttonPressed((Integer) event.widget.getData());
		}
	}

	/** Called with the working model before it is saved. */
	protected void doWithDomain(T domain, DialogMode dialogMode) {
	}

	/** Called with the working model after it was saved. */
	protected void doAfterSave(T domain, DialogMode dialogMode) {
	}

	public void setTitle(String editTitle, String createTitle) {
		setTitle(dialogMode == DialogMode.UPDATE ? editTitle : createTitle);
	}

	public void setMessage(String editMessage, String createMessage, int type) {
		setMessage(dialogMode == DialogMode.UPDATE ? editMessage : createMessage, type);
	}

	/** The model being edited: the panel's working model, or the given model before the panel exists. */
	public T getActualModel() {
		return editPanel != null ? editPanel.getActualModel() : oldModel;
	}

	/** The model the dialog was opened with. */
	public T getOldModel() {
		return oldModel;
	}

	public DialogMode getDialogMode() {
		return dialogMode;
	}

	protected EditorComposite<T> getPanel() {
		return editPanel;
	}

	/** Replaces the shared data model of the class for saving (and its events). */
	public void setDirectoryEditModel(DirectoryEditModel<T> directoryEditModel) {
		this.directoryEditModel = directoryEditModel;
	}

	@SuppressWarnings("unchecked")
	public DirectoryEditModel<T> getDirectoryEditModel() {
		if (directoryEditModel == null) {
			Object model = oldModel != null ? oldModel : getActualModel();
			Class<?> domain = GuiActivator.getDefault().getCombinationService().getDomainClass(
					su.obvaza.yuki.model.directory.DirectoryStore.getRealClass(model));
			directoryEditModel = (DirectoryEditModel<T>) DirectoryModelFactory.getModel(domain);
		}
		return directoryEditModel;
	}

	@Override
	public ParentDialog getParentDialog() {
		return parentDialog;
	}

	@Override
	public void setParentDialog(ParentDialog parentDialog) {
		this.parentDialog = parentDialog;
	}
}
