// Stand-in for the maker's library su.obvaza.yuki (discount condition model): the root of the object tree, holding the categories.
package su.obvaza.yuki.discount.condition.domain.xml;

import java.util.ArrayList;
import java.util.List;

public class TreeRootNode {

	private List<TreeContainerNode> categories = new ArrayList<TreeContainerNode>();

	public List<TreeContainerNode> getCategories() {
		return categories;
	}

	public void addCategory(TreeContainerNode category) {
		categories.add(category);
	}
}
