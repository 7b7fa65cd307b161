/*
 * A modal, resizable dialog that lists progress messages from a long operation in a scrolling
 * list. Other threads report through addMessage and lastMessage, which post their widget updates
 * to the default display with asyncExec, so the list and buttons are only touched on the UI thread
 * and updates keep the order they were posted in. The lastMessage call ends the sequence by
 * enabling OK and disabling Abort. Pressing Abort calls abortOperation on the supplied operations
 * and then lastMessage. The run method just opens the dialog, and the posted tasks assume open has
 * already created the list and buttons.
 */
package su.obvaza.discountmanager.utils;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;

public class MultiLineDialog extends TitleAreaDialog implements MultiLineMessages, Runnable {
	private MultiLineDialogOperations operations;
	private List list_messages;
	private Button abortButton;
	private Button okButton;

	public MultiLineDialog(MultiLineDialogOperations operations) {
		// The current display exists only on a UI thread, so from any other thread the dialog gets
		// no parent shell.
		super(Display.getCurrent()!=null ? Display.getCurrent().getActiveShell() : null);
		// SWT.CLOSE is left out, so the title bar offers no close button.
		this.setShellStyle(SWT.APPLICATION_MODAL | SWT.RESIZE | SWT.TITLE);
		this.operations=operations;
		this.setHelpAvailable(false);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		FillLayout flayout= new FillLayout(SWT.HORIZONTAL);
		container.setLayout(flayout);
		GridData layoutData= new GridData(GridData.FILL_BOTH);
		container.setLayoutData(layoutData);
		getShell().setText("Выполнение длительной операции...");
		setMessage("При выполнении операции были получены след. сообщения:", IMessageProvider.INFORMATION);
		// FillLayout makes the list take up the whole container, which fills the dialog area.
		list_messages=new List(container,SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		return area;
	}
	
    @Override
	protected void createButtonsForButtonBar(Composite parent) {
        // OK is enabled only after the last message; Abort stops the operation
       okButton = createButton(parent, IDialogConstants.OK_ID,
                IDialogConstants.OK_LABEL, false);
       okButton.setEnabled(false);
       abortButton = createButton(parent, IDialogConstants.ABORT_ID,
                IDialogConstants.ABORT_LABEL, true);
       abortButton.addSelectionListener(new SelectionListener(){

		@Override
		public void widgetSelected(SelectionEvent event) {
		// With no operations object, Abort only ends the message list and swaps the buttons.
		if (operations!=null)operations.abortOperation();
		lastMessage("Выполнение операции прервано!");
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent arg0) {
		}
    	   
       });
    }

	
	@Override
	public void addMessage(final String message) {
		// The list is changed later on the UI thread, so this can be called from a worker thread
		// without blocking it.
		Display.getDefault().asyncExec(new Runnable(){

			@Override
			public void run() {
				list_messages.add(message);
			}
			
		});
	}
	
	@Override
	public void run(){
		open();
	}
	
	public void lastMessage(String message){
		addMessage(message);
		// This task is queued after the one that adds the message, so the buttons change only once
		// the final message is shown.
		Display.getDefault().asyncExec(new Runnable(){

			@Override
			public void run() {
				okButton.setEnabled(true);
				abortButton.setEnabled(false);
			}
			
		});
	}

}
