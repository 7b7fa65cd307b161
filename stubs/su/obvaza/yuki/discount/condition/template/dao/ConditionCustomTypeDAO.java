// Stand-in for the maker's library su.obvaza.yuki (discount condition templates): custom value types by name, read from discount/custom-types.xml.
package su.obvaza.yuki.discount.condition.template.dao;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

import su.obvaza.yuki.discount.condition.domain.xml.ConditionCustomeType;
import su.obvaza.yuki.discount.condition.domain.xml.ConstListItem;
import su.obvaza.yuki.discount.condition.domain.xml.ConstListMode;
import su.obvaza.yuki.discount.condition.domain.xml.ConstListNode;
import su.obvaza.yuki.discount.condition.domain.xml.ConstructorWidgetType;

/**
 * A custom type is a named list of constants: the widget type of the constants, how the list is
 * offered (Choose, Select, Multiselect), a default and the items.
 */
public class ConditionCustomTypeDAO {

	private static final Logger log = LoggerFactory.getLogger(ConditionCustomTypeDAO.class);

	public static final String RESOURCE = DiscountXml.RESOURCE_FOLDER + "custom-types.xml";

	private Map<String, ConstListNode> types;

	/**
	 * The type of that name, or null when there is none. The caller gets its own copy.
	 */
	public ConditionCustomeType getValueType(String typeName) {
		ConstListNode node = getTypes().get(typeName);
		return node == null ? null : new ConditionCustomeType(typeName, node.copy());
	}

	private synchronized Map<String, ConstListNode> getTypes() {
		if (types == null) {
			types = new LinkedHashMap<String, ConstListNode>();
			try {
				Element root = DiscountXml.readResource(RESOURCE).getDocumentElement();
				for (Element type : DiscountXml.children(root, "type")) {
					ConstListNode node = new ConstListNode(type.getAttribute("name"),
							ConstructorWidgetType.getControlTypeFromString(type.getAttribute("valueType")),
							ConstListMode.fromString(type.getAttribute("mode")),
							DiscountXml.attr(type, "default"));
					for (Element item : DiscountXml.children(type, "item")) {
						node.addItem(new ConstListItem(item.getAttribute("display"), item.getAttribute("value")));
					}
					types.put(node.getXmlType(), node);
				}
			} catch (Exception e) {
				log.error("Cannot read custom types " + RESOURCE, e);
			}
		}
		return types;
	}
}
