// Stand-in for the maker's library su.obvaza.accounting (bonus server domain): the terminal (program or cash register) that made a transaction.
package su.obvaza.accounting.domain;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class Terminal {

	@Column(name = "terminal_id")
	private String terminalId;

	public Terminal() {
	}

	public Terminal(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
}
