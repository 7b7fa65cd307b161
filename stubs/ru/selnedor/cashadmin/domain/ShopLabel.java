// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): a shop tag (label) of the cash database; ShopLabelV63 is the mapped version
package ru.selnedor.cashadmin.domain;

import javax.persistence.*;

@MappedSuperclass
public class ShopLabel extends AbstractEntity {

	@Id
	@Column(name = "id")
	private String id;

	@Column(name = "name")
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		String old = this.id;
		this.id = id;
		firePropertyChange("id", old, id);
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
		if (obj == null || id == null || !(obj instanceof ShopLabel)) {
			return false;
		}
		return id.equals(((ShopLabel) obj).id);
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
