// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): an organization a client belongs to (table organization)
package ru.selnedor.cashadmin.domain;

import javax.persistence.*;

@Entity
@Table(name = "organization")
public class Organization extends AbstractEntity {

	@Id
	@Column(name = "organizationcode")
	private String code;

	@Column(name = "name")
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		String old = this.code;
		this.code = code;
		firePropertyChange("code", old, code);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String old = this.name;
		this.name = name;
		firePropertyChange("name", old, name);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || code == null || !(obj instanceof Organization)) {
			return false;
		}
		return code.equals(((Organization) obj).code);
	}

	@Override
	public int hashCode() {
		return code == null ? System.identityHashCode(this) : code.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + code + "]";
	}
}
