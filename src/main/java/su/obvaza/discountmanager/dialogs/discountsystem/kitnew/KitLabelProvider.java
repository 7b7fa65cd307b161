/*
 * Supplies the text of a four-column table whose rows are DiscountRateKitObjectItem values: object
 * name, goods count, rate type and rate value. Every column of a row without a kit item is blank,
 * and no column shows an image.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.kitnew;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateCalculate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateIndex;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKitObjectItem;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePercent;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePrice;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateSum;

public class KitLabelProvider extends BaseLabelProvider implements ITableLabelProvider {

    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        // Elements are cast without a check, so the viewer's input must contain only
        // DiscountRateKitObjectItem rows.
        if (((DiscountRateKitObjectItem) element).getDiscountKitObjectItem() != null) {
            switch (columnIndex) {
                case 0:
                    return ((DiscountRateKitObjectItem) element).getDiscountKitObjectItem().getName();
                case 1:
                    return ((DiscountRateKitObjectItem) element).getDiscountKitObjectItem().getGoodsCount().toString();
                case 2:
                    // A null rate matches no instanceof test and gives an empty string. A
                    // calculated rate adds its result type name, giving "Расчетная (результат: " +
                    // name + ")".
                    DiscountRate obj = ((DiscountRateKitObjectItem) element).getDiscountRate();
                    if (obj instanceof DiscountRatePercent) {
                        return "Процентная";
                    } else if (obj instanceof DiscountRateSum) {
                        return "Суммы";
                    } else if (obj instanceof DiscountRateCalculate) {
                        return "Расчетная (результат: "
                                + ((DiscountRateCalculate) obj).getDiscountRateTypeName()
                                + ")";
                    } else if (obj instanceof DiscountRateIndex) {
                        return "Индексная";
                    } else if (obj instanceof DiscountRatePrice) {
                        return "Фикс. цена";
                    }
                    return "";
                case 3:
                    // Blank when the row has no rate, so an unrated row shows neither a type nor a
                    // value.
                    if (((DiscountRateKitObjectItem) element).getDiscountRate() != null) {
                        return ((DiscountRateKitObjectItem) element).getDiscountRate().getDiscountValue().toString();
                    } else {
                        return "";
                    }
                // Any index above three puts an error text in the cell instead of throwing.
                default:
                    return "Invalid column: " + columnIndex;
            }
        } else {
            return "";
        }
    }

}
