// Stand-in for the maker's library ru.selnedor.cashadmin (utilities): a predicate on directory elements.
package ru.selnedor.cashadmin.utils;

public interface ObvazaFilter<E> {

	/** True when the element passes the filter. */
	boolean accept(E element);
}
