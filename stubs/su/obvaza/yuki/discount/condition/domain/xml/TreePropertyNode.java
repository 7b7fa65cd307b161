// Stand-in for the maker's library su.obvaza.yuki (discount condition model): a property of an object in the tree.
package su.obvaza.yuki.discount.condition.domain.xml;

public class TreePropertyNode extends TreeNode {

	private NodeValueType var;

	public TreePropertyNode(String name, String display, String desc, NodeValueType var) {
		super(name, display, desc);
		this.var = var;
	}

	public NodeValueType getVar() {
		return var;
	}
}
