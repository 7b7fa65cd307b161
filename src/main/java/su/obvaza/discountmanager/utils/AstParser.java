/*
 * Runs a Python parser module inside a Jython interpreter to turn a condition string into chains
 * of TreeNode, and turns the Python syntax errors it raises into an AstParserContext for display.
 * The constructor must run first: it puts the module folder on the Python path and binds the
 * global "parser", which every parse call reuses. Each parse call writes the interpreter globals
 * "condition" and "result", so all callers of one instance share those names.
 */
package su.obvaza.discountmanager.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Color;
import org.osgi.framework.Bundle;
import org.python.core.Py;
import org.python.core.PyDictionary;
import org.python.core.PyException;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.core.PySyntaxError;
import org.python.core.PySystemState;
import org.python.core.PyTuple;
import org.python.util.PythonInterpreter;

import su.obvaza.yuki.discount.condition.domain.xml.TreeContainerNode;
import su.obvaza.yuki.discount.condition.domain.xml.TreeNode;

public class AstParser {

	PythonInterpreter interpreter;
	
	public AstParser() {
		
		
		Bundle bundle = Platform.getBundle("loyaltylib-domain-python");
		String locatePythonHome;

		 try {
		     // If the bundle file cannot be resolved, the path is taken from the bundle location
		     // string with its "reference:file:/" prefix removed.
		     locatePythonHome = FileLocator.getBundleFile(bundle).getAbsolutePath();
		 } catch (IOException e) {
		     locatePythonHome =  bundle.getLocation().replaceFirst("reference:file:/", "");
		 }

		PySystemState systemState = Py.getSystemState();

		// The "Ast" folder under the bundle root goes on the Python path so the import of asttree
		// below can find its module.
		systemState.path.append(new PyString(locatePythonHome + "/Ast"));
		systemState.setdefaultencoding("utf-8");
		interpreter = new PythonInterpreter(null, systemState);
		interpreter.exec("import sys");
		interpreter.exec("from asttree import AstParser");
		interpreter.exec("parser = AstParser()");
	}
	
	/**
	 * Each element of the Python result is a dictionary whose keys are walked in iteration order;
	 * each value becomes a node nested under the previous one, and the list gets the deepest node
	 * of each chain, which reaches the empty-named top through the parent links set here. A null
	 * condition fails at trim.
	 */
	public List<TreeNode> parse(String condition) {
		List<TreeNode> list = new ArrayList<TreeNode>();
		condition = condition.trim();
		interpreter.set("condition", condition);
		interpreter.exec("result = parser.main(condition)");
		PyObject mas = interpreter.get("result");
		for (PyObject obj : mas.asIterable()) {
			String nodeName;
			TreeNode root = new TreeContainerNode("", "", "");
			PyDictionary dict = (PyDictionary) obj;
			for (PyObject o : obj.asIterable()) {
				nodeName = dict.get(o).asString();
				// для узлов "cf" и "rf" следующее имя дописывается через точку, а не создаёт новый узел
				if (root.getName().equals("cf") || root.getName().equals("rf")) {
					// For names "a", "cf", "price" the chain is "" to "a" to "cf.price", because
					// "price" renames the "cf" node instead of adding a child.
					root.setName(root.getName() + "." + nodeName);
					continue;
				}
				TreeNode node = new TreeContainerNode(nodeName,nodeName,"");
				node.setParent(root);
				((TreeContainerNode)root).addNode(node);
				root = node;
			}
			list.add(root);
		}
		return list;
	}
	
	public enum ValidateResultType {
		SUCCESS, WARNINNG, ERROR;
	}
	
	/**
	 * Reads the Python error value as a tuple of message and details, taking element 2 of the
	 * details tuple as the column. Text between the first pair of single quotes picks the message:
	 * an escaped newline gets a bracket hint and a blank unknown object, other text is named as
	 * the element to check; with no quoted text a "can't assign to" message gets its own wording,
	 * otherwise the raw message is kept. The colour is not set here.
	 */
	public AstParserContext parseSyntaxException(PySyntaxError ex) {
		String msg = "";
		AstParserContext context = new AstParserContext();
		context.setEx(ex);
		context.setType(ValidateResultType.ERROR);
		PyTuple tuple = (PyTuple) ex.value;
		PyObject obj = ((PyTuple) tuple.getArray()[1]).getArray()[2];
		context.setColumn(obj.asInt());
		PyString mesg = (PyString) tuple.getArray()[0];
		String exMessage = mesg.toString();
		String problemElement = StringUtils.substringBetween(exMessage, "'", "'");
		
		if (problemElement != null && !problemElement.isEmpty()) {
			if ("\\n".equals(problemElement) || "\\n\\n".equals(problemElement)) {
				msg += "Проверьте наличие скобок ( ) [ ]. Проверьте, что выражение закончено правильно.";
				context.setUnknownObj(" ");
			} else {
				context.setUnknownObj(problemElement);
				msg = "Проверьте следующий элемент: " + problemElement;
			}			
		} else if (exMessage.contains("can't assign to ")) {
			msg = "Нельзя к оператору или к функции приравнивать значение";
		} else {
			msg = exMessage;
		}
		context.setMessage(msg);
		return context;
	}
	
	/**
	 * Result holder filled by parseSyntaxException, which always sets its type to ERROR.
	 */
	public static class AstParserContext {
		private ValidateResultType type;
		private String message;
		private Color color;
		private int column;
		private String unknownObj;
		private PyException ex;
		
		public int getColumn() {
			return column;
		}
		public void setColumn(int column) {
			this.column = column;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		
		public PyException getEx() {
			return ex;
		}
		public void setEx(PyException ex) {
			this.ex = ex;
		}
		public String getUnknownObj() {
			return unknownObj;
		}
		public void setUnknownObj(String unknownObj) {
			this.unknownObj = unknownObj;
		}
		public ValidateResultType getType() {
			return type;
		}
		public void setType(ValidateResultType type) {
			this.type = type;
		}
		public Color getColor() {
			return color;
		}
		public void setColor(Color color) {
			this.color = color;
		}
	}
}
