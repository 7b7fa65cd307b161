/*
 * Builds tree labels for bonus write-off rules by joining a fixed prefix, chosen by the element's
 * model type, with the element's tree-node name. Unlisted types get a placeholder label.
 */
package su.obvaza.discountmanager.providers.bonussystem;

import org.apache.commons.lang.StringUtils;

import su.obvaza.discountmanager.providers.SystemLabelProvider;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCardCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCouponCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;

public class LimitBonusSystemLabelProvider extends SystemLabelProvider{

	@Override
	public String getTextWithoutChangedSymbol(Object element) {
		String leftSide = null;
		// Branches are tested top to bottom and the first match sets the prefix, so moving a
		// branch can change which label a subtype receives.
		if (element instanceof DiscountSystem) {
			leftSide = "Правила списания бонусов";
		} else if (element instanceof DiscountCampaignGroup) {
			leftSide = "Группа правил списания";
		} else if (element instanceof DiscountCampaign) {
			leftSide = "Акция списания";
		} else if (element instanceof Discount) {
			leftSide = "Списание";
		} else if (element instanceof DiscountObject) {
			leftSide = "Объект";
		} else if (element instanceof DiscountCardCondition) {
			leftSide = "Условие по карте:";
		} else if (element instanceof DiscountCondition) {
			leftSide = "Условие:";
		} else if (element instanceof DiscountCouponCondition) {
			leftSide = "Условие по купону:";
		} else if (element instanceof DiscountRate) {
			leftSide = "Ограничить:";
		}
		
		if (leftSide != null) {
			// Each matched element is cast to AbstractDiscountModel for its name. A null name
			// becomes "", and no space is added between prefix and name.
			return new StringBuilder(leftSide).append(StringUtils.defaultString(((AbstractDiscountModel) element).getNameTreeNode())).toString();
		}
		
		// Fallback for null and for any type not matched above.
		return "<Неопределенный объект>";
	}

}
