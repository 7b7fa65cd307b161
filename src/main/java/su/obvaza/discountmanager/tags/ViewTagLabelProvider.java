/*
 * Labels tag tree nodes with the name of a shop group or a shop label, and gives no node an image.
 */
package su.obvaza.discountmanager.tags;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

import su.obvaza.cashserver.core.cashregistry.domain.ShopGroupLabel;
import su.obvaza.cashserver.core.cashregistry.domain.ShopLabel;

public class ViewTagLabelProvider extends LabelProvider {
	@Override
	public String getText(Object element) {
		// Stays null for any element that is neither a ShopGroupLabel nor a ShopLabel, which
		// leaves such nodes without text.
		String result = null;
		if (element instanceof ShopGroupLabel) {
			ShopGroupLabel tagType = (ShopGroupLabel) element;
			result = tagType.getName();
		}
		else if (element instanceof ShopLabel) {
			ShopLabel tag = (ShopLabel) element;
			result = tag.getName();
		}
		
		return result;
	}
	@Override
	public Image getImage(Object element) {
		return null;
	}
}
