/*
 * Maps each of five views to the label for the edit-discount command, keyed by the view's class
 * name joined with the title suffix.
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

public class EditDiscoountTitleParameter implements IParameterValues {
	public Map getParameterValues()
	{    	
		// Built anew on each call; for SecondSystemView the key is its full class name ending in
		// SecondSystemViewtitle, and it shares its label with the discount view.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(DiscountSystemView.class.getName()+ParamKeys.TITLE, "Редактировать скидку");
		map.put(SecondSystemView.class.getName()+ParamKeys.TITLE, "Редактировать скидку");
		map.put(EarnBonusSystemView.class.getName()+ParamKeys.TITLE, "Редактировать начисление бонусов");
		map.put(LimitBonusSystemView.class.getName()+ParamKeys.TITLE, "Редактировать списание");
		map.put(PeriodicImpactsBonusSystemView.class.getName()+ParamKeys.TITLE, "Редактировать периодическое начисление");
		return map;
	}
}
