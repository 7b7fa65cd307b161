// Stand-in for the maker's library su.obvaza.loyaltylib (convertors): reads the YAML text written by DiscountSystem2Yaml
// back into a complete tree (parents set, ids and every property kept).
package su.obvaza.loyaltylib.convertor.discountsystem;

import java.util.ArrayList;
import java.util.List;

import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;

public final class DiscountSystemFromYaml {

	private DiscountSystemFromYaml() {
	}

	/** A whole system; an empty text gives an empty system. Throws IllegalArgumentException on a text of another kind. */
	public static DiscountSystem getDiscountSystem(String yaml) {
		Object tree = YamlTree.load(yaml);
		if (tree == null) {
			return new DiscountSystem();
		}
		Object result = YamlTree.fromTree(tree, DiscountSystem.class);
		if (!(result instanceof DiscountSystem)) {
			throw new IllegalArgumentException("The text does not hold a discount system");
		}
		YamlTree.link(result);
		return (DiscountSystem) result;
	}

	/** The top nodes (groups, campaigns or discounts) of a list of subtrees, each complete; a system gives its top group. */
	public static List<AbstractDiscountModel> getDiscountModel(String yaml) {
		List<AbstractDiscountModel> result = new ArrayList<>();
		Object tree = YamlTree.load(yaml);
		Object nodes = YamlTree.fromTree(tree, List.class);
		if (nodes instanceof DiscountSystem) {
			nodes = ((DiscountSystem) nodes).getCampaignGroup();
		}
		if (nodes instanceof AbstractDiscountModel) {
			YamlTree.link(nodes);
			result.add((AbstractDiscountModel) nodes);
		} else if (nodes instanceof List) {
			for (Object node : (List<?>) nodes) {
				if (!(node instanceof AbstractDiscountModel)) {
					throw new IllegalArgumentException("Not a discount-system node: " + node);
				}
				YamlTree.link(node);
				result.add((AbstractDiscountModel) node);
			}
		}
		return result;
	}
}
