/*
 * Gives the edit-group command a label for each view, mirroring the add-group mapping with editing
 * wording, and uses the same class-name-plus-title key scheme.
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

public class EditCampaignGroupParameter implements IParameterValues {
	/**
	 * Returns a new five-entry map on each call.
	 */
	public Map<String,Object> getParameterValues()
	{    	
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(DiscountSystemView.class.getName()+ParamKeys.TITLE, "Редактировать группу акций");
		map.put(SecondSystemView.class.getName()+ParamKeys.TITLE, "Редактировать группу акций");
		// Three views share the same group label here; only the limit and periodic views get their
		// own text.
		map.put(EarnBonusSystemView.class.getName()+ParamKeys.TITLE, "Редактировать группу акций");
		map.put(LimitBonusSystemView.class.getName()+ParamKeys.TITLE, "Редактировать группу правил списания");
		map.put(PeriodicImpactsBonusSystemView.class.getName()+ParamKeys.TITLE, "Редактировать группу периодических начислений");
		return map;
	}
}
