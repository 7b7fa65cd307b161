/*
 * Offers two radio buttons that choose between a fixed value and a formula-calculated value for
 * the discount. Each button's listener writes a boolean flag, which the owning wizard reads
 * through getCalculateType. The page reports itself complete as soon as its controls exist. Until
 * a button is clicked the flag keeps its default of false, meaning a fixed value.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.wizard;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class DiscountResultSelectCalculateTypePage extends WizardPage {

    private boolean isCalculateType;

    protected DiscountResultSelectCalculateTypePage(String pageName) {
        super(pageName);
        // The page name also serves as the title shown in the wizard header.
        setTitle(pageName);
    }

    @Override
    public void createControl(org.eclipse.swt.widgets.Composite parent) {
        org.eclipse.swt.widgets.Composite main = new org.eclipse.swt.widgets.Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().margins(10, 10).applyTo(main);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(main);

        org.eclipse.swt.widgets.Label label = new org.eclipse.swt.widgets.Label(main, SWT.NONE);
        label.setText("Выберите способ расчета скидки:");

        org.eclipse.swt.widgets.Button selectTemplateButton = new org.eclipse.swt.widgets.Button(main, SWT.RADIO);
        selectTemplateButton.setText("Фиксированное значение");
        selectTemplateButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The flag is set to false on any selection event from this button. The button's
                // selection state is not checked.
                isCalculateType = false;
            }
        });

        org.eclipse.swt.widgets.Button selectConstructorButton = new org.eclipse.swt.widgets.Button(main, SWT.RADIO);
        selectConstructorButton.setText("Рассчитываемое по формуле значение");
        selectConstructorButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Setting the flag to true marks a formula-based result, read later through
                // getCalculateType.
                isCalculateType = true;
            }
        });

        setControl(main);
        // Completing immediately lets the wizard move on even if neither radio was clicked.
        setPageComplete(true);
    }

    public boolean getCalculateType() {
        return isCalculateType;
    }
}
