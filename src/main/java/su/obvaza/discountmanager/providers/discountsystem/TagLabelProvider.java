/*
 * Gives each node of the tag tree an icon and a text. Groups get a group icon and their name. Tags
 * get a tag icon, or a delete icon if they are dummies.
 */
package su.obvaza.discountmanager.providers.discountsystem;

import java.util.Objects;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

import su.obvaza.cashserver.core.cashregistry.domain.ShopGroupLabel;
import su.obvaza.cashserver.core.cashregistry.domain.ShopLabel;
import su.obvaza.discountmanager.images.ImagesFactory;

public class TagLabelProvider extends LabelProvider {

    /**
     * A group with this name is shown with a fixed display text instead of the name itself.
     */
    private static final String SHOP_GROUP_LABEL_NAME = "SHOP_GROUP";

    public Image getImage(Object element) {
        if (element instanceof ShopGroupLabel) {
            return ImagesFactory.INSTANCE.getImage("16x16/tag_type.png");
        } else {
            // Any element that is neither a group nor a dummy tag gets the plain tag icon.
            if (element instanceof ShopLabel && ((ShopLabel) element).isDummy()) {
                return ImagesFactory.INSTANCE.getImage("16x16/plane/delete.png");
            }
            return ImagesFactory.INSTANCE.getImage("16x16/tag.png");
        }
    }

    public String getText(Object element) {
        if (element instanceof ShopGroupLabel) {
            if (Objects.equals(((ShopGroupLabel) element).getName(), SHOP_GROUP_LABEL_NAME)) {
                return "Магазин";
            } else {
                return ((ShopGroupLabel) element).getName();
            }
        }
        // Anything that is not a group is cast to ShopLabel, so the tree must hold only groups and
        // tags. Dummies show their code, which was set as their name.
        return ((ShopLabel) element).getName();
    }
}
