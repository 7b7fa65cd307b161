/*
 * Wraps one node of a discount system for the Eclipse compare viewers: ITypedElement supplies its
 * label, icon and type, and IStreamContentAccessor supplies the text body that is compared.
 * getContents picks a layout by the runtime type of the wrapped object. Groups, campaigns,
 * discounts and conditions become "name: value" lines built by combineContent, kits get a single
 * line, and anything else falls back to the label text. Equality and hash depend only on the
 * wrapped object, so the image passed in never affects them.
 */
package su.obvaza.discountmanager.discountsystem.compare;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Objects;

import org.eclipse.compare.IModificationDate;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.graphics.Image;

import su.obvaza.artixadmin.format.ObvazaFormatter;
import su.obvaza.discountmanager.providers.SystemLabelProvider;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCardCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectKit;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.yuki.directory.Directory;

public class CompareItem implements IStreamContentAccessor, ITypedElement, IModificationDate {

    private Object discountObject;
    private long time;
    private SystemLabelProvider labelProvider;
    private Image image;

    /**
     * The label provider must be a SystemLabelProvider, since the cast here throws
     * ClassCastException for any other provider; a null object is allowed and yields empty name
     * and null contents.
     */
    public CompareItem(final Object object, ILabelProvider labelProvider, Image image) {
        this.discountObject = object;
        this.labelProvider = (SystemLabelProvider) labelProvider;
        this.image = image;
    }

    /**
     * Treats the arguments as alternating name/value pairs: even indexes get ": " and odd ones a
     * newline, so ("Код", 5) gives "Код: 5\n". StringBuilder writes a null value as "null", and an
     * odd count leaves the last name without a line break.
     */
    private String combineContent(Object... objects) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            // Property name
            if (i % 2 == 0) {
                b.append(objects[i]).append(": ");
            } else {
                b.append(objects[i]).append("\n");
            }
        }
        return b.toString();
    }

    /**
     * Renders a flag as the Russian word for yes or no, matching the Russian field names in the
     * bodies.
     */
    private String getYesOrNo(boolean isYes) {
        return isYes ? "да" : "нет";
    }

    @Override
    public InputStream getContents() throws CoreException {
        // A null object stands for the side where the element is missing and gives no stream at
        // all.
        if (discountObject == null) {
            return null;
        }

        Object element = discountObject;
        String content = null;

        // Branches are tried in order and the first instanceof match wins, so an object that would
        // also pass a later test always takes the earlier layout.
        if (element instanceof DiscountSystem) {
            content = labelProvider.getTextWithoutChangedSymbol(element);
        } else if (element instanceof DiscountCampaignGroup) {
            DiscountCampaignGroup impl = (DiscountCampaignGroup) element;
            content = combineContent(
                    "Группа", impl.getName(),
                    "Взаимодействие", Directory.interactionDiscountCampaignType.getDisplayValue(impl.getCampaignInteraction())
            );
        } else if (element instanceof DiscountCampaign) {
            DiscountCampaign impl = (DiscountCampaign) element;
            content = combineContent(
                    "Акция", impl.getName(),
                    "Код", impl.getId(),
                    "Активность акции", getYesOrNo(impl.isActiveNow()),
                    "Начало акции", ObvazaFormatter.INSTANCE.timestampToString(impl.getBeginDate()),
                    "Окончание акции", ObvazaFormatter.INSTANCE.timestampToString(impl.getEndDate()),
                    "Взаимодействие", Directory.interactionDiscountCampaignType.getDisplayValue(impl.getDiscountInteraction())
            );
        } else if (element instanceof Discount) {
            Discount impl = (Discount) element;
            content = combineContent(
                    "Название", impl.getName(),
                    "Код", impl.getId(),
                    "Активность", getYesOrNo(impl.getActive()),
                    "Не учитывать минимальную цену", getYesOrNo(impl.getMinPriceIgnored()),
                    "Текст для чека", impl.getClientText(),
                    "Текст на монитор покупателя", impl.getClientDisplayText(),
                    "Текст кассира", impl.getCashText(),
                    "Показывать текст кассира консультанту на КСО", getYesOrNo(impl.getShowCashTextToConsultant())
            );

        } else if (element instanceof DiscountObjectKit) {
            // Kits get a single heading line with their tree-node name and no trailing newline.
            content = new StringBuilder("Объект:").append(((DiscountObjectKit) element).getNameTreeNode()).toString();
        } else if (element instanceof DiscountCardCondition) {
            DiscountCardCondition impl = (DiscountCardCondition) element;
            content = combineContent(
                    "Описание условия по карте", impl.getDescription(),
                    "Условие", impl.getCondition()
            );
        } else if (element instanceof DiscountCondition) {
            DiscountCondition impl = (DiscountCondition) element;
            content = combineContent(
                    "Описание общего условия", impl.getDescription(),
                    "Условие", impl.getCondition()
            );
        } else {
            // Any other type is compared by its label text alone, the same text getName returns.
            content = labelProvider.getTextWithoutChangedSymbol(element);
        }
        // The text is encoded with the platform default charset before being handed to the compare
        // viewer.
        return new ByteArrayInputStream(content.getBytes(Charset.defaultCharset()));
    }

    @Override
    public Image getImage() {
        return image;
    }

    @Override
    public long getModificationDate() {
        return time;
    }

    @Override
    public String getName() {
        if (discountObject == null)
            return "";
        // Uses the same label text that DiscountDifferencer.isLikeElements compares when it pairs
        // objects by label.
        return labelProvider.getTextWithoutChangedSymbol(discountObject);
    }

    /**
     * Labels the string form of the object rather than the object itself, so the result depends on
     * how the provider handles a String.
     */
    public String getString() {
        return labelProvider.getText(discountObject.toString());
    }

    @Override
    public String getType() {
        // The type "txt" lets the compare framework pick a text content viewer for the body
        // produced by getContents.
        return "txt";
    }

    @Override
    public int hashCode() {
        // Hashes only the wrapped object, consistent with equals; two items wrapping null hash
        // alike and are equal.
        return Objects.hashCode(discountObject);
    }

    public Object getDiscountObject() {
        return discountObject;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }
        // Requires the exact same runtime class, so a subclass instance never equals a CompareItem
        // even when it wraps the same object.
        if (getClass() == obj.getClass()) {
            return Objects.equals(discountObject, ((CompareItem) obj).discountObject);
        }

        return false;
    } 

}
