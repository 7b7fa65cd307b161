/*
 * Builds the tree-node text for discount-system model objects: a fixed prefix chosen by the
 * object's type, followed by that object's own node name. Campaigns and campaign groups get their
 * own layout instead, showing the name, the priority and, for campaigns, the date range. The two
 * per-type node builders are public and can be overridden, so a subclass can change how campaigns
 * and groups look without touching the type dispatch.
 */
package su.obvaza.discountmanager.providers.discountsystem;

import org.apache.commons.lang.StringUtils;

import su.obvaza.discountmanager.providers.SystemLabelProvider;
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
import su.obvaza.yuki.directory.Directory;

public class DiscountSystemLabelProvider extends SystemLabelProvider {

    @Override
    public String getTextWithoutChangedSymbol(Object element) {
        // Stays null when no tested type matches, which selects the undefined-object text at the
        // end.
        String leftSide = null;


        // The tests run in order and the first match wins, so a subtype must stay above any
        // supertype it extends.
        if (element instanceof DiscountSystem) {
            leftSide = "Дисконтная система";
        } else if (element instanceof DiscountCampaignGroup) {
            // Groups and campaigns return at once with their own node text instead of the model's
            // generic node name.
            return (leftSide = "Группа акций" + getNameTreeNode((DiscountCampaignGroup) element));
        } else if (element instanceof DiscountCampaign) {
            return (leftSide = "Дисконтная акция" + getNameTreeNode((DiscountCampaign) element));
        } else if (element instanceof Discount) {
            leftSide = "Скидка";
        } else if (element instanceof DiscountObject) {
            leftSide = "Объект";
        } else if (element instanceof DiscountCardCondition) {
            leftSide = "Условие по карте:";
        } else if (element instanceof DiscountCondition) {
            leftSide = "Условие:";
        } else if (element instanceof DiscountCouponCondition) {
            leftSide = "Условие по купону:";
        } else if (element instanceof DiscountRate) {
            leftSide = "Ставка";
        } else if (element instanceof Counter) {
            leftSide = "Счетчик";
        } else if (element instanceof Gift) {
            leftSide = "Подарок";
        } else if (element instanceof Coupon) {
            leftSide = "Купон";
        } else if (element instanceof Report) {
            leftSide = "XML отчет";
        }
        if (leftSide != null) {
            // Every matched type other than groups and campaigns is cast to AbstractDiscountModel,
            // so each of them must extend it. A null node name adds nothing after the prefix.
            return leftSide + StringUtils.defaultString(((AbstractDiscountModel) element).getNameTreeNode());
        } else {
            return "<Неопределенный объект>";
        }
    }

    public String getNameTreeNode(DiscountCampaign element) {
        // For example, a campaign named A with no priority gives "[A], ", then the priority label
        // with the not-set text, then the begin and end date strings joined by " - " inside square
        // brackets.
        return "[" + element.getName() + "], " + "Приоритет: " + getPriorityStr(element.getPriority()) + " [" + element.getBeginDateString() + " - " + element.getEndDateString() + "]";
    }

    public String getNameTreeNode(DiscountCampaignGroup element) {
        return "[" + element.getName() + "], " + "Приоритет: " + getPriorityStr(element.getPriority());
    }

    /**
     * A null priority gives a fixed not-set text. Otherwise the priority directory's display value
     * is used, and when that is null or empty the number itself is shown, so 5 with no display
     * value becomes "5".
     */
    private static String getPriorityStr(Integer priority) {
        if (priority == null) {
            return "Не задан";
        }
        return StringUtils.defaultIfEmpty(Directory.priorityDiscount.getDisplayValue(priority), priority.toString());
    }
}
