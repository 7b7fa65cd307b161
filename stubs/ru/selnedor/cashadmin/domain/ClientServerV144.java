// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): the client of cash databases of version 1.4.4 and later, with a separately stored additional information record
package ru.selnedor.cashadmin.domain;

import javax.persistence.*;

@Entity
@Table(name = "client")
public class ClientServerV144 extends Client {

	@Transient
	private ClientAdditionalInfo clientAdditionalInfo;

	public ClientAdditionalInfo getClientAdditionalInfo() {
		return clientAdditionalInfo;
	}

	public void setClientAdditionalInfo(ClientAdditionalInfo clientAdditionalInfo) {
		ClientAdditionalInfo old = this.clientAdditionalInfo;
		this.clientAdditionalInfo = clientAdditionalInfo;
		firePropertyChange("clientAdditionalInfo", old, clientAdditionalInfo);
	}
}
