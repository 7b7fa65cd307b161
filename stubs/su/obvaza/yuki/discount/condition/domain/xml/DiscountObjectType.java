// Stand-in for the maker's library su.obvaza.yuki (discount condition model): the kinds of discount a condition template may be used for.
package su.obvaza.yuki.discount.condition.domain.xml;

public enum DiscountObjectType {
	CHECK, POSITION, KIT
}
