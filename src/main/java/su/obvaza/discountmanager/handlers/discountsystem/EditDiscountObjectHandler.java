/*
 * Opens an update dialog for a discount object taken from the triggering SWT event's data, picking
 * the dialog by the object's type. A DiscountObjectKit gets DiscountObjectKitDialog, and a
 * DiscountKitObject gets KitDialog. The command name, with a suffix for each type, is passed as
 * the title under HandlerUtils.TITLE.
 */
package su.obvaza.discountmanager.handlers.discountsystem;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.dialogs.discountsystem.DiscountObjectKitDialog;
import su.obvaza.discountmanager.dialogs.discountsystem.kitnew.KitDialog;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountKitObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectKit;
import su.obvaza.yuki.editors.DialogMode;

/**
 * Обработчик для событий редактирования объекта скидки Группировки
 */
public class EditDiscountObjectHandler extends AbstractHandler {

	/** логгер */
	private static final Logger log = LoggerFactory.getLogger(EditDiscountObjectHandler.class);

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.
	 * commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// результирующий элемент
		final DiscountObject current = (DiscountObject) ((Event) event.getTrigger()).data;

		// res starts at OK. If the object is neither kit type, no dialog opens and the trace line
		// is still written.
		int res = Window.OK;
		String title = "";
		try {
			title = event.getCommand().getName();
		} catch (NotDefinedException e) {
			log.error(e.getMessage(), e);
		}

		// Of the entries from fillParams, only VIEW_ID stays as returned. The next line replaces
		// TITLE with the command name.
		Map<String, String> paramList = HandlerUtils.fillParams(event, title);
		paramList.put(HandlerUtils.TITLE, title);
		
		// объект скидки на набор - открыть окно редактирования набора
		if (current instanceof DiscountObjectKit) {
			// The suffix means "of the kit". For a command named "Edit", the title becomes "Edit
			// набора".
			paramList.put(HandlerUtils.TITLE, title + " набора");
			DiscountObjectKitDialog dialog = new DiscountObjectKitDialog((DiscountObjectKit) current, paramList, DialogMode.UPDATE);
			res = dialog.open();
		}

		// набор с наименьшей скидкой - открыть окно редактирования такого набора
		if (current instanceof DiscountKitObject) {
			// The suffix means "of the kit with the lowest discount". It replaces the plain name
			// set earlier.
			paramList.put(HandlerUtils.TITLE, title + " набора c наименьшей скидкой");
			KitDialog dialog = new KitDialog((DiscountKitObject) current, paramList,  DialogMode.UPDATE);
			res = dialog.open();
		}

		if (res == Window.OK) {
			log.trace("Edited " + current.toString());
		}

		return null;

	}
}
