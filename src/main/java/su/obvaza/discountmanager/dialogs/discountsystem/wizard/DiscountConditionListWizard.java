/*
 * Runs a wizard that adds one new condition to a discount by one of two routes: pick a template
 * and fill in its values, or build the condition in a constructor panel. The first page picks the
 * route. getNextPage then chains either the template list, fill and filled-check pages, or the
 * constructor and constructor-check pages. As the user advances, each page's result is passed into
 * the next page's update or display method. performFinish takes the condition from whichever page
 * is current and appends it to the discount's condition list, so finishing on an editing page
 * skips its check page.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.wizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

import su.obvaza.discountmanager.Activator;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.yuki.discount.condition.constructor.dao.ConstructorTreeProcessor;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplate;
import su.obvaza.yuki.discount.condition.template.dao.ConditionTemplateDAO;

public class DiscountConditionListWizard extends Wizard {
	/**
	 * The caller's discount; performFinish adds the new condition to the list returned by its
	 * getDiscountConditions().
	 */
	private Discount discount;
	
	private DiscountConditionsFirstWizardPage selectWayPage;
	private DiscountConditionWizardSelectTemplatePage templatesListPage;
	private DiscountConditionWizardFillTemplatePage fillTemplatePage;
	private DiscountConditionWizardCheckFilledTemplatePage checkFilledTemplatePage;
	private DiscountConditionWizardConstructorPage constructorPage;
	private DiscountConditionWizardCheckConstructorPage checkConstructorConditionPage;
	
	public DiscountConditionListWizard(Discount discount) {
		this.discount = discount;
		
		// Both services come from the plugin's bean lookup; the tree processor is requested by
		// class and by the bean name treeProcessorImpl.
		ConditionTemplateDAO discountTemplateDAO = Activator.getDefault().getBeanByClass(ConditionTemplateDAO.class);
		ConstructorTreeProcessor processor = Activator.getDefault().getBeanByClass(ConstructorTreeProcessor.class, "treeProcessorImpl");
		selectWayPage = new DiscountConditionsFirstWizardPage("Способ добавления условия");
		templatesListPage = new DiscountConditionWizardSelectTemplatePage("Выбор шаблона", discount, discountTemplateDAO);
		fillTemplatePage = new DiscountConditionWizardFillTemplatePage("Заполнение шаблона");
		checkFilledTemplatePage = new DiscountConditionWizardCheckFilledTemplatePage("Завершение");
		constructorPage = new DiscountConditionWizardConstructorPage("Конструктор условия", discount, processor);
		checkConstructorConditionPage = new DiscountConditionWizardCheckConstructorPage("Завершение");
	}
	
	@Override
	public boolean performFinish() {
		IWizardPage currentPage = getContainer().getCurrentPage();
		// No condition exists yet on the route choice or template list pages, so finishing is
		// refused there; canFinish applies the same test to the Finish button.
		if(currentPage == selectWayPage || currentPage == templatesListPage) {
			return false;
		}
		DiscountCondition condition = null;
		// On an editing page the condition is built from its controls at this moment; on a check
		// page it is the condition shown there, with the edited description applied.
		if(currentPage == fillTemplatePage) {
			condition = fillTemplatePage.get();
		} else if(currentPage == checkFilledTemplatePage) {
			condition = checkFilledTemplatePage.getCondition();
		} else if(currentPage == constructorPage) {
			condition = constructorPage.getDiscountCondition();
		} else if(currentPage == checkConstructorConditionPage) {
			condition = checkConstructorConditionPage.getCondition();
		}
		// If the current page is none of the four, condition stays null and the wizard still
		// closes with true without adding anything.
		if(condition != null) {
			discount.getDiscountConditions().add(condition);
			System.out.println(
				"cond=" + condition.getCondition() + " " + 
				"desc=" + condition.getDescription() + " " + 
				"tree name=" + condition.getNameTreeNode() + " " +
				"temp definition=" + condition.getTemplate().getDefinition() + " " +
				"temp spec=" + condition.getTemplate().getSpecification() + " " +
				"temp values=" + condition.getTemplate().getValues()
			);
		}
		return true;
	}
	
	@Override
	public void addPages() {
		addPage(selectWayPage);
		addPage(templatesListPage);
		addPage(fillTemplatePage);
		addPage(checkFilledTemplatePage);
		addPage(constructorPage);
		addPage(checkConstructorConditionPage);
	}
	
	@Override
	public IWizardPage getNextPage(IWizardPage currentPage) {
		if(currentPage == selectWayPage) {
			if(selectWayPage.isTemplateSelected()) {
				return templatesListPage;
			}
			return constructorPage;
		} else if(currentPage == templatesListPage) {
			ConditionTemplate template = templatesListPage.getTemplate();
			// With no selection the fill page is not updated but is still shown, with whatever it
			// held before.
			if(template != null) {
				fillTemplatePage.update(template);
			}
			return fillTemplatePage;
		} else if(currentPage == fillTemplatePage) {
			// The check page gets a freshly built condition on every forward step, so going Back,
			// editing and returning shows the new values.
			checkFilledTemplatePage.display(fillTemplatePage.get());
			return checkFilledTemplatePage;
		} else if(currentPage == constructorPage){
			checkConstructorConditionPage.display(constructorPage.getDiscountCondition());
			return checkConstructorConditionPage;
		}
		return null;
	}

	@Override
	public boolean canFinish() {
		if(getContainer().getCurrentPage() == selectWayPage || getContainer().getCurrentPage() == templatesListPage) {
			return false;
		}
		return true;
	}
}
