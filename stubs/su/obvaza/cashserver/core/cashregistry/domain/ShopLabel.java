// Stand-in for the maker's library su.obvaza.cashserver (cash registry): a shop tag (table shop_label); a dummy tag stands for a code with no tag in the database; equal by code.
package su.obvaza.cashserver.core.cashregistry.domain;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "shop_label")
public class ShopLabel {

	@Id
	@Column(name = "id")
	private String code;

	@Column(name = "name")
	private String name;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "tagtype")
	private ShopGroupLabel shopGroupLabel;

	@Transient
	private boolean dummy;

	/** The key of the group this tag was chosen in (e.g. the position of a tag list); not stored. */
	@Transient
	private String group;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ShopGroupLabel getShopGroupLabel() {
		return shopGroupLabel;
	}

	public void setShopGroupLabel(ShopGroupLabel shopGroupLabel) {
		this.shopGroupLabel = shopGroupLabel;
	}

	public boolean isDummy() {
		return dummy;
	}

	public void setDummy(boolean dummy) {
		this.dummy = dummy;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/** Tags are equal when their codes are. */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ShopLabel)) {
			return false;
		}
		return Objects.equals(code, ((ShopLabel) obj).code);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(code);
	}

	@Override
	public String toString() {
		return code + " (" + name + ")";
	}
}
