/*
 * Edits a Discount through a two-page wizard that works on a separate Discount built in the
 * constructor. Both pages receive that working instance, not the caller's. The caller's discount
 * is written only in performFinish, which first attaches a discount object created from the chosen
 * type and then copies everything back.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.wizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.utils.FieldsUtils;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObject;

@SecurityKey(title="Мастер создания условий")
public class DiscountPropertyWizard extends Wizard {

    private Discount discount;
    private Discount newDiscount;

    private IWizardPage page1;
    private IWizardPage page2;

    public DiscountPropertyWizard(Discount discount) {
        this.discount = discount;
        // The working instance starts from a Discount named by an empty string and is filled from
        // the original by copy, which returns its target.
        newDiscount = copy(discount, new Discount(""));
        page1 = new DiscountPropertyFirstWizardPage("Свойства скидки", newDiscount);
        page2 = new DiscountPropertySecondWizardPage("Текст сообщений", newDiscount);
    }

    @Override
    public boolean performFinish() {
        // FieldsUtils builds the object from the type name held in getTypeOfDiscount, typed as
        // DiscountObject. It is added before the copy back, so copy's non-null check carries it
        // into the original.
        newDiscount.addDiscountObject(FieldsUtils.createDiscountObjectByClassName(newDiscount.getTypeOfDiscount(), DiscountObject.class));
        copy(newDiscount, this.discount);
        return true;
    }

    @Override
    public void addPages() {
        addPage(page1);
        addPage(page2);
    }

    /**
     * Scalar fields are always overwritten. Rate and discount object are transferred only when the
     * source has them, so a null there keeps the target's existing values. The target is returned
     * so the constructor can assign the result directly.
     */
    private Discount copy(Discount source, Discount target) {
        target.setActive(source.getActive());
        target.setName(source.getName());
        target.setId(source.getId());
        target.setClientText(source.getClientText());
        target.setClientDisplayText(source.getClientDisplayText());
        target.setCashText(source.getCashText());
        target.setMinPriceIgnored(source.getMinPriceIgnored());
        target.setTypeOfDiscount(source.getTypeOfDiscount());

        if (source.getDiscountRate() != null) {
            target.setDiscountRate(source.getDiscountRate());
        }

        if (source.getDiscountObject() != null) {
            target.addDiscountObject(source.getDiscountObject());
        }

        return target;
    }
}
