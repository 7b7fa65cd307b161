// Stand-in for the maker's library su.obvaza.cashserver (cash tree): a tag type, a tag group of the tag model.
package su.obvaza.cashserver.cashtree.domain;

import su.obvaza.cashserver.core.cashregistry.domain.ShopGroupLabel;

public class TagType extends ShopGroupLabel {
}
