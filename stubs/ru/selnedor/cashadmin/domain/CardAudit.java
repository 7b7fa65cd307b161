// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): one row of the card change log (table card_audit, filled by database triggers): who, when, operation and the old/new value of every audited column
package ru.selnedor.cashadmin.domain;

import java.math.BigDecimal;
import java.util.Date;
import javax.persistence.*;

@Entity
@Table(name = "card_audit")
public class CardAudit extends AbstractEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	@Column(name = "username")
	private String userName;

	@Column(name = "application")
	private String application;

	@Column(name = "operation")
	private String operation;

	@Column(name = "auditdate")
	@Temporal(TemporalType.TIMESTAMP)
	private Date date;

	@Column(name = "idcard_old")
	private String idcardOLD;

	@Column(name = "idcard_new")
	private String idcardNEW;

	@Column(name = "idcardgroup_old")
	private Long idcardgroupOLD;

	@Column(name = "idcardgroup_new")
	private Long idcardgroupNEW;

	@Column(name = "idclient_old")
	private String idclientOLD;

	@Column(name = "idclient_new")
	private String idclientNEW;

	@Column(name = "number_old")
	private String numberOLD;

	@Column(name = "number_new")
	private String numberNEW;

	@Column(name = "validitydatebeg_old")
	@Temporal(TemporalType.TIMESTAMP)
	private Date validitydatebegOLD;

	@Column(name = "validitydatebeg_new")
	@Temporal(TemporalType.TIMESTAMP)
	private Date validitydatebegNEW;

	@Column(name = "validitydateend_old")
	@Temporal(TemporalType.TIMESTAMP)
	private Date validitydateendOLD;

	@Column(name = "validitydateend_new")
	@Temporal(TemporalType.TIMESTAMP)
	private Date validitydateendNEW;

	@Column(name = "cardsum_old")
	private BigDecimal cardSumOLD;

	@Column(name = "cardsum_new")
	private BigDecimal cardSumNEW;

	@Column(name = "blocked_old")
	private Boolean blockedOLD;

	@Column(name = "blocked_new")
	private Boolean blockedNEW;

	@Column(name = "multiplicator_old")
	private BigDecimal multiplicatorOLD;

	@Column(name = "multiplicator_new")
	private BigDecimal multiplicatorNEW;

	@Column(name = "multiplicatorbeg_old")
	@Temporal(TemporalType.TIMESTAMP)
	private Date multiplicatorbegOLD;

	@Column(name = "multiplicatorbeg_new")
	@Temporal(TemporalType.TIMESTAMP)
	private Date multiplicatorbegNEW;

	@Column(name = "multiplicatorend_old")
	@Temporal(TemporalType.TIMESTAMP)
	private Date multiplicatorendOLD;

	@Column(name = "multiplicatorend_new")
	@Temporal(TemporalType.TIMESTAMP)
	private Date multiplicatorendNEW;

	@Column(name = "multiplicatorcurrent_old")
	private BigDecimal multiplicatorcurrentOLD;

	@Column(name = "multiplicatorcurrent_new")
	private BigDecimal multiplicatorcurrentNEW;

	@Column(name = "lastknownbonusbalance_old")
	private BigDecimal lastKnownBonusBalanceOLD;

	@Column(name = "lastknownbonusbalance_new")
	private BigDecimal lastKnownBonusBalanceNEW;

	@Column(name = "lastknownbonusbalancedate_old")
	@Temporal(TemporalType.TIMESTAMP)
	private Date lastKnownBonusBalanceDateOLD;

	@Column(name = "lastknownbonusbalancedate_new")
	@Temporal(TemporalType.TIMESTAMP)
	private Date lastKnownBonusBalanceDateNEW;

	@Column(name = "pincode_old")
	private String pincodeOLD;

	@Column(name = "pincode_new")
	private String pincodeNEW;

	@Column(name = "cardstatus_old")
	private Integer cardstatusOLD;

	@Column(name = "cardstatus_new")
	private Integer cardstatusNEW;

	@Column(name = "shopcode_old")
	private String shopcodeOLD;

	@Column(name = "shopcode_new")
	private String shopcodeNEW;

	@Column(name = "options_old")
	private Integer optionsOLD;

	@Column(name = "options_new")
	private Integer optionsNEW;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getIdcardOLD() {
		return idcardOLD;
	}

	public void setIdcardOLD(String idcardOLD) {
		this.idcardOLD = idcardOLD;
	}

	public String getIdcardNEW() {
		return idcardNEW;
	}

	public void setIdcardNEW(String idcardNEW) {
		this.idcardNEW = idcardNEW;
	}

	public Long getIdcardgroupOLD() {
		return idcardgroupOLD;
	}

	public void setIdcardgroupOLD(Long idcardgroupOLD) {
		this.idcardgroupOLD = idcardgroupOLD;
	}

	public Long getIdcardgroupNEW() {
		return idcardgroupNEW;
	}

	public void setIdcardgroupNEW(Long idcardgroupNEW) {
		this.idcardgroupNEW = idcardgroupNEW;
	}

	public String getIdclientOLD() {
		return idclientOLD;
	}

	public void setIdclientOLD(String idclientOLD) {
		this.idclientOLD = idclientOLD;
	}

	public String getIdclientNEW() {
		return idclientNEW;
	}

	public void setIdclientNEW(String idclientNEW) {
		this.idclientNEW = idclientNEW;
	}

	public String getNumberOLD() {
		return numberOLD;
	}

	public void setNumberOLD(String numberOLD) {
		this.numberOLD = numberOLD;
	}

	public String getNumberNEW() {
		return numberNEW;
	}

	public void setNumberNEW(String numberNEW) {
		this.numberNEW = numberNEW;
	}

	public Date getValiditydatebegOLD() {
		return validitydatebegOLD;
	}

	public void setValiditydatebegOLD(Date validitydatebegOLD) {
		this.validitydatebegOLD = validitydatebegOLD;
	}

	public Date getValiditydatebegNEW() {
		return validitydatebegNEW;
	}

	public void setValiditydatebegNEW(Date validitydatebegNEW) {
		this.validitydatebegNEW = validitydatebegNEW;
	}

	public Date getValiditydateendOLD() {
		return validitydateendOLD;
	}

	public void setValiditydateendOLD(Date validitydateendOLD) {
		this.validitydateendOLD = validitydateendOLD;
	}

	public Date getValiditydateendNEW() {
		return validitydateendNEW;
	}

	public void setValiditydateendNEW(Date validitydateendNEW) {
		this.validitydateendNEW = validitydateendNEW;
	}

	public BigDecimal getCardSumOLD() {
		return cardSumOLD;
	}

	public void setCardSumOLD(BigDecimal cardSumOLD) {
		this.cardSumOLD = cardSumOLD;
	}

	public BigDecimal getCardSumNEW() {
		return cardSumNEW;
	}

	public void setCardSumNEW(BigDecimal cardSumNEW) {
		this.cardSumNEW = cardSumNEW;
	}

	public Boolean getBlockedOLD() {
		return blockedOLD;
	}

	public void setBlockedOLD(Boolean blockedOLD) {
		this.blockedOLD = blockedOLD;
	}

	public Boolean getBlockedNEW() {
		return blockedNEW;
	}

	public void setBlockedNEW(Boolean blockedNEW) {
		this.blockedNEW = blockedNEW;
	}

	public BigDecimal getMultiplicatorOLD() {
		return multiplicatorOLD;
	}

	public void setMultiplicatorOLD(BigDecimal multiplicatorOLD) {
		this.multiplicatorOLD = multiplicatorOLD;
	}

	public BigDecimal getMultiplicatorNEW() {
		return multiplicatorNEW;
	}

	public void setMultiplicatorNEW(BigDecimal multiplicatorNEW) {
		this.multiplicatorNEW = multiplicatorNEW;
	}

	public Date getMultiplicatorbegOLD() {
		return multiplicatorbegOLD;
	}

	public void setMultiplicatorbegOLD(Date multiplicatorbegOLD) {
		this.multiplicatorbegOLD = multiplicatorbegOLD;
	}

	public Date getMultiplicatorbegNEW() {
		return multiplicatorbegNEW;
	}

	public void setMultiplicatorbegNEW(Date multiplicatorbegNEW) {
		this.multiplicatorbegNEW = multiplicatorbegNEW;
	}

	public Date getMultiplicatorendOLD() {
		return multiplicatorendOLD;
	}

	public void setMultiplicatorendOLD(Date multiplicatorendOLD) {
		this.multiplicatorendOLD = multiplicatorendOLD;
	}

	public Date getMultiplicatorendNEW() {
		return multiplicatorendNEW;
	}

	public void setMultiplicatorendNEW(Date multiplicatorendNEW) {
		this.multiplicatorendNEW = multiplicatorendNEW;
	}

	public BigDecimal getMultiplicatorcurrentOLD() {
		return multiplicatorcurrentOLD;
	}

	public void setMultiplicatorcurrentOLD(BigDecimal multiplicatorcurrentOLD) {
		this.multiplicatorcurrentOLD = multiplicatorcurrentOLD;
	}

	public BigDecimal getMultiplicatorcurrentNEW() {
		return multiplicatorcurrentNEW;
	}

	public void setMultiplicatorcurrentNEW(BigDecimal multiplicatorcurrentNEW) {
		this.multiplicatorcurrentNEW = multiplicatorcurrentNEW;
	}

	public BigDecimal getLastKnownBonusBalanceOLD() {
		return lastKnownBonusBalanceOLD;
	}

	public void setLastKnownBonusBalanceOLD(BigDecimal lastKnownBonusBalanceOLD) {
		this.lastKnownBonusBalanceOLD = lastKnownBonusBalanceOLD;
	}

	public BigDecimal getLastKnownBonusBalanceNEW() {
		return lastKnownBonusBalanceNEW;
	}

	public void setLastKnownBonusBalanceNEW(BigDecimal lastKnownBonusBalanceNEW) {
		this.lastKnownBonusBalanceNEW = lastKnownBonusBalanceNEW;
	}

	public Date getLastKnownBonusBalanceDateOLD() {
		return lastKnownBonusBalanceDateOLD;
	}

	public void setLastKnownBonusBalanceDateOLD(Date lastKnownBonusBalanceDateOLD) {
		this.lastKnownBonusBalanceDateOLD = lastKnownBonusBalanceDateOLD;
	}

	public Date getLastKnownBonusBalanceDateNEW() {
		return lastKnownBonusBalanceDateNEW;
	}

	public void setLastKnownBonusBalanceDateNEW(Date lastKnownBonusBalanceDateNEW) {
		this.lastKnownBonusBalanceDateNEW = lastKnownBonusBalanceDateNEW;
	}

	public String getPincodeOLD() {
		return pincodeOLD;
	}

	public void setPincodeOLD(String pincodeOLD) {
		this.pincodeOLD = pincodeOLD;
	}

	public String getPincodeNEW() {
		return pincodeNEW;
	}

	public void setPincodeNEW(String pincodeNEW) {
		this.pincodeNEW = pincodeNEW;
	}

	public Integer getCardstatusOLD() {
		return cardstatusOLD;
	}

	public void setCardstatusOLD(Integer cardstatusOLD) {
		this.cardstatusOLD = cardstatusOLD;
	}

	public Integer getCardstatusNEW() {
		return cardstatusNEW;
	}

	public void setCardstatusNEW(Integer cardstatusNEW) {
		this.cardstatusNEW = cardstatusNEW;
	}

	public String getShopcodeOLD() {
		return shopcodeOLD;
	}

	public void setShopcodeOLD(String shopcodeOLD) {
		this.shopcodeOLD = shopcodeOLD;
	}

	public String getShopcodeNEW() {
		return shopcodeNEW;
	}

	public void setShopcodeNEW(String shopcodeNEW) {
		this.shopcodeNEW = shopcodeNEW;
	}

	public Integer getOptionsOLD() {
		return optionsOLD;
	}

	public void setOptionsOLD(Integer optionsOLD) {
		this.optionsOLD = optionsOLD;
	}

	public Integer getOptionsNEW() {
		return optionsNEW;
	}

	public void setOptionsNEW(Integer optionsNEW) {
		this.optionsNEW = optionsNEW;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || id == null || !(obj instanceof CardAudit)) {
			return false;
		}
		return id.equals(((CardAudit) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + id + "]";
	}
}
