// Stand-in for the maker's library su.obvaza.yuki (discount macroparameters): the placeholders for receipt and display texts, read from discount/macroparameters.xml.
package su.obvaza.yuki.discount.macroparameter.dao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

import su.obvaza.yuki.discount.condition.template.dao.DiscountXml;
import su.obvaza.yuki.discount.macroparameter.domain.xml.Macroparameter;

public class MacroparameterDAO {

	private static final Logger log = LoggerFactory.getLogger(MacroparameterDAO.class);

	public static final String RESOURCE = DiscountXml.RESOURCE_FOLDER + "macroparameters.xml";

	private List<Macroparameter> macroparameters;

	public synchronized List<Macroparameter> getMacroparameterList() {
		if (macroparameters == null) {
			macroparameters = new ArrayList<Macroparameter>();
			try {
				Element root = DiscountXml.readResource(RESOURCE).getDocumentElement();
				for (Element element : DiscountXml.children(root, "macroparameter")) {
					macroparameters.add(new Macroparameter(element.getAttribute("name"), element.getAttribute("description")));
				}
			} catch (Exception e) {
				log.error("Cannot read macroparameters " + RESOURCE, e);
			}
		}
		return new ArrayList<Macroparameter>(macroparameters);
	}
}
