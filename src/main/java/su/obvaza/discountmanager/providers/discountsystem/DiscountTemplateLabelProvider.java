/*
 * Labels condition templates in a two-column table. The first column shows the template's order
 * with an icon for its condition type, and the second shows its specification. Plain label
 * requests reuse the first column.
 */
package su.obvaza.discountmanager.providers.discountsystem;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplate;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionType;

public class DiscountTemplateLabelProvider extends LabelProvider implements ITableLabelProvider {

    @Override
    public String getText(Object element) {
        // Reusing column 0 makes the order number the text wherever a plain label is requested.
        return getColumnText(element, 0);
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        switch (columnIndex) {
            case 0:
                // Both text columns cast without a check, so the element must be a
                // ConditionTemplate.
                return ((ConditionTemplate) element).getOrder().toString();
            case 1:
                return ((ConditionTemplate) element).getSpecification();
            default:
                return "Invalid column: " + columnIndex;
        }
    }

    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        // Only column 0 has an icon. The case has no break, but the code after the switch returns
        // null either way.
        switch (columnIndex) {
            case 0:
                if (element instanceof ConditionTemplate) {
                    ConditionTemplate tmp = (ConditionTemplate) element;
                    // Common, card and coupon conditions each map to their own icon. Any other
                    // type, including null, gets no icon.
                    if (ConditionType.COMMON.equals(tmp.getType())) {
                        return ImagesFactory.INSTANCE.getImage("16x16/plane/condition.png");
                    } else if (ConditionType.CARD.equals(tmp.getType())) {
                        return ImagesFactory.INSTANCE.getImage("16x16/plane/conditioncard.png");
                    } else if (ConditionType.COUPON.equals(tmp.getType())) {
                        return ImagesFactory.INSTANCE.getImage("16x16/plane/conditioncoupon.png");
                    }
                }
        }
        return null;
    }
}
