// Stand-in for the maker's library su.obvaza.yuki (discount condition model): a value chosen from a list of constants.
package su.obvaza.yuki.discount.condition.domain.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * xmlType is the name of the list (a custom type name), getType() the widget type of the
 * constants themselves, mode how the list is offered.
 */
public class ConstListNode extends NodeValueType {

	private ConstListMode mode;
	private List<ConstListItem> list = new ArrayList<ConstListItem>();

	public ConstListNode(String name, ConstructorWidgetType itemType, ConstListMode mode, String defaultValue) {
		super(name, defaultValue);
		setType(itemType);
		this.mode = mode;
	}

	public ConstListMode getMode() {
		return mode;
	}

	public List<ConstListItem> getList() {
		return list;
	}

	public void addItem(ConstListItem item) {
		list.add(item);
	}

	@Override
	public ConstListNode copy() {
		ConstListNode copy = new ConstListNode(getXmlType(), getType(), mode, getDefaultValue());
		copy.list.addAll(list);
		return copy;
	}
}
