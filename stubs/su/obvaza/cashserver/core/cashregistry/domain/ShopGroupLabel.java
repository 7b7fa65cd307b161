// Stand-in for the maker's library su.obvaza.cashserver (cash registry): a tag group (table shop_group_label).
package su.obvaza.cashserver.core.cashregistry.domain;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "shop_group_label")
public class ShopGroupLabel {

	@Id
	@Column(name = "id")
	private String id;

	@Column(name = "name")
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Equal groups have the same id and name. */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ShopGroupLabel)) {
			return false;
		}
		ShopGroupLabel other = (ShopGroupLabel) obj;
		return Objects.equals(id, other.id) && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, name);
	}

	@Override
	public String toString() {
		return name;
	}
}
