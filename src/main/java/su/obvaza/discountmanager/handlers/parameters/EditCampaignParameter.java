/*
 * Provides the edit-campaign command labels for each view as a map whose keys are view class names
 * with the title suffix appended.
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

public class EditCampaignParameter implements IParameterValues {
	public Map getParameterValues()
	{    	
		Map<String, Object> map = new HashMap<String, Object>();
		// A lookup must use the exact class name plus suffix, since a HashMap returns null for any
		// other key; only this view and SecondSystemView share a label.
		map.put(DiscountSystemView.class.getName()+ParamKeys.TITLE, "Редактировать дисконтную акцию");
		map.put(SecondSystemView.class.getName()+ParamKeys.TITLE, "Редактировать дисконтную акцию");
		map.put(EarnBonusSystemView.class.getName()+ParamKeys.TITLE, "Редактировать бонусную акцию");
		map.put(LimitBonusSystemView.class.getName()+ParamKeys.TITLE, "Редактировать акцию списания");
		map.put(PeriodicImpactsBonusSystemView.class.getName()+ParamKeys.TITLE, "Редактировать периодическое начисление");
		return map;
	}
}
