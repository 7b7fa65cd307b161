// Stand-in for the maker's library su.obvaza.cashserver (cash tree): a tag of the tag model, with its type.
package su.obvaza.cashserver.cashtree.domain;

import su.obvaza.cashserver.core.cashregistry.domain.ShopLabel;

public class Tag extends ShopLabel {

	public TagType getTagType() {
		return (TagType) getShopGroupLabel();
	}

	public void setTagType(TagType tagType) {
		setShopGroupLabel(tagType);
	}
}
