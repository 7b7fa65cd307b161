// Stand-in for the maker's library su.obvaza.yuki (discount condition model): a parameter or the return value of a tree function.
package su.obvaza.yuki.discount.condition.domain.xml;

public class FunctionDataElement {

	private final String display;
	private final NodeValueType var;

	public FunctionDataElement(String display, NodeValueType var) {
		this.display = display;
		this.var = var;
	}

	public String getDisplay() {
		return display;
	}

	public NodeValueType getVar() {
		return var;
	}
}
