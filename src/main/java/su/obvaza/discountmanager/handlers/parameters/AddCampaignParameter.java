/*
 * Supplies the labels for the add-campaign command as a map keyed by view class name plus the
 * title suffix, so each of five views gets its own entry.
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

public class AddCampaignParameter implements IParameterValues {
	public Map getParameterValues()
	{    	
		Map<String, Object> map = new HashMap<String, Object>();
		// The discount view and SecondSystemView share one label, while the three bonus views each
		// get distinct text; each put is separate, so changing one line leaves the others as they
		// are.
		map.put(DiscountSystemView.class.getName()+ParamKeys.TITLE, "Добавить дисконтную акцию");
		map.put(SecondSystemView.class.getName()+ParamKeys.TITLE, "Добавить дисконтную акцию");
		map.put(EarnBonusSystemView.class.getName()+ParamKeys.TITLE, "Добавить бонусную акцию");
		map.put(LimitBonusSystemView.class.getName()+ParamKeys.TITLE, "Добавить акцию списания");
		map.put(PeriodicImpactsBonusSystemView.class.getName()+ParamKeys.TITLE, "Добавить периодическое начисление");
		return map;
	}
}
