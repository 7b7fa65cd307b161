/*
 * Builds tree labels for bonus-accrual rules by joining a fixed prefix, chosen by the element's
 * model type, with the element's tree-node name. Types outside the list get a placeholder label.
 */
package su.obvaza.discountmanager.providers.bonussystem;

import org.apache.commons.lang.StringUtils;

import su.obvaza.discountmanager.providers.SystemLabelProvider;
import su.obvaza.loyaltylib.domain.java.discountsystem.Counter;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCardCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;

public class EarnBonusSystemLabelProvider extends SystemLabelProvider {
	
	@Override
	public String getTextWithoutChangedSymbol(Object element) {
		String leftSide = null;
		// The first matching instanceof wins, so branch order decides the prefix for an element
		// that matches more than one type.
		if (element instanceof DiscountSystem) {
			leftSide = "Правила начисления бонусов";
		} else if (element instanceof DiscountCampaignGroup) {
			leftSide = "Группа акций";
		} else if (element instanceof DiscountCampaign) {
			leftSide = "Бонусная акция";
		} else if (element instanceof Discount) {
			leftSide = "Начисление бонусов";
		} else if (element instanceof DiscountObject) {
			leftSide = "Объект";
		} else if (element instanceof DiscountCardCondition) {
			leftSide = "Условие по карте:";
		} else if (element instanceof DiscountCondition) {
			leftSide = "Условие:";
		} else if (element instanceof DiscountRate) {
			leftSide = "Бонус";
		} else if (element instanceof Counter) {
			leftSide = "Счетчик";
		}
		
		if (leftSide != null) {
			// The prefix and name are joined with no separator, and a null name adds nothing, so a
			// rate with a null name shows just the bonus prefix.
			return new StringBuilder(leftSide).append(StringUtils.defaultString(((AbstractDiscountModel) element).getNameTreeNode())).toString();
		}
		
		// Returned for any type not listed above, including null.
		return "<Неопределенный объект>";
	}

}
