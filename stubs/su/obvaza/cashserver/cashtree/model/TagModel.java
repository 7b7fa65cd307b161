// Stand-in for the maker's library su.obvaza.cashserver (cash tree): the shop tags and their types, read from the database.
package su.obvaza.cashserver.cashtree.model;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.dao.DaoFactory;
import ru.selnedor.cashadmin.excep.ExecuteQueryException;
import su.obvaza.cashserver.cashtree.domain.Tag;
import su.obvaza.cashserver.cashtree.domain.TagType;
import su.obvaza.cashserver.core.cashregistry.domain.ShopGroupLabel;
import su.obvaza.cashserver.core.cashregistry.domain.ShopLabel;

public class TagModel {

	private static final Logger log = LoggerFactory.getLogger(TagModel.class);

	/** All tag types, sorted by name. */
	public List<TagType> getTagTypes() {
		List<TagType> result = new ArrayList<TagType>();
		try {
			for (ShopGroupLabel group : DaoFactory.getDAO(ShopGroupLabel.class).getList(null, null, null, "name",
					true, 0, 0)) {
				result.add(toType(group));
			}
		} catch (ExecuteQueryException e) {
			log.error("Can't read tag types", e);
		}
		return result;
	}

	/** The tags of one type, sorted by name. */
	public List<Tag> getTagsByType(TagType type) {
		List<Tag> result = new ArrayList<Tag>();
		try {
			for (ShopLabel label : DaoFactory.getDAO(ShopLabel.class).getList(null, null, null, "name", true, 0, 0)) {
				if (label.getShopGroupLabel() != null && label.getShopGroupLabel().getId() != null
						&& label.getShopGroupLabel().getId().equals(type.getId())) {
					Tag tag = new Tag();
					tag.setCode(label.getCode());
					tag.setName(label.getName());
					tag.setTagType(type);
					result.add(tag);
				}
			}
		} catch (ExecuteQueryException e) {
			log.error("Can't read tags", e);
		}
		return result;
	}

	private TagType toType(ShopGroupLabel group) {
		TagType type = new TagType();
		type.setId(group.getId());
		type.setName(group.getName());
		return type;
	}
}
