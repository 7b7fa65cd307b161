/*
 * Converts condition templates in both directions between the XML-side ConditionTemplate and the
 * loyalty-library DiscountConditionTemplate. Each direction builds a fresh target object and
 * copies the specification and definition references. It then rebuilds the value list, creating
 * one new value object per source value with the same label, type and default value, in the
 * source's iteration order. The two methods mirror each other, so a property copied in one
 * direction should also be copied in the other.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import java.util.LinkedList;
import java.util.List;

import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountConditionTemplate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountConditionTemplateValue;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplate;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplateValue;

public class ConditionTemplateConverter {
    /**
     * If getValues returns null, the enhanced for loop throws NullPointerException. An empty
     * source list yields an empty, non-null list on the result.
     */
    public static DiscountConditionTemplate convert(ConditionTemplate conditionTemplate) {
        DiscountConditionTemplate discountConditionTemplate = new DiscountConditionTemplate();
        
        discountConditionTemplate.setSpecification(conditionTemplate.getSpecification());
        discountConditionTemplate.setDefinition(conditionTemplate.getDefinition());
        
        // A new list is always assigned, so the result never shares its list with the source.
        // Label, type and default value are passed on as the same references, not copied.
        List<DiscountConditionTemplateValue> values = new LinkedList<DiscountConditionTemplateValue>();
        for (ConditionTemplateValue conditionTemplateValue : conditionTemplate.getValues())
            {
            DiscountConditionTemplateValue value = new DiscountConditionTemplateValue(
                    conditionTemplateValue.getLabel(),
                    conditionTemplateValue.getType(),
                    conditionTemplateValue.getDefaultValue());

            values.add(value);
            }

        discountConditionTemplate.setValues(values);
        
        return discountConditionTemplate;
    }

    /**
     * Reverse of the method above, with the same null and empty-list behaviour for getValues.
     */
    public static ConditionTemplate convert(DiscountConditionTemplate discountConditionTemplate) {
        ConditionTemplate conditionTemplate = new ConditionTemplate();
        
        conditionTemplate.setSpecification(discountConditionTemplate.getSpecification());
        conditionTemplate.setDefinition(discountConditionTemplate.getDefinition());
        
        List<ConditionTemplateValue> values = new LinkedList<ConditionTemplateValue>();
        for (DiscountConditionTemplateValue discountConditionTemplateValue : discountConditionTemplate.getValues())
            {
            ConditionTemplateValue value = new ConditionTemplateValue(
                    discountConditionTemplateValue.getLabel(),
                    discountConditionTemplateValue.getType(),
                    discountConditionTemplateValue.getDefaultValue());

            values.add(value);
            }

        conditionTemplate.setValues(values);
        
        return conditionTemplate;
    }
}
