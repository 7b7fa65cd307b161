// Stand-in for the maker's library su.obvaza.accounting (bonus server domain): one transaction step of an asset: its state, source, reason, time and terminal (table asset_transaction_status).
package su.obvaza.accounting.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "asset_transaction_status")
public class AssetTransactionStatus {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	@Column(name = "asset_id")
	private Long assetId;

	@Column(name = "idx")
	private int position;

	@Enumerated(EnumType.STRING)
	@Column(name = "transaction_status")
	private TransactionStatus transactionStatus;

	@Column(name = "transaction_source")
	private String transactionSource;

	@Column(name = "transaction_reason")
	private String transactionReason;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "status_date")
	private Date date;

	@Embedded
	private Terminal terminal;

	public Long getId() {
		return id;
	}

	public Long getAssetId() {
		return assetId;
	}

	public void setAssetId(Long assetId) {
		this.assetId = assetId;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public TransactionStatus getTransactionStatus() {
		return transactionStatus;
	}

	public void setTransactionStatus(TransactionStatus transactionStatus) {
		this.transactionStatus = transactionStatus;
	}

	public String getTransactionSource() {
		return transactionSource;
	}

	public void setTransactionSource(String transactionSource) {
		this.transactionSource = transactionSource;
	}

	public String getTransactionReason() {
		return transactionReason;
	}

	public void setTransactionReason(String transactionReason) {
		this.transactionReason = transactionReason;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Terminal getTerminal() {
		return terminal == null ? new Terminal() : terminal;
	}

	public void setTerminal(Terminal terminal) {
		this.terminal = terminal;
	}
}
