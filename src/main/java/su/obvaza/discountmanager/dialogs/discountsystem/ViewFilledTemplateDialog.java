/*
 * Shows a resizable dialog with an editable description and a read-only condition taken from a
 * DiscountCondition. On OK the edited description is stored and returned by getDescription, and
 * the condition object itself is not changed. If the dialog is cancelled, getDescription stays
 * null.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;

public class ViewFilledTemplateDialog extends Dialog {

	private DiscountCondition condition;
	private String title;
	private String description;
	private Text descriptionTxt;

	/**
	 * Protected, so it can only be created from this package or a subclass.
	 */
	protected ViewFilledTemplateDialog(Shell parentShell, DiscountCondition condition, String title) {
		super(parentShell);
		this.condition = condition;
		this.title = title;
	}


	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, Dialog.OK, IDialogConstants.OK_LABEL, true);
		createButton(parent, Dialog.CANCEL, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(500,150);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The minimum equals the initial size of 500 by 150, so the user can enlarge the dialog
		// but not shrink it below its opening size.
		newShell.setMinimumSize(500, 150);
		newShell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite mainPanel = new Composite(parent,SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).margins(10,10).applyTo(mainPanel);
		GridDataFactory.fillDefaults().grab(true,true).applyTo(mainPanel);

		Label descLabel = new Label(mainPanel,SWT.NONE);
		descLabel.setText("Описание");
		GridDataFactory.fillDefaults().applyTo(descLabel);

		descriptionTxt = new Text(mainPanel,SWT.BORDER);
		// SWT's setText rejects null, so a condition with no description or condition text fails
		// here.
		descriptionTxt.setText(condition.getDescription());
		GridDataFactory.fillDefaults().grab(true,false).applyTo(descriptionTxt);

		Label condLabel = new Label(mainPanel,SWT.NONE);
		condLabel.setText("Условие");
		GridDataFactory.fillDefaults().applyTo(condLabel);

		Text conditionText = new Text(mainPanel,SWT.READ_ONLY|SWT.BORDER);
		conditionText.setText(condition.getCondition());
		GridDataFactory.fillDefaults().grab(true,false).applyTo(conditionText);

		return mainPanel;
	}

	@Override
	protected void okPressed() {
		// The text is read before super.okPressed closes the dialog, because the widget is
		// disposed afterwards.
		description = descriptionTxt.getText();
		super.okPressed();
	}

	public String getDescription() {
		return description;
	}
}
