/*
 * Message dialog with a fixed set of five answer buttons whose return code is the pressed button's
 * IDialogConstants id, so open() returns one of YES_ID, YES_TO_ALL_ID, NO_ID, NO_TO_ALL_ID or
 * CANCEL_ID rather than a label index.
 */
package su.obvaza.discountmanager.handlers.cards;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ConfirmDialog extends MessageDialog {

	public ConfirmDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		createMessageArea(parent);

		// Below the message, a composite spanning two grid columns and filling the space holds an
		// empty label.
		Composite composite = new Composite(parent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		composite.setLayoutData(data);
		composite.setLayout(new FillLayout());

		new Label(composite, SWT.LEFT);

		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Buttons are created with IDialogConstants ids, independent of the labels passed to the
		// constructor; in JFace each true default flag makes that button the shell default, so the
		// last such one created, Cancel, ends as default.
		createButton(parent, IDialogConstants.YES_ID, "Да", true);
		createButton(parent, IDialogConstants.YES_TO_ALL_ID, "Да для всех", true);
		createButton(parent, IDialogConstants.NO_ID, "Нет", false);
		createButton(parent, IDialogConstants.NO_TO_ALL_ID, "Нет для всех", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "Отмена", true);
	}

	/**
	 * Handles a button press by setting the return code to the button id and
	 * closing the dialog.
	 *
	 * @param buttonId
	 *            the id of the button that was pressed (see
	 *            <code>IDialogConstants.*_ID</code> constants)
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		setReturnCode(buttonId);
		close();
	}

}
