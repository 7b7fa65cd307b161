// Stand-in for the maker's library su.obvaza.yuki (discount condition model): what a condition refers to.
package su.obvaza.yuki.discount.condition.domain.xml;

public enum ConditionType {
	COMMON, CARD, COUPON
}
