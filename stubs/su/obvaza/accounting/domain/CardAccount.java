// Stand-in for the maker's library su.obvaza.accounting (bonus server domain): a card account on the bonus server with its status (table bonus_card).
package su.obvaza.accounting.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "bonus_card")
public class CardAccount {

	@Id
	@Column(name = "number")
	private String number;

	@Enumerated(EnumType.STRING)
	@Column(name = "status")
	private CardStatus status;

	public CardAccount() {
	}

	public CardAccount(String number, CardStatus status) {
		this.number = number;
		this.status = status;
	}

	public String getNumber() {
		return number;
	}

	public CardStatus getStatus() {
		return status;
	}

	public void setStatus(CardStatus status) {
		this.status = status;
	}
}
