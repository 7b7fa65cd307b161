/*
 * Supplies a fixed map of labels for the add-group command, with one entry per view. Each key is a
 * view's fully qualified class name followed by the title suffix from ParamKeys, and every call
 * builds a new map with five entries.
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

public class AddCampaignGroupParameter implements IParameterValues {
	/**
	 * Keys have no separator, so the entry for DiscountSystemView has its full class name ending
	 * in DiscountSystemViewtitle.
	 */
	public Map<String, Object> getParameterValues()
	{    	
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(DiscountSystemView.class.getName()+ParamKeys.TITLE, "Добавить группу акций");
		map.put(SecondSystemView.class.getName()+ParamKeys.TITLE, "Добавить группу акций");
		map.put(EarnBonusSystemView.class.getName()+ParamKeys.TITLE, "Добавить группу акций");
		map.put(LimitBonusSystemView.class.getName()+ParamKeys.TITLE, "Добавить группу правил списания");
		map.put(PeriodicImpactsBonusSystemView.class.getName()+ParamKeys.TITLE, "Добавить группу периодических начислений");
		return map;
	}
}
