// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): the kinds of tree events a node fires.
package su.obvaza.loyaltylib.domain.java.observable;

public enum DiscountTreeTypeAction {
	/** a property of the node changed; new value = the node */
	SAVE,
	/** a child was added or replaced; new value = the child, old value = the replaced child or null */
	ADD,
	/** a child was removed; new value = the child */
	REMOVE,
	/** the children of the node were re-ordered; new value = the node */
	REFRESH
}
