/*
 * Shows the condition built on the constructor page for a last look: the description is editable
 * and the condition text is read-only. The wizard calls display with the built condition before
 * this page appears. performFinish calls getCondition, which writes the edited description back
 * into that same condition object.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.wizard;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;

public class DiscountConditionWizardCheckConstructorPage extends WizardPage {
	private DiscountCondition condition;
	
	private Text descText;
	private Text condText;
	
	protected DiscountConditionWizardCheckConstructorPage(String pageName) {
		super(pageName);
		setTitle(pageName);
	}

	@Override
	public void createControl(Composite parent) {
		Composite main = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(10, 10).applyTo(main);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(main);
		
		Label descLabel = new Label(main, SWT.NONE);
		descLabel.setText("Описание");
		
		descText = new Text(main, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(descText);
		
		Label condLabel = new Label(main, SWT.NONE);
		condLabel.setText("Условие");
		
		condText = new Text(main, SWT.BORDER | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(condText);
		
		setControl(main);
		// Complete from the start, so Finish is offered as soon as the page shows.
		setPageComplete(true);
	}

	/**
	 * Must run after createControl, since it writes into the text fields created there.
	 */
	public void display(DiscountCondition newCondition) {
		this.condition = newCondition;
		descText.setText(newCondition.getDescription());
		condText.setText(newCondition.getCondition());
	}
	
	/**
	 * Returns the object given to display, after overwriting its description with the field's
	 * current text.
	 */
	public DiscountCondition getCondition() {
		condition.setDescription(descText.getText());
		return condition;
	}
}
