// Stand-in for the maker's library su.obvaza.yuki (discount condition model): a node of the tree of objects, properties and functions.
package su.obvaza.yuki.discount.condition.domain.xml;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * name is the technical name used in expressions, display the label, desc a longer text.
 * prefix and suffix are written around a function call (prefix + name + "(...)" + suffix).
 */
public abstract class TreeNode {

	private String name;
	private String display;
	private String desc;
	private String prefix;
	private String suffix;
	private TreeNode parent;
	private Set<String> tags = new LinkedHashSet<String>();

	protected TreeNode(String name, String display, String desc) {
		this.name = name;
		this.display = display;
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public TreeNode getParent() {
		return parent;
	}

	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	public Set<String> getTags() {
		return tags;
	}

	public void addTag(String tag) {
		tags.add(tag);
	}

	@Override
	public String toString() {
		return name;
	}
}
