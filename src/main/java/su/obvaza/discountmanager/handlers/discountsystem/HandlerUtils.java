package su.obvaza.discountmanager.handlers.discountsystem;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.ParameterValuesException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.holders.ViewHolder;

/**
 * Класс с повторяющимся функционалом для Handler'ов
 */
public class HandlerUtils {
	/** ключ идентификатора активного представления */
	public static final String VIEW_ID = "viewId";
	/** ключ заголовка */
	public static final String TITLE = "title";

	/** логгер */
	private static final Logger log = LoggerFactory.getLogger(HandlerUtils.class);

	/** ключ типа */
	public static final String TYPE = "type";
	
	/**
	 * Собирает параметры заголовка и идентификатора активного представления.
	 *
	 * @param event событие команды
	 * @param parameter идентификатор параметра команды
	 * @return параметры с ключами {@link #TITLE} и {@link #VIEW_ID}
	 */
	public static Map<String, String> fillParams(ExecutionEvent event, String parameter) {
		String paramTitle = "";
		String viewId = "";
		try {
			// This is the fully qualified class name of the active view part, not a workbench view
			// id.
			viewId = ViewHolder.INSTANCE.getActiveViewPart().getClass().getName();
			IParameter param = null;
			// An undefined command throws NotDefinedException; an unknown parameter gives null and
			// leaves the title empty.
			param = event.getCommand().getParameter(parameter);
			 
			if (param != null) {
				IParameterValues values = param.getValues();
				@SuppressWarnings("unchecked")
				Map<String, Object> map = values.getParameterValues();
				// The key is the view class name with "title" appended, e.g.
				// "su.obvaza.discountmanager.views.DiscountSystemView" becomes
				// "su.obvaza.discountmanager.views.DiscountSystemViewtitle".
				String res = (String) map.get(viewId + TITLE);
				// если значения нет, заголовок остаётся пустым
				if (res != null) {
					paramTitle = res;
				}
			}
		} catch (NotDefinedException e) {
			// On either exception the map is still returned, with an empty title and whatever view
			// id was already read.
			log.error(e.getMessage(), e);
		} catch (ParameterValuesException e) {
			log.error(e.getMessage(), e);
		}

		// A new mutable map with both keys is always returned, so callers may put into it.
		Map<String, String> paramList = new HashMap<String, String>();
		paramList.put(TITLE, paramTitle);
		paramList.put(VIEW_ID, viewId);
		return paramList;
	}

}
