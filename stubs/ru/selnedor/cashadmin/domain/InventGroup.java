// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): a goods group (table invent_group)
package ru.selnedor.cashadmin.domain;

import javax.persistence.*;

@Entity
@Table(name = "invent_group")
public class InventGroup extends AbstractEntity {

	@Id
	@Column(name = "groupcode")
	private String groupcode;

	@Column(name = "name")
	private String name;

	public String getGroupcode() {
		return groupcode;
	}

	public void setGroupcode(String groupcode) {
		String old = this.groupcode;
		this.groupcode = groupcode;
		firePropertyChange("groupcode", old, groupcode);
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
		if (obj == null || groupcode == null || !(obj instanceof InventGroup)) {
			return false;
		}
		return groupcode.equals(((InventGroup) obj).groupcode);
	}

	@Override
	public int hashCode() {
		return groupcode == null ? System.identityHashCode(this) : groupcode.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + groupcode + "]";
	}
}
