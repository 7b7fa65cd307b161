/*
 * Makes each row a decimal spinner with two fraction digits that stores its value as an integer
 * scaled by 100. Reading reuses the integer control's text and replaces a comma decimal separator
 * with a dot.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import com.ibm.icu.math.BigDecimal;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Spinner;

public class DiscountConditionMultiDoubleControl extends
                DiscountConditionMultiIntControl {

        public DiscountConditionMultiDoubleControl(Composite parent,
                        String labelName, String defaultValue) {
                super(parent, labelName, defaultValue);
        }

        @Override
        public Control createControl(Composite parent, String defaultValue) {
                Spinner spinner = new Spinner(parent, SWT.BORDER);

                GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
                                .grab(true, false).applyTo(spinner);

                spinner.setMaximum(Integer.MAX_VALUE);
                int digits = 2;

                spinner.setDigits(digits);
                // The increment is 10^2 = 100 raw units, so one arrow step changes the shown value
                // by 1.00.
                spinner.setIncrement((int) Math.pow(10, digits));

                if (defaultValue != null) {
                        try {
                                // The default is scaled into raw units, so "12.5" becomes 1250 and
                                // shows as 12.50. Extra digits are truncated by intValue, and a
                                // default that does not parse falls back to 0.
                                BigDecimal val = BigDecimal.valueOf(Double.valueOf(defaultValue));

                                spinner.setSelection(val.multiply(
                                                new BigDecimal(100)).intValue());
                        } catch (NumberFormatException ex) {
                                spinner.setSelection(0);
                        }
                } else {
                        spinner.setSelection(0);
                }

                return spinner;
        }

        @Override
        public String getControlText(Control control) {
                return super.getControlText(control).replace(',', '.');
        }
}
