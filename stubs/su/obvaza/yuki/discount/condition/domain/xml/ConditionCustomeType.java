// Stand-in for the maker's library su.obvaza.yuki (discount condition model): a named custom value type (a list of constants).
package su.obvaza.yuki.discount.condition.domain.xml;

public class ConditionCustomeType {

	private final String name;
	private final ConstListNode value;

	public ConditionCustomeType(String name, ConstListNode value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public ConstListNode getValue() {
		return value;
	}
}
