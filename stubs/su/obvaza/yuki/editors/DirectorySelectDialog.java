// Stand-in for the maker's library su.obvaza.yuki (directory framework): a select dialog showing a table panel of the class; the subclass builds the panel and its providers.
package su.obvaza.yuki.editors;

import java.util.List;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

import su.obvaza.yuki.action.DirectoryRefreshAction;
import su.obvaza.yuki.view.DirectoryTableViewPanel;
import su.obvaza.yuki.view.DirectoryViewPanel;
import su.obvaza.yuki.view.ExtendedColumn;

public class DirectorySelectDialog<T> extends AbstractDirectorySelectDialog<T, DirectoryViewPanel<T>> {

	private DirectoryViewPanel<T> viewPanel;

	public DirectorySelectDialog(Shell parentShell, T model, Class<T> clazz, DirectorySelectDialogState selectDialogState) {
		super(parentShell, model, clazz, selectDialogState);
	}

	/** A toolbar above the list, with the refresh action; the caller adds its own actions. */
	public ToolBarManager makeToolBar(Composite parent) {
		ToolBar toolBar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ToolBarManager manager = new ToolBarManager(toolBar);
		manager.add(new DirectoryRefreshAction<T>(getClazz()));
		manager.update(true);
		return manager;
	}

	/** Lays out the panel the subclass made (it is called last by the subclasses). */
	@Override
	protected Control createDialogArea(Composite parent) {
		if (viewPanel != null) {
			viewPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
		return parent;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		updateOkButton(getViewer() == null ? null : getViewer().getSelection());
	}

	/** The OK button follows the selection of the list. */
	protected void makeListener() {
		getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				updateOkButton(event.getSelection());
			}
		});
	}

	private void updateOkButton(ISelection selection) {
		Button ok = getButton(IDialogConstants.OK_ID);
		if (ok != null && !ok.isDisposed()) {
			ok.setEnabled(selection != null && !selection.isEmpty());
		}
	}

	/** Takes the selection as the result and closes the dialog with OK. */
	protected void doOk(ISelection selection) {
		if (selection == null || selection.isEmpty()) {
			return;
		}
		storeSelection(selection);
		setReturnCode(OK);
		close();
	}

	@Override
	protected void okPressed() {
		storeSelection(getViewer().getSelection());
		super.okPressed();
	}

	public void setViewPanel(DirectoryViewPanel<T> viewPanel) {
		this.viewPanel = viewPanel;
	}

	@Override
	public DirectoryViewPanel<T> getViewPanel() {
		return viewPanel;
	}

	public TableViewer getViewer() {
		return viewPanel == null ? null : (TableViewer) viewPanel.getViewer();
	}

	@SuppressWarnings("unchecked")
	public List<ExtendedColumn> getColumns() {
		return ((DirectoryTableViewPanel<T>) viewPanel).getColumns();
	}
}
