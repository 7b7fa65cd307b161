/*
 * Builds tree labels for periodic bonus-accrual rules by joining a fixed prefix, chosen by the
 * element's model type, with its tree-node name. Unmatched types get a placeholder label.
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

public class PeriodicImpactsBonusSystemLabelProvider extends SystemLabelProvider {

	
	@Override
	public String getTextWithoutChangedSymbol(Object element) {
		String leftSide = null;
		// The first instanceof that matches sets the prefix, so the order of these branches
		// decides the label for elements matching several types.
		if (element instanceof DiscountSystem) {
			leftSide = "Система периодических начислений";
		} else if (element instanceof DiscountCampaignGroup) {
			leftSide = "Группа периодических начислений";
		} else if (element instanceof DiscountCampaign) {
			leftSide = "Акция с начислениями";
		} else if (element instanceof Discount) {
			leftSide = "Начисление бонусов";
		} else if (element instanceof DiscountObject) {
			leftSide = "Объект";
		} else if (element instanceof DiscountCardCondition) {
			leftSide = "Условие по карте:";
		} else if (element instanceof DiscountCondition) {
			leftSide = "Условие:";
		} else if (element instanceof DiscountCouponCondition) {
			leftSide = "Условие по купону:";
		} else if (element instanceof DiscountRate) {
			leftSide = "Начисление";
		}
		
		if (leftSide != null) {
			// The name is appended directly after the prefix, with no separator, and a null name
			// adds nothing. For example, a rate named "X" yields the rate prefix immediately
			// followed by "X".
			return new StringBuilder(leftSide).append(StringUtils.defaultString(((AbstractDiscountModel) element).getNameTreeNode())).toString();
		}
		
		// Reached for null or any element type without a branch above.
		return "<Неопределенный объект>";
	}
}
