/*
 * Holds only the discount context identifier constant.
 */
package su.obvaza.discountmanager.views;

public class DiscountContext {
	public static final String ID = "yuki.discount.context";
}
