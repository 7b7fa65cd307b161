// Stand-in for the maker's library su.obvaza.yuki (discount condition model): a function of the tree.
package su.obvaza.yuki.discount.condition.domain.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * requirements name the objects the function needs ("card", "coupon"...), null when none.
 */
public class TreeFunctionNode extends TreeNode {

	private List<String> requirements;
	private List<FunctionDataElement> params = new ArrayList<FunctionDataElement>();
	private FunctionDataElement returnValue;

	public TreeFunctionNode(String name, String display, String desc) {
		super(name, display, desc);
	}

	public List<String> getRequirements() {
		return requirements;
	}

	public void addRequirement(String requirement) {
		if (requirements == null) {
			requirements = new ArrayList<String>();
		}
		requirements.add(requirement);
	}

	public boolean isParamsExists() {
		return !params.isEmpty();
	}

	public List<FunctionDataElement> getParams() {
		return params;
	}

	public void addParam(FunctionDataElement param) {
		params.add(param);
	}

	public boolean isReturn() {
		return returnValue != null;
	}

	public FunctionDataElement getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(FunctionDataElement returnValue) {
		this.returnValue = returnValue;
	}
}
