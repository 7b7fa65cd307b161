// Stand-in for the maker's library su.obvaza.accounting (bonus server domain): the state of a transaction on an asset.
package su.obvaza.accounting.domain;

public enum TransactionStatus {
	CANCELLED, COMMITED, NON_CONFIRMED
}
