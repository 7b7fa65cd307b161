// Stand-in for the maker's library su.obvaza.accounting (bonus server domain): one bonus movement on a card account, in hundredths, with its transaction steps (table asset).
package su.obvaza.accounting.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "asset")
public class Asset {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	@Column(name = "session_id")
	private String sessionId;

	@Column(name = "card_number")
	private String cardNumber;

	@Column(name = "amount")
	private long amount;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "asset_date")
	private Date date;

	@Enumerated(EnumType.STRING)
	@Column(name = "status")
	private AssetStatus status;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "group_id")
	private AssetGroup assetGroup;

	@Embedded
	private Terminal terminal;

	@OneToMany(fetch = FetchType.EAGER)
	@JoinColumn(name = "asset_id", insertable = false, updatable = false)
	@OrderBy("position")
	private List<AssetTransactionStatus> transactionStatuses = new ArrayList<AssetTransactionStatus>();

	public Long getId() {
		return id;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	/** The amount in hundredths. */
	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public AssetStatus getStatus() {
		return status;
	}

	public void setStatus(AssetStatus status) {
		this.status = status;
	}

	public AssetGroup getAssetGroup() {
		return assetGroup;
	}

	public void setAssetGroup(AssetGroup assetGroup) {
		this.assetGroup = assetGroup;
	}

	public Terminal getTerminal() {
		return terminal == null ? new Terminal() : terminal;
	}

	public void setTerminal(Terminal terminal) {
		this.terminal = terminal;
	}

	public List<AssetTransactionStatus> getTransactionStatuses() {
		return transactionStatuses;
	}

	public void setTransactionStatuses(List<AssetTransactionStatus> transactionStatuses) {
		this.transactionStatuses = transactionStatuses;
	}

	/** The state of the latest transaction step, or null when there is none. */
	public TransactionStatus getLastStatus() {
		if (transactionStatuses == null || transactionStatuses.isEmpty()) {
			return null;
		}
		return transactionStatuses.get(transactionStatuses.size() - 1).getTransactionStatus();
	}
}
