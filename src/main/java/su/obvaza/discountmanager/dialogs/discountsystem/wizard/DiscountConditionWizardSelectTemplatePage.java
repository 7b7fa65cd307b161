/*
 * Lists condition templates for the discount in a template panel backed by the given DAO.
 * getTemplate returns the panel's current selection. The wizard reads it when the user moves on,
 * and passes a non-null template to the fill page.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.wizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import su.obvaza.discountmanager.dialogs.discountsystem.DiscountConditionTemplatePanel;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplate;
import su.obvaza.yuki.discount.condition.template.dao.ConditionTemplateDAO;

public class DiscountConditionWizardSelectTemplatePage extends WizardPage {
	private Discount discount;
	private ConditionTemplateDAO discountTemplateDAO;
	
	private DiscountConditionTemplatePanel panel;
	
	protected DiscountConditionWizardSelectTemplatePage(String pageName, Discount discount, ConditionTemplateDAO discountTemplateDAO) {
		super(pageName);
		setTitle(pageName);
		
		this.discount = discount;
		this.discountTemplateDAO = discountTemplateDAO;
	}
	
	@Override
	public void createControl(Composite parent) {
		Composite main = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(10, 10).applyTo(main);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(main);

		// The last argument is passed to the panel as given.
		panel = new DiscountConditionTemplatePanel(main, SWT.NONE, discount, discountTemplateDAO, false);
		panel.setDoubleClickAction(new Action() {
			
		});
		GridDataFactory.fillDefaults().grab(true, true).applyTo(panel);

		setControl(main);
		// Complete from the start, so Next works before any template is chosen; the fill page is
		// then shown without being updated.
		setPageComplete(true);
	}
	
	/**
	 * The wizard treats a null result as no selection and leaves the fill page as it was.
	 */
	public ConditionTemplate getTemplate() {
		return panel.getSelectedTemplate();
	}
}
