// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): anything with an account on the bonus server (cards, certificates).
package ru.selnedor.cashadmin.domain;

public interface ICard {

	/** The number under which the bonus server knows this card. */
	String getNumber();
}
