// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): a shop tag with its tag type, cash databases of version 6.3 and later (table shop_label)
package ru.selnedor.cashadmin.domain;

import javax.persistence.*;

@Entity
@Table(name = "shop_label")
public class ShopLabelV63 extends ShopLabel {

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "tagtype")
	private ShopGroupLabelV63 tagType;

	public ShopGroupLabelV63 getTagType() {
		return tagType;
	}

	public void setTagType(ShopGroupLabelV63 tagType) {
		ShopGroupLabelV63 old = this.tagType;
		this.tagType = tagType;
		firePropertyChange("tagType", old, tagType);
	}
}
