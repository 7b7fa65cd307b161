/*
 * Builds a value-entry page whose editor depends on the runtime class of discountRate. A percent,
 * sum or price rate gets a fixed-point spinner, an index rate gets a plain integer spinner, and a
 * calculated rate gets a formula text field with a constructor button and a combo for the result
 * type. Each branch loads any stored value into its control while the page is created. Spinner
 * values are integers interpreted with a digit count, so the stored decimal's unscaled value is
 * what gets selected.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.wizard;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

import su.obvaza.discountmanager.dialogs.discountsystem.DiscountRateConstructorDialog;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.discountmanager.views.PeriodicImpactsBonusSystemView;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateCalculate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateIndex;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePercent;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePrice;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateSum;

public class DiscountResultInputPage extends WizardPage {

    private Composite main;
    private DiscountRate discountRate;
    private org.eclipse.swt.widgets.Label valueLabel;
    private Spinner percentValSpinner;
    /**
     * Each editor field is created only by the branch matching the rate's class, so the others
     * stay null.
     */
    private org.eclipse.swt.widgets.Text calcValField = null;
    private Spinner sumValSpinner;
    private Spinner indexValField = null;
    private org.eclipse.swt.widgets.Label typeLabel;
    private org.eclipse.swt.widgets.Combo typeCombo;
    /**
     * With one digit, the percent spinner shows selection 125 as 12.5.
     */
    private int percentDigit = 1;
    /**
     * With two digits, the sum spinner shows selection 12345 as 123.45.
     */
    private int sumValDigit = 2;
    /**
     * Sum limit in spinner units: 1000000 with two digits is 10000.00.
     */
    private int sumValMaxValue = 1000000;

    protected DiscountResultInputPage(String pageName) {
        super(pageName);
    }

    @Override
    public void createControl(org.eclipse.swt.widgets.Composite parent) {

        main = new org.eclipse.swt.widgets.Composite(parent, SWT.NONE);
        GridLayoutFactory.swtDefaults().applyTo(main);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(main);

        valueLabel = new org.eclipse.swt.widgets.Label(main, SWT.NONE);
        valueLabel.setText("Значение");
        GridDataFactory.fillDefaults().span(2, 1).applyTo(valueLabel);

        // The branch is picked by instanceof. A rate matching none of the classes leaves only the
        // label on the page.
        if (discountRate instanceof DiscountRatePercent) {
            percentValSpinner = new Spinner(main, SWT.BORDER);
            GridDataFactory.fillDefaults().span(3, 1).align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(percentValSpinner);
            percentValSpinner.setDigits(percentDigit);
            // Step is 10^digits. With one digit, an arrow press changes the value by 1.0 and a
            // page press by 10.0.
            percentValSpinner.setIncrement((int) Math.pow(10, percentValSpinner.getDigits()));
            percentValSpinner.setPageIncrement((int) Math.pow(10, percentValSpinner.getDigits() + 1));
            // The maximum of 1000 with one digit caps the value at 100.0 percent.
            percentValSpinner.setMaximum(1000);
            percentValSpinner.setMinimum(0);
            // The unscaled value is used directly, so the stored scale must equal percentDigit.
            // For example, 12.5 at scale 1 gives 125, which shows as 12.5. intValue keeps only the
            // low 32 bits of larger values.
            if (getDiscountRate() != null && getDiscountRate().getDiscountValue() != null)
                percentValSpinner.setSelection(((DiscountRatePercent) discountRate).getDiscountValue().unscaledValue().intValue());
        } else if (discountRate instanceof DiscountRateCalculate) {
            valueLabel.setText("Значение расчетной ставки:");

            calcValField = new org.eclipse.swt.widgets.Text(main, SWT.SEARCH);
            GridDataFactory.fillDefaults().span(2, 1).align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(calcValField);

            Button btn = new Button(main, SWT.PUSH);
            btn.setToolTipText("Построить выражение с помощью конструктора");
            btn.setImage(ImagesFactory.INSTANCE.getImage("16x16/shadow/construction.png"));
            btn.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // The dialog is opened and its result is read right away. Only OK replaces the
                    // field text with the built expression; cancel keeps what was typed.
                    DiscountRateConstructorDialog dialog = new DiscountRateConstructorDialog("Добавление выражения для расчетной ставки");
                    if (dialog.open() == Window.OK) {
                        calcValField.setText(dialog.getDiscountCondition());
                    }
                }
            });

            typeLabel = new Label(main, SWT.NONE);
            GridDataFactory.fillDefaults().applyTo(typeLabel);
            typeLabel.setText("Результат ставки");

            typeCombo = new Combo(main, SWT.BORDER | SWT.READ_ONLY);
            GridDataFactory.fillDefaults().span(2, 1).align(SWT.LEFT, SWT.FILL).grab(true, false).applyTo(typeCombo);
            typeCombo.add("Сумма");
            // Inside the periodic bonus view only "Сумма" is listed and selected. Elsewhere all
            // four result types are listed and "Проценты" (index 1) is the default.
            if (!(ViewHolder.INSTANCE.getActiveViewPart() instanceof PeriodicImpactsBonusSystemView)) {
                typeCombo.add("Проценты");
                typeCombo.add("Индексы");
                typeCombo.add("Фикс. цена");
                typeCombo.select(1);
            } else {
                typeCombo.select(0);
            }

            // The stored type string is mapped to the combo index in the order the items were
            // added: sum 0, percent 1, index 2, price 3. An unrecognised string keeps the default.
            // SWT ignores select with an index beyond the item count, so the single-item combo
            // stays on "Сумма".
            if (getDiscountRate() != null && getDiscountRate().getDiscountValue() != null) {
                calcValField.setText((((DiscountRateCalculate) discountRate).getDiscountValue()));

                if (((DiscountRateCalculate) discountRate).getDiscountRateType().equals("sum"))
                    typeCombo.select(0);
                else if (((DiscountRateCalculate) discountRate).getDiscountRateType().equals("percent"))
                    typeCombo.select(1);
                else if (((DiscountRateCalculate) discountRate).getDiscountRateType().equals("index"))
                    typeCombo.select(2);
                else if (((DiscountRateCalculate) discountRate).getDiscountRateType().equals("price"))
                    typeCombo.select(3);
            }
        } else if (discountRate instanceof DiscountRateSum) {
            sumValSpinner = new Spinner(main, SWT.BORDER);
            GridDataFactory.fillDefaults().span(3, 1).align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(sumValSpinner);
            sumValSpinner.setDigits(sumValDigit);
            // Two digits give an arrow step of 100 units (1.00) and a page step of 1000 units
            // (10.00).
            sumValSpinner.setIncrement((int) Math.pow(10, sumValSpinner.getDigits()));
            sumValSpinner.setPageIncrement((int) Math.pow(10, sumValSpinner.getDigits() + 1));
            sumValSpinner.setMinimum(0);
            sumValSpinner.setMaximum(sumValMaxValue);
            if (getDiscountRate() != null && getDiscountRate().getDiscountValue() != null)
                sumValSpinner.setSelection(((DiscountRateSum) discountRate).getDiscountValue().unscaledValue().intValue());
        } else if (discountRate instanceof DiscountRateIndex) {
            indexValField = new Spinner(main, SWT.BORDER);
            GridDataFactory.fillDefaults().span(3, 1).align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(indexValField);
            // The index spinner has no digits and spans the whole int range, so the stored value
            // is set as-is.
            indexValField.setMaximum(Integer.MAX_VALUE);
            indexValField.setMinimum(Integer.MIN_VALUE);
            if (getDiscountRate() != null && getDiscountRate().getDiscountValue() != null)
                indexValField.setSelection(((DiscountRateIndex) discountRate).getDiscountValue());
        } else if (discountRate instanceof DiscountRatePrice) {
            sumValSpinner = new Spinner(main, SWT.BORDER);
            GridDataFactory.fillDefaults().span(3, 1).align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(sumValSpinner);
            sumValSpinner.setDigits(sumValDigit);
            sumValSpinner.setIncrement((int) Math.pow(10, sumValSpinner.getDigits()));
            sumValSpinner.setPageIncrement((int) Math.pow(10, sumValSpinner.getDigits() + 1));
            sumValSpinner.setMinimum(0);
            // Price allows 1000 times the sum limit: 1,000,000,000 units, which is 10,000,000.00
            // and still fits an int.
            sumValSpinner.setMaximum(sumValMaxValue * 1000);
            if (getDiscountRate() != null && getDiscountRate().getDiscountValue() != null)
                sumValSpinner.setSelection(((DiscountRatePrice) discountRate).getDiscountValue().unscaledValue().intValue());
        }
        // JFace takes this composite as the page's control and shows it when the page becomes
        // current.
        setControl(main);
    }

    public void show(DiscountResultSelectTypePage.DiscountType type, boolean isCalculate) {
        switch (type) {
            default:
                return;
        }
    }

    private DiscountRate getDiscountRate() {
        return discountRate;
    }
}
