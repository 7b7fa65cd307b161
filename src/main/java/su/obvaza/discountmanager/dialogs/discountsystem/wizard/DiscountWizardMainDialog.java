/*
 * Dialog that assembles a new Discount step by step with three nested JFace wizards, each paired
 * with a panel that shows the current state. All panels and wizards share one Discount object: a
 * wizard changes it, and on OK the matching panel is refreshed to show the change. The steps are
 * gated in order. The condition button is enabled only after the property wizard finishes with OK,
 * and the result button only after the condition wizard does.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.wizard;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import su.obvaza.discountmanager.dialogs.SystemTitleAreaDialog;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.yuki.editors.DialogMode;

public class DiscountWizardMainDialog extends SystemTitleAreaDialog {

	/**
	 * Created fresh in createDialogArea, so it stays null until the dialog area is built.
	 */
	private Discount discount;

	/**
	 * Kept as a field because the property wizard's listener enables it later.
	 */
	private Button conditionWizard;

	/**
	 * A field so the condition listener can reach it. It is assigned further down in
	 * createDialogArea, before any click can happen.
	 */
	private Button resultWizard;

	public DiscountWizardMainDialog(Shell parentShell) {
		super(parentShell);
		setTitle("Скидка");
	}

	public DiscountWizardMainDialog(final Shell parentShell, DialogMode dialogMode) {
		super(parentShell, dialogMode, null);
		setTitle("Скидка");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {

		// Starts with a placeholder name, which the property panel shows until the property wizard
		// sets a real one.
		discount = new Discount("<не указано>");

		Composite main = new Composite(parent, SWT.NONE);

		// Two columns: each row pairs a panel on the left with its wizard button on the right.
		GridLayoutFactory.fillDefaults().numColumns(2).margins(10, 10).applyTo(main);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(main);

		final DiscountWizardPropertyPanel propPanel = new DiscountWizardPropertyPanel(main, SWT.BORDER, discount);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(propPanel);

		
		Button propertyWizard = new Button(main, SWT.PUSH);
		propertyWizard.setText("PropWiz");
		propertyWizard.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				WizardDialog dialog = new WizardDialog(getShell(), new DiscountPropertyWizard(discount));
				// A return code of 0 is Window.OK, so Cancel leaves the panel as it was and does
				// not unlock the next step.
				if (dialog.open() == 0) {
					propPanel.refresh();
					conditionWizard.setEnabled(true);
				}
			}
		});


		
		
		// Passes the Discount's own condition list, so the table shows whatever the condition
		// wizard adds to it.
		final DiscountWizardConditionPanel condPanel = new DiscountWizardConditionPanel(main, SWT.NONE, discount.getDiscountConditions());
		GridDataFactory.fillDefaults().grab(true, true).applyTo(condPanel);
		
		
		this.conditionWizard = new Button(main, SWT.PUSH);
		this.conditionWizard.setText("CondWiz");
    this.conditionWizard.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				WizardDialog dialog = new WizardDialog(getShell(), new DiscountConditionListWizard(discount));
				if (dialog.open() == 0) {
					condPanel.refresh();
					resultWizard.setEnabled(true);					
				}
			}
		});
    this.conditionWizard.setEnabled(false);
		
		// Two empty labels fill one whole row of the two-column grid, as a spacer between the
		// condition and result rows.
		new Label(main, SWT.NONE);
		new Label(main, SWT.NONE);

		final DiscountWizardResultPanel resultPanel = new DiscountWizardResultPanel(main, SWT.BORDER, discount);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(resultPanel);
		
		
		this.resultWizard = new Button(main, SWT.PUSH);
    this.resultWizard.setText("ResultWiz");
    this.resultWizard.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				WizardDialog dialog = new WizardDialog(getShell(), new DiscountResultWizard(discount));
				if (dialog.open() == 0) {
					resultPanel.refresh();
				}
			}
		});
		// Locked until the condition wizard has finished with OK.
		this.resultWizard.setEnabled(false);
		
		

		return main;
	}


	/**
	 * Returns the Discount the wizards built. It is null if the dialog area was never created.
	 */
	public Discount getDiscount() {
		return discount;
	}

	

}
