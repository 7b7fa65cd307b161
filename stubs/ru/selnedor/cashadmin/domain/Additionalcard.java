// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): an additional card bound to a card number and a client (table additionalcard)
package ru.selnedor.cashadmin.domain;

import java.util.Date;
import javax.persistence.*;

@Entity
@Table(name = "additionalcard")
public class Additionalcard extends AbstractEntity {

	@Id
	@Column(name = "additionalnumber")
	private String additionalnumber;

	@Column(name = "cardnumber")
	private String cardnumber;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "idcardgroup")
	private Cardgroup cardgroup;

	@ManyToOne(fetch = FetchType.EAGER, targetEntity = ClientServerV144.class)
	@JoinColumn(name = "idclient")
	private Client client;

	@Column(name = "idclient", insertable = false, updatable = false)
	private String idclient;

	@Column(name = "isactive")
	private Boolean isactive;

	@Column(name = "updatetime", insertable = false, updatable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date updateTime;

	public String getAdditionalnumber() {
		return additionalnumber;
	}

	public void setAdditionalnumber(String additionalnumber) {
		String old = this.additionalnumber;
		this.additionalnumber = additionalnumber;
		firePropertyChange("additionalnumber", old, additionalnumber);
	}

	public String getCardnumber() {
		return cardnumber;
	}

	public void setCardnumber(String cardnumber) {
		String old = this.cardnumber;
		this.cardnumber = cardnumber;
		firePropertyChange("cardnumber", old, cardnumber);
	}

	public Cardgroup getCardgroup() {
		return cardgroup;
	}

	public void setCardgroup(Cardgroup cardgroup) {
		Cardgroup old = this.cardgroup;
		this.cardgroup = cardgroup;
		firePropertyChange("cardgroup", old, cardgroup);
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		Client old = this.client;
		this.client = client;
		firePropertyChange("client", old, client);
	}

	public String getIdclient() {
		return idclient;
	}

	public void setIdclient(String idclient) {
		String old = this.idclient;
		this.idclient = idclient;
		firePropertyChange("idclient", old, idclient);
	}

	public Boolean getIsactive() {
		return isactive;
	}

	public void setIsactive(Boolean isactive) {
		Boolean old = this.isactive;
		this.isactive = isactive;
		firePropertyChange("isactive", old, isactive);
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		Date old = this.updateTime;
		this.updateTime = updateTime;
		firePropertyChange("updateTime", old, updateTime);
	}

	/**
	 * Binds this additional card to a card (by its number) or unbinds it (null).
	 */
	public void setCard(Card card) {
		setCardnumber(card == null ? null : card.getNumber());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || additionalnumber == null || !(obj instanceof Additionalcard)) {
			return false;
		}
		return additionalnumber.equals(((Additionalcard) obj).additionalnumber);
	}

	@Override
	public int hashCode() {
		return additionalnumber == null ? System.identityHashCode(this) : additionalnumber.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + additionalnumber + "]";
	}
}
