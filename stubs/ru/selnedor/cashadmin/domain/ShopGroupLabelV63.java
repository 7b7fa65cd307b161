// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): a tag type, whose type string is the group name (table shop_group_label)
package ru.selnedor.cashadmin.domain;

import javax.persistence.*;

@Entity
@Table(name = "shop_group_label")
public class ShopGroupLabelV63 extends AbstractEntity {

	@Id
	@Column(name = "id")
	private String id;

	@Column(name = "name")
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		String old = this.id;
		this.id = id;
		firePropertyChange("id", old, id);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		String old = this.type;
		this.type = type;
		firePropertyChange("type", old, type);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || id == null || !(obj instanceof ShopGroupLabelV63)) {
			return false;
		}
		return id.equals(((ShopGroupLabelV63) obj).id);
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
