// Stand-in for the maker's library su.obvaza.yuki (discount condition templates): the condition templates, shipped defaults plus the user's own, kept in a file in the settings folder of the user properties.
package su.obvaza.yuki.discount.condition.template.dao;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import su.obvaza.discountmanagercore.holders.ProperiesType;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplate;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplateTag;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplateValue;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionType;
import su.obvaza.yuki.discount.condition.domain.xml.DiscountObjectType;

/**
 * The shipped defaults are discount/condition-templates.xml in the bundle. Once the user adds,
 * deletes or restores a template, the whole list is kept in condition-templates.xml (same format) in
 * the folder of the user properties (discount.config.dir) and read from there on later starts.
 */
public class ConditionTemplateDAO {

	private static final Logger log = LoggerFactory.getLogger(ConditionTemplateDAO.class);

	public static final String RESOURCE = DiscountXml.RESOURCE_FOLDER + "condition-templates.xml";

	private final File userFile;

	/** Tag name to display text, from the shipped file. */
	private Map<String, String> tagNames;

	private List<ConditionTemplate> templates;

	public ConditionTemplateDAO() {
		this(new File(ProperiesType.getFolder(), "condition-templates.xml"));
	}

	public ConditionTemplateDAO(File userFile) {
		this.userFile = userFile;
	}

	public synchronized List<ConditionTemplate> getTemplateList() {
		return new ArrayList<ConditionTemplate>(getTemplates());
	}

	/**
	 * The tags that at least one template carries, in the order the shipped file names them.
	 */
	public synchronized List<ConditionTemplateTag> getTemplateTags() {
		Set<String> used = new LinkedHashSet<String>();
		for (ConditionTemplate template : getTemplates()) {
			used.addAll(template.getTags());
		}
		List<ConditionTemplateTag> result = new ArrayList<ConditionTemplateTag>();
		for (Map.Entry<String, String> tag : tagNames.entrySet()) {
			if (used.remove(tag.getKey())) {
				result.add(new ConditionTemplateTag(tag.getKey(), tag.getValue()));
			}
		}
		for (String tag : used) {
			result.add(new ConditionTemplateTag(tag, tag));
		}
		return result;
	}

	public synchronized List<ConditionTemplate> filterTemplatesByTag(String tagName) {
		List<ConditionTemplate> result = new ArrayList<ConditionTemplate>();
		for (ConditionTemplate template : getTemplates()) {
			if (template.getTags().contains(tagName)) {
				result.add(template);
			}
		}
		return result;
	}

	/**
	 * Adds the template at the end with the next free order number and saves the list.
	 */
	public synchronized void addTemplate(ConditionTemplate template) {
		List<ConditionTemplate> list = getTemplates();
		template.setOrder(nextOrder(list));
		list.add(template);
		save();
	}

	public synchronized void deleteTemplate(ConditionTemplate template) {
		if (getTemplates().remove(template)) {
			save();
		}
	}

	/**
	 * Puts every shipped template back; the user's own templates stay, numbered after them.
	 */
	public synchronized void restoreDefaultTemplate() {
		List<ConditionTemplate> defaults = readDefaults();
		List<ConditionTemplate> list = new ArrayList<ConditionTemplate>(defaults);
		for (ConditionTemplate template : getTemplates()) {
			if (!isAmong(template, defaults)) {
				template.setOrder(nextOrder(list));
				list.add(template);
			}
		}
		templates = list;
		save();
	}

	private List<ConditionTemplate> getTemplates() {
		if (templates == null) {
			List<ConditionTemplate> defaults = readDefaults();
			templates = defaults;
			if (userFile.isFile()) {
				try {
					templates = read(DiscountXml.readFile(userFile));
				} catch (Exception e) {
					log.error("Cannot read condition templates " + userFile + ", using the defaults", e);
				}
			}
		}
		return templates;
	}

	private List<ConditionTemplate> readDefaults() {
		try {
			Document document = DiscountXml.readResource(RESOURCE);
			tagNames = new LinkedHashMap<String, String>();
			for (Element tag : DiscountXml.children(document.getDocumentElement(), "tag")) {
				tagNames.put(tag.getAttribute("name"), tag.getAttribute("display"));
			}
			return read(document);
		} catch (Exception e) {
			log.error("Cannot read the default condition templates " + RESOURCE, e);
			if (tagNames == null) {
				tagNames = new LinkedHashMap<String, String>();
			}
			return new ArrayList<ConditionTemplate>();
		}
	}

	private static List<ConditionTemplate> read(Document document) {
		List<ConditionTemplate> result = new ArrayList<ConditionTemplate>();
		for (Element element : DiscountXml.children(document.getDocumentElement(), "template")) {
			ConditionTemplate template = new ConditionTemplate();
			template.setOrder(Integer.valueOf(element.getAttribute("order")));
			template.setType(ConditionType.valueOf(element.getAttribute("type")));
			for (String tag : DiscountXml.list(element, "tags")) {
				template.addTag(tag);
			}
			for (String type : DiscountXml.list(element, "discountTypes")) {
				template.addDiscountType(DiscountObjectType.valueOf(type));
			}
			template.setDefinition(DiscountXml.childText(element, "definition"));
			template.setSpecification(DiscountXml.childText(element, "specification"));
			List<ConditionTemplateValue> values = new ArrayList<ConditionTemplateValue>();
			for (Element value : DiscountXml.children(element, "value")) {
				values.add(new ConditionTemplateValue(value.getAttribute("label"), value.getAttribute("type"),
						DiscountXml.attr(value, "default")));
			}
			template.setValues(values);
			result.add(template);
		}
		return result;
	}

	private void save() {
		try {
			Document document = DiscountXml.newDocument();
			Element root = document.createElement("templates");
			document.appendChild(root);
			for (ConditionTemplate template : templates) {
				Element element = document.createElement("template");
				element.setAttribute("order", String.valueOf(template.getOrder()));
				element.setAttribute("type", String.valueOf(template.getType()));
				element.setAttribute("tags", String.join(",", template.getTags()));
				List<String> types = new ArrayList<String>();
				for (DiscountObjectType type : template.getDiscountTypes()) {
					types.add(type.name());
				}
				element.setAttribute("discountTypes", String.join(",", types));
				if (template.getDefinition() != null) {
					Element definition = document.createElement("definition");
					definition.setTextContent(template.getDefinition());
					element.appendChild(definition);
				}
				if (template.getSpecification() != null) {
					Element specification = document.createElement("specification");
					specification.setTextContent(template.getSpecification());
					element.appendChild(specification);
				}
				for (ConditionTemplateValue value : template.getValues()) {
					Element valueElement = document.createElement("value");
					valueElement.setAttribute("label", String.valueOf(value.getLabel()));
					valueElement.setAttribute("type", String.valueOf(value.getType()));
					if (value.getDefaultValue() != null) {
						valueElement.setAttribute("default", value.getDefaultValue());
					}
					element.appendChild(valueElement);
				}
				root.appendChild(element);
			}
			DiscountXml.writeFile(document, userFile);
		} catch (Exception e) {
			log.error("Cannot save condition templates to " + userFile, e);
		}
	}

	private static int nextOrder(List<ConditionTemplate> list) {
		int max = 0;
		for (ConditionTemplate template : list) {
			if (template.getOrder() != null && template.getOrder() > max) {
				max = template.getOrder();
			}
		}
		return max + 1;
	}

	private static boolean isAmong(ConditionTemplate template, List<ConditionTemplate> list) {
		for (ConditionTemplate other : list) {
			if (Objects.equals(template.getDefinition(), other.getDefinition())
					&& Objects.equals(template.getSpecification(), other.getSpecification())) {
				return true;
			}
		}
		return false;
	}
}
