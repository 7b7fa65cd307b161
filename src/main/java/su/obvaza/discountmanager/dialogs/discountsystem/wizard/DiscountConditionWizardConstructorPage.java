/*
 * Hosts the condition constructor panel for the given discount and tree processor. The panel
 * reports its state through two actions that switch the page between complete and incomplete.
 * getDiscountCondition invokes the panel's okPressed and then reads the condition the panel holds.
 * The wizard calls it both when moving to the check page and when finishing from this page.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.wizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import su.obvaza.discountmanager.dialogs.discountsystem.DiscountConditionConstructorPanel;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.yuki.discount.condition.constructor.dao.ConstructorTreeProcessor;

public class DiscountConditionWizardConstructorPage extends WizardPage {
	private Discount discount;
	private ConstructorTreeProcessor treeProcessor;
	
	private DiscountConditionConstructorPanel panel;
	
	protected DiscountConditionWizardConstructorPage(String pageName, Discount discount, ConstructorTreeProcessor treeProcessor) {
		super(pageName);
		setTitle(pageName);
		this.discount = discount;
		this.treeProcessor = treeProcessor;
	}

	@Override
	public void createControl(Composite parent) {
		Composite main = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(10, 10).applyTo(main);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(main);
		
		panel = new DiscountConditionConstructorPanel(main, SWT.NONE, discount, null, treeProcessor);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(panel);
		// The panel runs these actions where it would enable or disable its buttons; here they set
		// page completeness instead, so the wizard's navigation follows the same state.
		panel.setEnableButtons(new Action() {
			@Override
			public void run() {
				setPageComplete(true);
			}
		});
		panel.setDisableButtons(new Action() {
			@Override
			public void run() {
				setPageComplete(false);
			}
		});
		
		setControl(main);
		// Starts complete; the panel's disable action can later turn this off.
		setPageComplete(true);
	}
	
	/**
	 * okPressed is invoked on every call, before the panel's condition is read, so each call goes
	 * through the panel's own confirm step.
	 */
	public DiscountCondition getDiscountCondition() {
		panel.okPressed();
		return panel.getDiscountCondition();
	}
}
