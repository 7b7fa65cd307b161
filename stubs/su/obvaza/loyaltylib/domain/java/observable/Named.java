// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): a node that has a display name.
package su.obvaza.loyaltylib.domain.java.observable;

public interface Named {

	String getName();
}
