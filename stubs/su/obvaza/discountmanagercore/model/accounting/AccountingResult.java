// Stand-in for the maker's library su.obvaza.discountmanagercore (accounting model): the answer of the bonus server to one request.
package su.obvaza.discountmanagercore.model.accounting;

public class AccountingResult {

	private final boolean success;

	private final String description;

	private final String sessionId;

	private final long balance;

	public AccountingResult(boolean success, String description, String sessionId, long balance) {
		this.success = success;
		this.description = description;
		this.sessionId = sessionId;
		this.balance = balance;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getDescription() {
		return description;
	}

	/** The transaction the answer belongs to; null for answers not tied to a transaction. */
	public String getSessionId() {
		return sessionId;
	}

	/** The card balance after the request, in hundredths. */
	public long getBalance() {
		return balance;
	}

	@Override
	public String toString() {
		return "AccountingResult[success=" + success + ", sessionId=" + sessionId + ", balance=" + balance
				+ ", description=" + description + "]";
	}
}
