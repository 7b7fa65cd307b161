// Stand-in for the maker's library su.obvaza.accounting (bonus server domain): the kind of an asset (bonus movement): accrual, return, payment, write-off.
package su.obvaza.accounting.domain;

public enum AssetStatus {
	ADD, BACK, PAY, SUB;

	/** +1 for movements that raise the balance, -1 for those that lower it. */
	public int sign() {
		return this == ADD || this == BACK ? 1 : -1;
	}
}
