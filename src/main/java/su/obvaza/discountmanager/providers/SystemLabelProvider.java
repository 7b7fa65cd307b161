/*
 * Supplies the text, icon, font and foreground colour for each node of a discount-system tree, and
 * paints them through a styled cell label provider. update() asks getText, getImage, getFont and
 * getForeground about the cell's element and then lets the superclass apply the result. Campaigns
 * are drawn in bold. Campaigns, discounts and their child nodes are greyed out, and get a disabled
 * icon, when they or the discount and campaign above them are inactive. Icons are created once per
 * path, kept in imageHash and released in dispose(), so this provider owns them.
 */
package su.obvaza.discountmanager.providers;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.loyaltylib.domain.java.discountsystem.Counter;
import su.obvaza.loyaltylib.domain.java.discountsystem.Coupon;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCardCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCouponCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.loyaltylib.domain.java.discountsystem.Gift;
import su.obvaza.loyaltylib.domain.java.discountsystem.Report;
import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;

public class SystemLabelProvider extends StyledCellLabelProvider implements IFontProvider, IColorProvider, ILabelProvider {

	/**
	 * Icon cache keyed by image path. Every Image here was created by getHashedImage and is
	 * released only through dispose(), not by callers.
	 */
	private Map<String, Image> imageHash = new HashMap<>();

	public SystemLabelProvider() {
		// COLORS_ON_SELECTION keeps the cell's own colours painted while the row is selected, so
		// grey and green campaigns still differ under selection.
		super(COLORS_ON_SELECTION);
	}

	public Color getBackground(Object element) {
		return null;
	}

	@Override
	public void update(ViewerCell cell) {
		// Text, image, font and colour are all set on the cell before the superclass update runs,
		// so that update sees the final values.
		Object element = cell.getElement();
		String columnText = getText(element);
		cell.setText(columnText);
		cell.setImage(getImage(element));
		cell.setFont(getFont(element));
		cell.setForeground(getForeground(element));
		super.update(cell);
	}

	public Font getFont(Object element) {
		if (element instanceof DiscountCampaign) {
			// Only campaigns get a font. The first FontData of the current display's system font
			// gives a name, and the JFace font registry returns a bold font for that name. The
			// registry owns this font, which is why dispose() does not release it.
			// Display.getCurrent() is non-null only on the UI thread, so this must run there.
			FontData fontData = Display.getCurrent().getSystemFont().getFontData()[0];
			final String name = fontData.getName();
			return JFaceResources.getFontRegistry().getBold(name);
		}
		// null lets the viewer use its default font for every other element.
		return null;
	}

	public Color getForeground(Object element) {
		if (element instanceof DiscountCampaign) {
			DiscountCampaign campaign = (DiscountCampaign) element;
			// The two shared colours are put into the global JFace colour registry on first use
			// and reused after that; the registry owns them, not this provider.
			if (!JFaceResources.getColorRegistry().hasValueFor("active_campaign")) {
				JFaceResources.getColorRegistry().put("active_campaign", new RGB(0, 100, 0));
			}
			if (!JFaceResources.getColorRegistry().hasValueFor("disabled_campaign")) {
				JFaceResources.getColorRegistry().put("disabled_campaign", new RGB(150, 150, 150));
			}
			// An inactive campaign is grey. An active campaign is green only while isActiveNow()
			// holds; otherwise it falls through to null, the viewer's default colour.
			if (!campaign.getActive()) {
				return JFaceResources.getColorRegistry().get("disabled_campaign");
			}
			if (campaign.isActiveNow()) {
				return JFaceResources.getColorRegistry().get("active_campaign");
			}
		} else if (element instanceof Discount) {
			// A discount is grey when it is inactive or its parent, cast to DiscountCampaign, is
			// inactive.
			if (!((Discount) element).getActive() || !((DiscountCampaign) ((Discount) element).getParent()).getActive()) {
				return JFaceResources.getColorRegistry().get("disabled_campaign");
			}
		} else if (element instanceof DiscountObject || element instanceof DiscountCardCondition || element instanceof DiscountCondition || element instanceof DiscountRate) {
			// Child nodes look two levels up: the parent is cast to Discount and the grandparent
			// to DiscountCampaign, and either one being inactive makes the node grey. A node with
			// no parent skips this check and keeps the default colour.
			if (((AbstractDiscountModel) element).getParent() != null
					&& (!((Discount) ((AbstractDiscountModel) element).getParent()).getActive() || !((DiscountCampaign) ((Discount) ((AbstractDiscountModel) element).getParent()).getParent()).getActive())) {
				return JFaceResources.getColorRegistry().get("disabled_campaign");
			}
		}
		return null;
	}

	protected Image getHashedImage(String imageDescriptor) {
		// Creates the image on the first request for a path and stores it; later requests for that
		// path return the same instance.
		if (imageHash.get(imageDescriptor) == null) {
			imageHash.put(imageDescriptor, ImagesFactory.INSTANCE.getImageDescriptor(imageDescriptor).createImage());
		}
		return imageHash.get(imageDescriptor);
	}

	@Override
	public void dispose() {
		// Releases every cached image and empties the map, so any later getImage call creates new
		// images.
		for (Image image : imageHash.values()) {
			image.dispose();
		}
		imageHash.clear();
		super.dispose();
	}

	public Image getImage(Object element) {
		// Branches are tested in order and the first matching type wins. Below the system and
		// group levels, the choice between the enabled and the disabled icon follows the active
		// flags of the node and of the discount and campaign above it.
		if (element instanceof DiscountSystem) {
			return getHashedImage("16x16/plane/system.png");
		} else if (element instanceof DiscountCampaignGroup) {
			return getHashedImage("16x16/plane/campaigngroup_worse.png");
		} else if (element instanceof DiscountCampaign) {
			if (((DiscountCampaign) element).getActive())
				return getHashedImage("16x16/plane/campaign.png");
			else
				return getHashedImage("16x16/plane/campaign_disable.png");
		} else if (element instanceof Discount) {
			if (((Discount) element).getActive() && ((DiscountCampaign) ((Discount) element).getParent()).getActive())
				return getHashedImage("16x16/plane/discount.png");
			else
				return getHashedImage("16x16/plane/discount_disable.png");
		} else if (element instanceof DiscountObject) {
			if (((Discount) ((DiscountObject) element).getParent()).getActive()
					&& ((DiscountCampaign) ((Discount) ((DiscountObject) element).getParent()).getParent()).getActive())
				return getHashedImage("16x16/plane/object.png");
			else
				return getHashedImage("16x16/plane/object_disable.png");
		} else if (element instanceof DiscountCardCondition) {
			if (((DiscountCardCondition) element).getParent().getActive()
					&& ((DiscountCampaign) ((DiscountCardCondition) element).getParent().getParent()).getActive())
				return getHashedImage("16x16/plane/conditioncard.png");
			else
				return getHashedImage("16x16/plane/conditioncard_disable.png");
		} else if (element instanceof DiscountCouponCondition) {
			// This test runs only after the card-condition test fails and before the plain
			// DiscountCondition test, so a coupon condition that is also a DiscountCondition gets
			// the coupon icon.
			if (((DiscountCouponCondition) element).getParent().getActive()
					&& ((DiscountCampaign) ((DiscountCouponCondition) element).getParent().getParent()).getActive())
				return getHashedImage("16x16/plane/conditioncoupon.png");
			else
				return getHashedImage("16x16/plane/conditioncoupon_disable.png");
		} else if (element instanceof DiscountCondition) {
			if (((DiscountCondition) element).getParent().getActive()
					&& ((DiscountCampaign) ((DiscountCondition) element).getParent().getParent()).getActive())
				return getHashedImage("16x16/plane/condition.png");
			else
				return getHashedImage("16x16/plane/condition_disable.png");
		} else if (element instanceof DiscountRate) {
			// A rate with no parent shows the enabled icon; a rate with a parent takes its state
			// from the discount and campaign above it.
			if (((DiscountRate) element).getParent() != null) {
				if (((Discount) ((DiscountRate) element).getParent()).getActive()
						&& ((DiscountCampaign) ((Discount) ((DiscountRate) element).getParent()).getParent()).getActive())
					return getHashedImage("16x16/plane/rate.png");
				else
					return getHashedImage("16x16/plane/rate_disable.png");
			} else {
				return getHashedImage("16x16/plane/rate.png");
			}
		} else if (element instanceof Counter) {
			// These four icons use paths outside the 16x16/plane set but go through the same
			// cache.
			return getHashedImage("Data-Meter-icon.png");
		} else if (element instanceof Gift) {
			return getHashedImage("gift.png");
		} else if (element instanceof Coupon) {
			return getHashedImage("Coupon-icon.png");
		} else if (element instanceof Report) {
			return getHashedImage("report.png");
		}
		return null;
	}

	/**
	 * Returns null in this class; getText puts the change marker in front of whatever this
	 * returns.
	 */
	public String getTextWithoutChangedSymbol(Object element) {
		return null;
	}

	public String getText(Object element) {
		// Example: a changed model whose getTextWithoutChangedSymbol gives N is shown as " > N",
		// and an unchanged one as N. Elements that are not AbstractDiscountModel use toString()
		// with no marker.
		String isChangedSymbol = "";
		if (element instanceof AbstractDiscountModel) {
			AbstractDiscountModel abstractDiscountModel = ((AbstractDiscountModel)element);
			if (abstractDiscountModel.isChanged()) {
				isChangedSymbol = " > ";
			}
			return isChangedSymbol + getTextWithoutChangedSymbol(element);
		}
		return element.toString();
	}
}
