// Stand-in for the maker's library su.obvaza.yuki (discount condition templates): reads and writes the discount data files (plain DOM).
package su.obvaza.yuki.discount.condition.template.dao;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The data files ship in the bundle under discount/ and are read from its class path.
 */
public final class DiscountXml {

	/** Folder of the data files on the class path. */
	public static final String RESOURCE_FOLDER = "discount/";

	private DiscountXml() {
	}

	public static Document newDocument() throws Exception {
		return builder().newDocument();
	}

	/**
	 * Reads a data file from the class path of the bundle, e.g. "discount/condition-tree.xml".
	 */
	public static Document readResource(String resource) throws Exception {
		InputStream in = DiscountXml.class.getClassLoader().getResourceAsStream(resource);
		if (in == null) {
			throw new IllegalStateException("Resource not found: " + resource);
		}
		try {
			return builder().parse(in);
		} finally {
			in.close();
		}
	}

	public static Document readFile(File file) throws Exception {
		return builder().parse(file);
	}

	public static void writeFile(Document document, File file) throws Exception {
		file.getParentFile().mkdirs();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(document), new StreamResult(file));
	}

	/**
	 * Direct child elements with the given tag name, in document order.
	 */
	public static List<Element> children(Element parent, String tagName) {
		List<Element> result = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (tagName == null || tagName.equals(node.getNodeName()))) {
				result.add((Element) node);
			}
		}
		return result;
	}

	/**
	 * Attribute value, or null when the attribute is absent.
	 */
	public static String attr(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/**
	 * Text of the first child element with that name, or null.
	 */
	public static String childText(Element parent, String tagName) {
		List<Element> list = children(parent, tagName);
		return list.isEmpty() ? null : list.get(0).getTextContent();
	}

	/**
	 * Comma-separated attribute split into trimmed non-empty names.
	 */
	public static List<String> list(Element element, String name) {
		List<String> result = new ArrayList<String>();
		String value = attr(element, name);
		if (value != null) {
			for (String item : value.split(",")) {
				if (!item.trim().isEmpty()) {
					result.add(item.trim());
				}
			}
		}
		return result;
	}

	private static DocumentBuilder builder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringComments(true);
		return factory.newDocumentBuilder();
	}
}
