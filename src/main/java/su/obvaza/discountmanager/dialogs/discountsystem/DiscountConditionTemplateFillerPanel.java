/*
 * Builds the input form for a condition template and turns the entered values into filled
 * condition and description strings. The constructor copies the template. parseTemplate turns each
 * template value into a ParsedControlsMeta (widget type, label, default and optional choices) and
 * remembers which value each meta came from. DiscountConditionValuePanel builds controls from that
 * list. getValues validates the controls, substitutes their texts into the template's placeholders
 * and rewrites each template value's default; getCondition and getDescription return null until it
 * returns 0.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionControl;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionCustomeType;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplate;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplateValue;
import su.obvaza.yuki.discount.condition.domain.xml.ConstListItem;
import su.obvaza.yuki.discount.condition.domain.xml.ConstructorWidgetType;
import su.obvaza.yuki.discount.condition.template.dao.ConditionCustomTypeDAO;

public class DiscountConditionTemplateFillerPanel extends Composite {

	private ConditionTemplate template;
	private String condition;
	private String description;

	/**
	 * Maps each meta back to its template value, so getValues can store the entered text as that
	 * value's new default; filled once per value in parseTemplate.
	 */
	private Map<ParsedControlsMeta, ConditionTemplateValue> metaTempValues;

	private DiscountConditionValuePanel valuePanel;

	private ConditionCustomTypeDAO customTypeDao;

	public DiscountConditionTemplateFillerPanel(Composite parent,
				int style,
				ConditionTemplate conditionTemplate) {
		super(parent, style);
		template = conditionTemplate.copy();
		customTypeDao = Activator.getDefault().getBeanByClass(ConditionCustomTypeDAO.class);
		metaTempValues = new HashMap<ParsedControlsMeta, ConditionTemplateValue>(5);
		init();
	}

	private void init() {
		GridLayoutFactory.fillDefaults().applyTo(this);

		List<ParsedControlsMeta> metas = parseTemplate();

		valuePanel = new DiscountConditionValuePanel(this, SWT.NONE, metas);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(valuePanel);
	}

	private List<ParsedControlsMeta> parseTemplate() {
		List<ParsedControlsMeta> metas = new ArrayList<ParsedControlsMeta>();
		ParsedControlsMeta meta = null;

		// парсинг значений шаблона
		for (ConditionTemplateValue value : template.getValues()) {
			// Type names that are not built-in widget types come back as Unknown and are looked up
			// as user-defined types through the DAO.
			ConstructorWidgetType wType = ConstructorWidgetType.getControlTypeFromString(value.getType());
			if (ConstructorWidgetType.Unknown == wType) {
				if (customTypeDao != null) {
					ConditionCustomeType customType = customTypeDao.getValueType(value.getType());
					meta = new ParsedControlsMeta(
						ConstructorWidgetType.getControlTypeFromString(customType.getValue().getXmlType()),
						value.getLabel());
					meta.setConstListType(customType.getValue().getMode());
					String defValue = null;
					// если у мета-данных параметра шаблона условия скидки указано значение по умолчанию, то
					// используем это значение (даже при условии, что у пользовательского типа также указано
					// значение по умолчанию).
					if (value.getDefaultValue() != null) {
						defValue = value.getDefaultValue();
					} else {
						defValue = customType.getValue().getDefaultValue();
					}
					meta.setDefaultValue( defValue );
					// Each list item adds a display/value pair, giving the choices for a list-type
					// control.
					for (ConstListItem item : customType.getValue().getList()) {
						meta.addValue(item.getDisplay(), item.getValue());
					}
				} else {
					// Without the DAO, an unknown type falls back to a plain text field with no
					// default.
					meta = new ParsedControlsMeta(ConstructorWidgetType.Text, value.getLabel());
				}
			} else {
				meta = new ParsedControlsMeta(wType, value.getLabel());
				if (value.getDefaultValue() != null) {
					meta.setDefaultValue(value.getDefaultValue());
				}
			}
			metaTempValues.put(meta, value);
			metas.add(meta);
		}
		return metas;
	}

	/**
	 * Returns 0 when every control is valid and the strings are filled, 1 otherwise; on 1 neither
	 * the panel's fields nor the template are changed.
	 */
	public int getValues() {
		Map<ParsedControlsMeta, DiscountConditionControl> controls =
			valuePanel.getControlsWithMetaMap();

		Boolean isValid = true;
		for (DiscountConditionControl control : controls.values()) {
			if (!control.isValid()) {
				isValid = false;
				break;
			}
		}

		if (isValid) {
			// Starts from the template's unfilled text on each call, so repeated calls do not
			// build on a previous result.
			description = template.getSpecification();
			condition = template.getDefinition();

			// заполнить условие и шаблон данными из контролов
			Iterator<Entry<ParsedControlsMeta, DiscountConditionControl>> iterator = controls.entrySet().iterator();
			Entry<ParsedControlsMeta, DiscountConditionControl> entry;
			while (iterator.hasNext()) {
				entry = iterator.next();
				DiscountConditionControl control = entry.getValue();
				String tech = control.getText();	// техническое представление
				String desc = control.getDesc();	// описание
				// заполнить техническую часть условия по умолчанию
				condition = StringUtils.replaceOnce(condition, "${..}", tech);
				description = StringUtils.replaceOnce(description, "[..]", desc);
				// заполнить новое значение по умолчанию шаблона условия
				// если значение обрамлено u"...", то убрать это обрамление
				if (tech != null && tech.startsWith("u\"") && tech.endsWith("\"")) {
					tech = StringUtils.substringBetween(tech, "u\"", "\"");
				}
				// The key must be one of the meta objects from parseTemplate that the value panel
				// received; the template copy's value is changed in place.
				metaTempValues.get( entry.getKey() ).setDefaultValue( tech );
			}

			return 0;
		} else {
			return 1;
		}
	}

	public String getCondition() {
		return condition;
	}

	public String getDescription() {
		return description;
	}

	public ConditionTemplate getTemplate() {
		return template;
	}
}
