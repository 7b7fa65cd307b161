// Stand-in for the maker's library su.obvaza.yuki (discount condition model): a tree node that holds other nodes (a category or an object).
package su.obvaza.yuki.discount.condition.domain.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * getNodes() is null until the first node is added.
 */
public class TreeContainerNode extends TreeNode {

	private List<TreeNode> nodes;

	public TreeContainerNode(String name, String display) {
		this(name, display, null);
	}

	public TreeContainerNode(String name, String display, String desc) {
		super(name, display, desc);
	}

	public List<TreeNode> getNodes() {
		return nodes;
	}

	public void addNode(TreeNode node) {
		if (nodes == null) {
			nodes = new ArrayList<TreeNode>();
		}
		nodes.add(node);
		node.setParent(this);
	}
}
