/*
 * Final check page of the template route. It receives the condition built from the filled template
 * through display. It shows the description in an editable field and the condition expression
 * read-only. getCondition returns that same condition with any description edits applied.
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

public class DiscountConditionWizardCheckFilledTemplatePage extends WizardPage {
	private DiscountCondition condition;
	
	private Text descText;
	private Text condText;
	
	protected DiscountConditionWizardCheckFilledTemplatePage(String pageName) {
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
		
		// Read-only, so the expression produced from the template can be seen here but changed
		// only by going back to the fill page.
		condText = new Text(main, SWT.BORDER | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(condText);
		
		setControl(main);
		// Complete at once, so Finish is available without further input.
		setPageComplete(true);
	}

	/**
	 * Called from the wizard's getNextPage each time the user moves forward from the fill page,
	 * replacing the previously shown condition.
	 */
	public void display(DiscountCondition newCondition) {
		this.condition = newCondition;
		descText.setText(newCondition.getDescription());
		condText.setText(newCondition.getCondition());
	}
	
	/**
	 * The description typed here replaces the one the fill page built from the template
	 * specification.
	 */
	public DiscountCondition getCondition() {
		condition.setDescription(descText.getText());
		return condition;
	}
}
