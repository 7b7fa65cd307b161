/*
 * Builds a discount condition by filling a template's placeholders with values entered in
 * generated controls. update copies the selected template and turns each template value into a
 * ParsedControlsMeta. It then rebuilds the value panel from those metas. metaTempValues links each
 * meta back to its template value. get reads each control, substitutes its text into the
 * definition and its description into the specification, and stores the entered value as that
 * template value's new default. It wraps the result in a DiscountCondition or
 * DiscountCardCondition. update must run before get, since get reads the template and panel that
 * update sets.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.wizard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.dialogs.discountsystem.ConditionTemplateConverter;
import su.obvaza.discountmanager.dialogs.discountsystem.DiscountConditionValuePanel;
import su.obvaza.discountmanager.dialogs.discountsystem.ParsedControlsMeta;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionControl;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCardCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionCustomeType;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplate;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplateValue;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionType;
import su.obvaza.yuki.discount.condition.domain.xml.ConstListItem;
import su.obvaza.yuki.discount.condition.domain.xml.ConstructorWidgetType;
import su.obvaza.yuki.discount.condition.template.dao.ConditionCustomTypeDAO;

public class DiscountConditionWizardFillTemplatePage extends WizardPage {
	private ConditionTemplate template;
	private DiscountCondition discountCondition;
	private String condition;
	private String description;

	/**
	 * Lets get find the template value behind each control, so the value entered there can be
	 * stored as its default.
	 */
	private Map<ParsedControlsMeta, ConditionTemplateValue> metaTempValues;
	private DiscountConditionValuePanel valuePanel;
	
	private ConditionCustomTypeDAO customTypeDao;
	
	protected DiscountConditionWizardFillTemplatePage(String pageName) {
		super(pageName);
		setTitle(pageName);
		// Used to resolve template value types that are not built-in widget types.
		customTypeDao = Activator.getDefault().getBeanByClass(ConditionCustomTypeDAO.class);
		metaTempValues = new HashMap<ParsedControlsMeta, ConditionTemplateValue>(5);
	}

	@Override
	public void createControl(Composite parent) {
		Composite main = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(10, 10).applyTo(main);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(main);
		setControl(main);
		// Starts incomplete with an empty area; update marks it complete once a value panel
		// exists.
		setPageComplete(false);
	}

	public void update(ConditionTemplate newTemplate) {
		this.template = newTemplate.copy();
		// The previous panel and its child controls are disposed before a new panel is created on
		// the same parent, and layout is rerun so the new panel appears.
		clearPanel();
		List<ParsedControlsMeta> metas = parseTemplate(template);
		valuePanel = new DiscountConditionValuePanel((Composite) getControl(), SWT.NONE, metas);
		((Composite)getControl()).layout();
		setPageComplete(true);
	}

	private List<ParsedControlsMeta> parseTemplate(ConditionTemplate conditionTemplate) {
		List<ParsedControlsMeta> metas = new ArrayList<ParsedControlsMeta>();
		
		ParsedControlsMeta meta = null;
		ConstructorWidgetType wType = null;
		for(ConditionTemplateValue value :conditionTemplate.getValues()) {
			// A type string that matches no built-in widget is treated as a custom type name and
			// resolved through the DAO.
			wType = ConstructorWidgetType.getControlTypeFromString(value.getType());
			if(ConstructorWidgetType.Unknown == wType) {
				ConditionCustomeType customType = customTypeDao.getValueType(value.getType());
				// For a custom type, the widget comes from the type's XML type, and the list mode
				// and choices come from its definition. The template value's own default wins over
				// the type's default when it is non-null.
				meta = new ParsedControlsMeta(ConstructorWidgetType.getControlTypeFromString(customType.getValue().getXmlType()), value.getLabel());
				meta.setConstListType(customType.getValue().getMode());
				meta.setDefaultValue(value.getDefaultValue() != null? value.getDefaultValue()
																	: customType.getValue().getDefaultValue());
				for(ConstListItem item: customType.getValue().getList()){
					meta.addValue(item.getDisplay(), item.getValue());
				}
			} else {
				meta = new ParsedControlsMeta(wType, value.getLabel());
				if(value.getDefaultValue() != null)
					meta.setDefaultValue(value.getDefaultValue());
			}
			metaTempValues.put(meta, value);
			metas.add(meta);
		}
		return metas;
	}
	
	private void clearPanel() {
		if (valuePanel != null) {
			for (Control control : valuePanel.getChildren()) {
				control.dispose();
			}
			valuePanel.dispose();			
		}
	}
	
	public DiscountCondition get() {
		// Placeholders are filled in the order the control map is iterated. Example: a definition
		// a=${..} and b=${..}, with controls visited giving 1 then 2, becomes a=1 and b=2.
		Map<ParsedControlsMeta, DiscountConditionControl> controls = valuePanel.getControlsWithMetaMap();
		description = template.getSpecification();
		condition = template.getDefinition();
		for (Map.Entry<ParsedControlsMeta, DiscountConditionControl> entry : controls.entrySet()) {
			DiscountConditionControl control = entry.getValue();
			String tech = control.getText();
			String desc = control.getDesc();
			
			// each control fills the next placeholder of the definition and of the specification
			condition = StringUtils.replaceOnce(condition, "${..}", tech);
			description = StringUtils.replaceOnce(description, "[..]", desc);
			
			// the stored default value keeps only the content of a u"..." literal
			if(tech != null && tech.startsWith("u\"") && tech.endsWith("\"")) {
				tech = StringUtils.substringBetween(tech, "u\"", "\"");
			}
			metaTempValues.get(entry.getKey()).setDefaultValue(tech);
		}
		
		// Card templates produce a DiscountCardCondition; every other type produces a plain
		// DiscountCondition with the same three fields set.
		if(template.getType() == ConditionType.CARD) {
			discountCondition = new DiscountCardCondition();
		} else {
			discountCondition = new DiscountCondition();
		}
		
		discountCondition.setCondition(condition);
		discountCondition.setDescription(description);
		// The template now carries the entered values as defaults, so the converted copy attached
		// here records how the condition was filled.
		discountCondition.setTemplate(ConditionTemplateConverter.convert(template));

		return discountCondition;
	}
}
