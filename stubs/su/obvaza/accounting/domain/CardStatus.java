// Stand-in for the maker's library su.obvaza.accounting (bonus server domain): the status of a card account.
package su.obvaza.accounting.domain;

public enum CardStatus {
	ACTIVE, BLOCKED, ANONYMOUS_CARD, EARN_PAY, NO_OPERATION, EARN_ONLY, PAY_ONLY, WITHDRAWAL;

	/** The statuses of the current bonus server protocol (ACTIVE and BLOCKED are the old ones). */
	public static CardStatus[] getModern() {
		return new CardStatus[] { ANONYMOUS_CARD, EARN_PAY, NO_OPERATION, EARN_ONLY, PAY_ONLY, WITHDRAWAL };
	}

	/** True when the status allows accruals. */
	public boolean canEarn() {
		return this == ACTIVE || this == ANONYMOUS_CARD || this == EARN_PAY || this == EARN_ONLY;
	}

	/** True when the status allows write-offs. */
	public boolean canPay() {
		return this == ACTIVE || this == ANONYMOUS_CARD || this == EARN_PAY || this == PAY_ONLY
				|| this == WITHDRAWAL;
	}
}
