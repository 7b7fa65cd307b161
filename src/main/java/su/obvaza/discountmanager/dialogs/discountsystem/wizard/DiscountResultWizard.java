/*
 * Assembles a wizard that collects a discount's result in three steps: the kind of discount,
 * whether the value is fixed or calculated, and the value itself. All pages are created in the
 * constructor and registered in addPages. getNextPage chains them by object identity. canFinish
 * returns true unconditionally, so Finish is enabled on every page.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.wizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectKit;

public class DiscountResultWizard extends Wizard {

    private Discount discount;

    private DiscountResultSelectTypePage selectDiscountTypePage;
    private DiscountResultSelectCalculateTypePage selectCalculateTypePage;
    private DiscountResultInputPage inputResultValuePage;

    private DiscountConditionWizardCheckFilledTemplatePage checkFilledTemplatePage;
    private DiscountConditionWizardConstructorPage constructorPage;
    private DiscountConditionWizardCheckConstructorPage checkConstructorConditionPage;

    public DiscountResultWizard(Discount discount) {
        this.discount = discount;

        // Only the type page receives the discount, because it uses the discount object to decide
        // whether to offer the index option.
        selectDiscountTypePage = new DiscountResultSelectTypePage("Способ добавления условия", discount);
        selectCalculateTypePage = new DiscountResultSelectCalculateTypePage("Выбор шаблона");
        inputResultValuePage = new DiscountResultInputPage("Заполнение шаблона");
    }

    @Override
    public boolean performFinish() {

        return true;
    }

    @Override
    public void addPages() {
        addPage(selectDiscountTypePage);
        addPage(selectCalculateTypePage);
        addPage(inputResultValuePage);

        if (checkFilledTemplatePage != null)
            addPage(checkFilledTemplatePage);
        if (constructorPage != null)
            addPage(constructorPage);
        if (checkConstructorConditionPage != null)
            addPage(checkConstructorConditionPage);
    }

    @Override
    public IWizardPage getStartingPage() {
        if (discount.getDiscountObject() instanceof DiscountObjectKit)
            return null;
        else
            return selectDiscountTypePage;
    }

    @Override
    public IWizardPage getNextPage(IWizardPage currentPage) {
        // Pages are matched by reference, not by name. Any other page, including the input page,
        // yields null, which JFace treats as having no next page.
        if (currentPage == selectDiscountTypePage)
            return selectCalculateTypePage;
        else if (currentPage == selectCalculateTypePage)
            return inputResultValuePage;
        return null;
    }

    @Override
    public boolean canFinish() {
        // Finish is allowed regardless of whether each page reports itself complete.
        return true;
    }
}
