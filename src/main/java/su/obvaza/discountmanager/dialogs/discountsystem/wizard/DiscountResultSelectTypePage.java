/*
 * Presents radio buttons for the kind of discount: percent, money sum, index and fixed price. The
 * last one clicked is stored in discountType, which the wizard reads through getDiscoutnType. The
 * discount passed in is consulted only once, while controls are built, to decide whether the index
 * option appears. The page is complete from the start, so the stored default is what callers get
 * if the user clicks nothing.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.wizard;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectCheck;

public class DiscountResultSelectTypePage extends WizardPage {

    public enum DiscountType {PERCENT, SUM, INDEX, PRICE}
    /**
     * Returned as PERCENT when no radio has been clicked. No button is preselected in code, so the
     * visible state and this default can differ.
     */
    private DiscountType discountType = DiscountType.PERCENT;

    /**
     * Must be non-null before createControl runs, because its discount object is read there.
     */
    private Discount discount;

    protected DiscountResultSelectTypePage(String pageName, Discount discount) {
        super(pageName);
        setTitle(pageName);
        this.discount = discount;
    }

    @Override
    public void createControl(org.eclipse.swt.widgets.Composite parent) {
        org.eclipse.swt.widgets.Composite main = new org.eclipse.swt.widgets.Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().margins(10, 10).applyTo(main);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(main);

        org.eclipse.swt.widgets.Label label = new org.eclipse.swt.widgets.Label(main, SWT.NONE);
        label.setText("Выберите вид скидки:");

        org.eclipse.swt.widgets.Button percentButton = new org.eclipse.swt.widgets.Button(main, SWT.RADIO);
        percentButton.setText("Процентная");
        percentButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Each listener stores one constant and does not read the button's state.
                discountType = DiscountType.PERCENT;
            }
        });

        org.eclipse.swt.widgets.Button sumButton = new org.eclipse.swt.widgets.Button(main, SWT.RADIO);
        sumButton.setText("Денежная сумма");
        sumButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                discountType = DiscountType.SUM;
            }
        });

        //Для скидки на чек вариант "Индекс" не показываем
        if (!(discount.getDiscountObject() instanceof DiscountObjectCheck)) {
            // instanceof is false for a null discount object, so a discount without an object
            // still gets the index option.
            org.eclipse.swt.widgets.Button indexButton = new org.eclipse.swt.widgets.Button(main, SWT.RADIO);
            indexButton.setText("Индекс");
            indexButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    discountType = DiscountType.INDEX;
                }
            });
        }

        org.eclipse.swt.widgets.Button priceButton = new org.eclipse.swt.widgets.Button(main, SWT.RADIO);
        priceButton.setText("Фикс. цена");
        priceButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                discountType = DiscountType.PRICE;
            }
        });

        setControl(main);
        // Marked complete at once, so Next is available even without a click.
        setPageComplete(true);
    }

    /**
     * Gives the wizard the kind chosen on this page, or PERCENT if nothing was clicked.
     */
    public DiscountType getDiscoutnType() {
        return discountType;
    }
}
