// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): a discount card (table card)
package ru.selnedor.cashadmin.domain;

import java.math.BigDecimal;
import java.util.Date;
import javax.persistence.*;

@Entity
@Table(name = "card")
public class Card extends AbstractEntity implements ICard {

	@Id
	@Column(name = "idcard")
	private String idCard;

	@Column(name = "number")
	private String number;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "idcardgroup")
	private Cardgroup group;

	@ManyToOne(fetch = FetchType.EAGER, targetEntity = ClientServerV144.class)
	@JoinColumn(name = "idclient")
	private Client client;

	@Column(name = "validitydatebeg")
	@Temporal(TemporalType.TIMESTAMP)
	private Date validityDatebeg;

	@Column(name = "validitydateend")
	@Temporal(TemporalType.TIMESTAMP)
	private Date validityDateend;

	@Column(name = "cardsum")
	private BigDecimal cardSum;

	@Column(name = "discountpercent")
	private BigDecimal discountpercent;

	@Column(name = "blocked")
	private Boolean blocked;

	@Column(name = "multiplicator")
	private BigDecimal multiplicator;

	@Column(name = "multiplicatorbeg")
	@Temporal(TemporalType.TIMESTAMP)
	private Date multiplicatorbeg;

	@Column(name = "multiplicatorend")
	@Temporal(TemporalType.TIMESTAMP)
	private Date multiplicatorend;

	@Column(name = "multiplicatorcurrent")
	private BigDecimal multiplicatorcurrent;

	@Column(name = "purchases")
	private Integer purchases;

	@Column(name = "pincode")
	private String pincode;

	@Column(name = "shopcode")
	private String shopcode;

	@Column(name = "options")
	private Integer options;

	@Column(name = "cardstatus")
	private Integer cardstatus;

	@Column(name = "lastknownbonusbalance")
	private BigDecimal lastKnownBonusBalance;

	@Column(name = "lastknownbonusbalancedate")
	@Temporal(TemporalType.TIMESTAMP)
	private Date lastKnownBonusBalanceDate;

	@Column(name = "updatetime", insertable = false, updatable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date updateTime;

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		String old = this.idCard;
		this.idCard = idCard;
		firePropertyChange("idCard", old, idCard);
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		String old = this.number;
		this.number = number;
		firePropertyChange("number", old, number);
	}

	public Cardgroup getGroup() {
		return group;
	}

	public void setGroup(Cardgroup group) {
		Cardgroup old = this.group;
		this.group = group;
		firePropertyChange("group", old, group);
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		Client old = this.client;
		this.client = client;
		firePropertyChange("client", old, client);
	}

	public Date getValidityDatebeg() {
		return validityDatebeg;
	}

	public void setValidityDatebeg(Date validityDatebeg) {
		Date old = this.validityDatebeg;
		this.validityDatebeg = validityDatebeg;
		firePropertyChange("validityDatebeg", old, validityDatebeg);
	}

	public Date getValidityDateend() {
		return validityDateend;
	}

	public void setValidityDateend(Date validityDateend) {
		Date old = this.validityDateend;
		this.validityDateend = validityDateend;
		firePropertyChange("validityDateend", old, validityDateend);
	}

	public BigDecimal getCardSum() {
		return cardSum;
	}

	public void setCardSum(BigDecimal cardSum) {
		BigDecimal old = this.cardSum;
		this.cardSum = cardSum;
		firePropertyChange("cardSum", old, cardSum);
	}

	public BigDecimal getDiscountpercent() {
		return discountpercent;
	}

	public void setDiscountpercent(BigDecimal discountpercent) {
		BigDecimal old = this.discountpercent;
		this.discountpercent = discountpercent;
		firePropertyChange("discountpercent", old, discountpercent);
	}

	public Boolean getBlocked() {
		return blocked;
	}

	public void setBlocked(Boolean blocked) {
		Boolean old = this.blocked;
		this.blocked = blocked;
		firePropertyChange("blocked", old, blocked);
	}

	public BigDecimal getMultiplicator() {
		return multiplicator;
	}

	public void setMultiplicator(BigDecimal multiplicator) {
		BigDecimal old = this.multiplicator;
		this.multiplicator = multiplicator;
		firePropertyChange("multiplicator", old, multiplicator);
	}

	public Date getMultiplicatorbeg() {
		return multiplicatorbeg;
	}

	public void setMultiplicatorbeg(Date multiplicatorbeg) {
		Date old = this.multiplicatorbeg;
		this.multiplicatorbeg = multiplicatorbeg;
		firePropertyChange("multiplicatorbeg", old, multiplicatorbeg);
	}

	public Date getMultiplicatorend() {
		return multiplicatorend;
	}

	public void setMultiplicatorend(Date multiplicatorend) {
		Date old = this.multiplicatorend;
		this.multiplicatorend = multiplicatorend;
		firePropertyChange("multiplicatorend", old, multiplicatorend);
	}

	public BigDecimal getMultiplicatorcurrent() {
		return multiplicatorcurrent;
	}

	public void setMultiplicatorcurrent(BigDecimal multiplicatorcurrent) {
		BigDecimal old = this.multiplicatorcurrent;
		this.multiplicatorcurrent = multiplicatorcurrent;
		firePropertyChange("multiplicatorcurrent", old, multiplicatorcurrent);
	}

	public Integer getPurchases() {
		return purchases;
	}

	public void setPurchases(Integer purchases) {
		Integer old = this.purchases;
		this.purchases = purchases;
		firePropertyChange("purchases", old, purchases);
	}

	public String getPincode() {
		return pincode;
	}

	public void setPincode(String pincode) {
		String old = this.pincode;
		this.pincode = pincode;
		firePropertyChange("pincode", old, pincode);
	}

	public String getShopcode() {
		return shopcode;
	}

	public void setShopcode(String shopcode) {
		String old = this.shopcode;
		this.shopcode = shopcode;
		firePropertyChange("shopcode", old, shopcode);
	}

	public Integer getOptions() {
		return options;
	}

	public void setOptions(Integer options) {
		Integer old = this.options;
		this.options = options;
		firePropertyChange("options", old, options);
	}

	public Integer getCardstatus() {
		return cardstatus;
	}

	public void setCardstatus(Integer cardstatus) {
		Integer old = this.cardstatus;
		this.cardstatus = cardstatus;
		firePropertyChange("cardstatus", old, cardstatus);
	}

	public BigDecimal getLastKnownBonusBalance() {
		return lastKnownBonusBalance;
	}

	public void setLastKnownBonusBalance(BigDecimal lastKnownBonusBalance) {
		BigDecimal old = this.lastKnownBonusBalance;
		this.lastKnownBonusBalance = lastKnownBonusBalance;
		firePropertyChange("lastKnownBonusBalance", old, lastKnownBonusBalance);
	}

	public Date getLastKnownBonusBalanceDate() {
		return lastKnownBonusBalanceDate;
	}

	public void setLastKnownBonusBalanceDate(Date lastKnownBonusBalanceDate) {
		Date old = this.lastKnownBonusBalanceDate;
		this.lastKnownBonusBalanceDate = lastKnownBonusBalanceDate;
		firePropertyChange("lastKnownBonusBalanceDate", old, lastKnownBonusBalanceDate);
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		Date old = this.updateTime;
		this.updateTime = updateTime;
		firePropertyChange("updateTime", old, updateTime);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || idCard == null || !(obj instanceof Card)) {
			return false;
		}
		return idCard.equals(((Card) obj).idCard);
	}

	@Override
	public int hashCode() {
		return idCard == null ? System.identityHashCode(this) : idCard.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + idCard + "]";
	}
}
