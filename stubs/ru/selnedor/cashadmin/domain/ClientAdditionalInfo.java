// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): the long additional information of a client (table client_additional_info)
package ru.selnedor.cashadmin.domain;

import javax.persistence.*;

@Entity
@Table(name = "client_additional_info")
public class ClientAdditionalInfo extends AbstractEntity {

	@Id
	@Column(name = "idclient")
	private String idClient;

	@Column(name = "information")
	private String information;

	public String getIdClient() {
		return idClient;
	}

	public void setIdClient(String idClient) {
		String old = this.idClient;
		this.idClient = idClient;
		firePropertyChange("idClient", old, idClient);
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		String old = this.information;
		this.information = information;
		firePropertyChange("information", old, information);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || idClient == null || !(obj instanceof ClientAdditionalInfo)) {
			return false;
		}
		return idClient.equals(((ClientAdditionalInfo) obj).idClient);
	}

	@Override
	public int hashCode() {
		return idClient == null ? System.identityHashCode(this) : idClient.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + idClient + "]";
	}
}
