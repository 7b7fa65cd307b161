/*
 * Maps each of five views to the label for the add-discount command, using the view's class name
 * joined to the title suffix as the key.
 */
package su.obvaza.discountmanager.handlers.parameters;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.IParameterValues;

import su.obvaza.discountmanager.views.DiscountSystemView;
import su.obvaza.discountmanager.views.EarnBonusSystemView;
import su.obvaza.discountmanager.views.LimitBonusSystemView;
import su.obvaza.discountmanager.views.PeriodicImpactsBonusSystemView;
import su.obvaza.discountmanager.views.SecondSystemView;

public class AddDiscoountTitleParameter implements IParameterValues {
	public Map getParameterValues()
	{    	
		// A new map is built on each call, and because the five view classes are distinct no put
		// overwrites another, so the map ends with five entries.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(DiscountSystemView.class.getName()+ParamKeys.TITLE, "Добавить скидку");
		map.put(SecondSystemView.class.getName()+ParamKeys.TITLE, "Добавить скидку");
		map.put(EarnBonusSystemView.class.getName()+ParamKeys.TITLE, "Добавить начисление бонусов");
		map.put(LimitBonusSystemView.class.getName()+ParamKeys.TITLE, "Добавить списание");
		map.put(PeriodicImpactsBonusSystemView.class.getName()+ParamKeys.TITLE, "Добавить периодическое начисление");
		return map;
	}
}
