// Stand-in for the maker's library su.obvaza.yuki (discount condition constructor): the tree of objects, properties and functions that conditions and rate formulas are built from, read from a data file of the bundle.
package su.obvaza.yuki.discount.condition.constructor.dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import su.obvaza.yuki.discount.condition.domain.xml.ConditionCustomeType;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionObjectTag;
import su.obvaza.yuki.discount.condition.domain.xml.ConstListNode;
import su.obvaza.yuki.discount.condition.domain.xml.ConstructorWidgetType;
import su.obvaza.yuki.discount.condition.domain.xml.FunctionDataElement;
import su.obvaza.yuki.discount.condition.domain.xml.NodeValueType;
import su.obvaza.yuki.discount.condition.domain.xml.TreeContainerNode;
import su.obvaza.yuki.discount.condition.domain.xml.TreeFunctionNode;
import su.obvaza.yuki.discount.condition.domain.xml.TreeNode;
import su.obvaza.yuki.discount.condition.domain.xml.TreePropertyNode;
import su.obvaza.yuki.discount.condition.domain.xml.TreeRootNode;
import su.obvaza.yuki.discount.condition.template.dao.ConditionCustomTypeDAO;
import su.obvaza.yuki.discount.condition.template.dao.DiscountXml;

/**
 * One processor per tree file: {@link #CONDITION_TREE} for conditions (bean treeProcessorImpl),
 * {@link #RATE_TREE} for calculated rates (bean treeRateProcessorImpl).
 * <p>
 * Names: a property is written as the dotted path of its containers, e.g. card.balance or
 * card.client.birthday; a function as prefix + name, e.g. cf.sum_by_codes(...). Value types are
 * ConstructorWidgetType names or names of custom types (lists of constants).
 */
public class ConstructorTreeProcessor {

	public static final String CONDITION_TREE = DiscountXml.RESOURCE_FOLDER + "condition-tree.xml";
	public static final String RATE_TREE = DiscountXml.RESOURCE_FOLDER + "rate-tree.xml";

	private final String treeResource;
	private final ConditionCustomTypeDAO customTypes;
	private Document document;

	public ConstructorTreeProcessor(String treeResource) {
		this(treeResource, new ConditionCustomTypeDAO());
	}

	public ConstructorTreeProcessor(String treeResource, ConditionCustomTypeDAO customTypes) {
		this.treeResource = treeResource;
		this.customTypes = customTypes;
	}

	/**
	 * A new tree holding the categories whose require name is among the requirements ("card",
	 * "coupon", "document", "position"); categories without a require name are always there.
	 */
	public TreeRootNode getTree(List<String> requirements) throws TreeException {
		TreeRootNode root = new TreeRootNode();
		for (Element category : DiscountXml.children(getDocument().getDocumentElement(), "category")) {
			String require = DiscountXml.attr(category, "require");
			if (require == null || require.isEmpty() || (requirements != null && requirements.contains(require))) {
				root.addCategory((TreeContainerNode) buildNode(category, null));
			}
		}
		return root;
	}

	public List<ConditionObjectTag> getConditionObjectTagsList() {
		List<ConditionObjectTag> result = new ArrayList<ConditionObjectTag>();
		try {
			for (Element tag : DiscountXml.children(getDocument().getDocumentElement(), "tag")) {
				result.add(new ConditionObjectTag(tag.getAttribute("name"), tag.getAttribute("display")));
			}
		} catch (TreeException e) {
			// no tree, no tags
		}
		return result;
	}

	/**
	 * Cuts the tree down in place to the properties and functions that carry the tag (a tag of a
	 * container is carried by everything in it) and the containers that hold them. Empty
	 * categories are removed. Returns true, since filtering was done.
	 */
	public boolean filterByTag(TreeRootNode root, String tagName) {
		Iterator<TreeContainerNode> categories = root.getCategories().iterator();
		while (categories.hasNext()) {
			if (!keepByTag(categories.next(), tagName)) {
				categories.remove();
			}
		}
		return true;
	}

	/**
	 * The name the expression uses for the node: prefix + name for a function, otherwise the
	 * names from the top container down joined with dots (empty names, such as the parser's
	 * root, are skipped).
	 */
	public String getFullNameOfNode(TreeNode node) {
		if (node instanceof TreeFunctionNode) {
			return (node.getPrefix() == null ? "" : node.getPrefix()) + node.getName();
		}
		List<String> names = new ArrayList<String>();
		for (TreeNode current = node; current != null; current = current.getParent()) {
			if (current.getName() != null && !current.getName().isEmpty()) {
				names.add(current.getName());
			}
		}
		Collections.reverse(names);
		return String.join(".", names);
	}

	/**
	 * Every node whose name, or prefix + name, is the given name (case ignored).
	 */
	public List<TreeNode> searchTreeNode(TreeRootNode root, String name) {
		List<TreeNode> result = new ArrayList<TreeNode>();
		for (TreeContainerNode category : root.getCategories()) {
			search(category, name, result);
		}
		return result;
	}

	private void search(TreeNode node, String name, List<TreeNode> result) {
		String prefixed = (node.getPrefix() == null ? "" : node.getPrefix()) + node.getName();
		if (name != null && (name.equalsIgnoreCase(node.getName()) || name.equalsIgnoreCase(prefixed))) {
			result.add(node);
		}
		if (node instanceof TreeContainerNode && ((TreeContainerNode) node).getNodes() != null) {
			for (TreeNode child : ((TreeContainerNode) node).getNodes()) {
				search(child, name, result);
			}
		}
	}

	private boolean keepByTag(TreeNode node, String tagName) {
		if (node instanceof TreeContainerNode) {
			List<TreeNode> nodes = ((TreeContainerNode) node).getNodes();
			if (nodes == null) {
				return false;
			}
			Iterator<TreeNode> iterator = nodes.iterator();
			while (iterator.hasNext()) {
				if (!keepByTag(iterator.next(), tagName)) {
					iterator.remove();
				}
			}
			return !nodes.isEmpty();
		}
		return node.getTags().contains(tagName);
	}

	/**
	 * Builds a node of the data file: category and object give containers, property and
	 * function the leaves. Tags of a container pass to everything in it.
	 */
	private TreeNode buildNode(Element element, TreeNode parent) throws TreeException {
		String name = element.getAttribute("name");
		String display = element.getAttribute("display");
		String desc = DiscountXml.attr(element, "desc");
		TreeNode node;
		switch (element.getNodeName()) {
		case "category":
		case "object":
			TreeContainerNode container = new TreeContainerNode(name, display, desc);
			node = container;
			inheritTags(node, element, parent);
			for (Element child : DiscountXml.children(element, null)) {
				container.addNode(buildNode(child, container));
			}
			break;
		case "property":
			node = new TreePropertyNode(name, display, desc, valueType(element));
			break;
		case "function":
			TreeFunctionNode function = new TreeFunctionNode(name, display, desc);
			for (String requirement : DiscountXml.list(element, "requires")) {
				function.addRequirement(requirement);
			}
			for (Element param : DiscountXml.children(element, "param")) {
				function.addParam(new FunctionDataElement(param.getAttribute("display"), valueType(param)));
			}
			for (Element ret : DiscountXml.children(element, "return")) {
				function.setReturnValue(new FunctionDataElement(ret.getAttribute("display"), valueType(ret)));
			}
			node = function;
			break;
		default:
			throw new TreeException("Неизвестный элемент дерева объектов: " + element.getNodeName());
		}
		node.setPrefix(DiscountXml.attr(element, "prefix"));
		node.setSuffix(DiscountXml.attr(element, "suffix"));
		if (!(node instanceof TreeContainerNode)) {
			inheritTags(node, element, parent);
		}
		node.setParent(parent);
		return node;
	}

	private static void inheritTags(TreeNode node, Element element, TreeNode parent) {
		if (parent != null) {
			for (String tag : parent.getTags()) {
				node.addTag(tag);
			}
		}
		for (String tag : DiscountXml.list(element, "tags")) {
			node.addTag(tag);
		}
	}

	/**
	 * A widget type name gives a plain value; any other name must be a custom type, which gives
	 * its list of constants.
	 */
	private NodeValueType valueType(Element element) throws TreeException {
		String type = element.getAttribute("type");
		String defaultValue = DiscountXml.attr(element, "default");
		if (ConstructorWidgetType.getControlTypeFromString(type) != ConstructorWidgetType.Unknown) {
			return new NodeValueType(type, defaultValue);
		}
		ConditionCustomeType custom = customTypes.getValueType(type);
		if (custom == null) {
			throw new TreeException("Неизвестный тип значения \"" + type + "\" в " + treeResource);
		}
		ConstListNode list = custom.getValue();
		if (defaultValue != null) {
			list.setDefaultValue(defaultValue);
		}
		return list;
	}

	private synchronized Document getDocument() throws TreeException {
		if (document == null) {
			try {
				document = DiscountXml.readResource(treeResource);
			} catch (Exception e) {
				throw new TreeException("Не удалось прочитать дерево объектов " + treeResource + ": " + e.getMessage(), e);
			}
		}
		return document;
	}
}
