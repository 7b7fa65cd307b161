// Stand-in for the maker's library su.obvaza.loyaltylib (convertors): writes a discount system (or a list of subtrees)
// as the YAML text used for export files and undo snapshots; also holds a system as a detached Jython tree that
// gives the same text later (on another thread).
package su.obvaza.loyaltylib.convertor.discountsystem;

import java.util.List;

import org.python.core.PyObject;

import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;

public final class DiscountSystem2Yaml {

	private DiscountSystem2Yaml() {
	}

	public static String getDiscountSystemYaml(DiscountSystem system) {
		return YamlTree.dump(YamlTree.toTree(system));
	}

	/** A copy of the system as Jython objects, sharing nothing with the live tree. */
	public static PyObject getPyDiscountSystemTree(DiscountSystem system) {
		PythonInterpreterFactory.initRuntime();
		return YamlTree.toPy(YamlTree.toTree(system));
	}

	/** The text of a tree made by getPyDiscountSystemTree: the same as getDiscountSystemYaml of that system then. */
	public static String getDiscountSystemYaml(PyObject pyTree) {
		return YamlTree.dump(YamlTree.fromPy(pyTree));
	}

	/** Groups, campaigns or discounts, each with its whole subtree, as a YAML list. */
	public static String getDiscountModelYaml(List<? extends AbstractDiscountModel> models) {
		return YamlTree.dump(YamlTree.toTree(models));
	}
}
