// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): a goods item (table invent)
package ru.selnedor.cashadmin.domain;

import javax.persistence.*;

@Entity
@Table(name = "invent")
public class Invent extends AbstractEntity {

	@Id
	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	@Column(name = "groupcode")
	private String groupcode;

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

	public String getGroupcode() {
		return groupcode;
	}

	public void setGroupcode(String groupcode) {
		String old = this.groupcode;
		this.groupcode = groupcode;
		firePropertyChange("groupcode", old, groupcode);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || code == null || !(obj instanceof Invent)) {
			return false;
		}
		return code.equals(((Invent) obj).code);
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
