/*
 * Supplies the text for a four-column table of kit items in a discount rate: the item name, its
 * goods count, a label for the kind of rate and the rate value. No column has an image. A row
 * whose item has no kit object shows empty text in every column, whatever the index.
 */
package su.obvaza.discountmanager.providers.discountsystem;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateCalculate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateIndex;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKitItem;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePercent;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePrice;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateSum;

public class DiscountRateKitLabelProvider extends BaseLabelProvider implements ITableLabelProvider {

    public DiscountRateKitLabelProvider() {
        super();
    }

    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        // Returning null leaves every cell without an icon.
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        // Every column depends on the kit object being present. An item without one falls through
        // to the empty string at the end, even when the column index is out of range.
        if ((((DiscountRateKitItem) element).getDiscountObjectKitItem()) != null) {
            switch (columnIndex) {
                case 0:
                    return ((DiscountRateKitItem) element).getDiscountObjectKitItem().getName();
                case 1:
                    return ((DiscountRateKitItem) element).getDiscountObjectKitItem().getGoodsCount().toString();
                case 2:
                    // The rate kind comes from the first instanceof test that matches. A null rate
                    // matches none of them and yields the empty string, as does any other subclass
                    // of DiscountRate.
                    DiscountRate rate = ((DiscountRateKitItem) element).getDiscountRate();
                    if (rate instanceof DiscountRatePercent) {
                        return "Процентная";
                    } else if (rate instanceof DiscountRateSum) {
                        return "Суммы";
                    } else if (rate instanceof DiscountRateCalculate) {
                        // A calculated rate also names the type of rate it produces. For example,
                        // a result type name of P gives the fixed prefix, then P, then a closing
                        // bracket.
                        return "Расчетная (результат: " + ((DiscountRateCalculate) rate).getDiscountRateTypeName() + ")";
                    } else if (rate instanceof DiscountRateIndex) {
                        return "Индексная";
                    } else if (rate instanceof DiscountRatePrice) {
                        return "Фикс. цена";
                    } else {
                        return "";
                    }
                case 3:
                    // Unlike column 2, the value column checks the rate for null itself, because
                    // it dereferences the rate.
                    if (((DiscountRateKitItem) element).getDiscountRate() != null) {
                        return ((DiscountRateKitItem) element).getDiscountRate().getDiscountValue().toString();
                    } else {
                        return "";
                    }
                default:
                    // Any index above 3, or a negative one, gets a visible error text instead of
                    // an exception.
                    return "Invalid column: " + columnIndex;
            }
        }
        return "";
    }

}
