/*
 * Opens an update dialog for a discount rate taken from the triggering SWT event's data, chosen by
 * the rate's type. For a DiscountRateKit or a DiscountRateKitObject, the parent discount's
 * discount object is edited, in DiscountObjectKitDialog or KitDialog. Any other rate opens
 * DiscountRateDialog with the parent discount. Only that last path checks the dialog result and
 * logs it.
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
import su.obvaza.discountmanager.dialogs.discountsystem.DiscountRateDialog;
import su.obvaza.discountmanager.dialogs.discountsystem.kitnew.KitDialog;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountKitObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectKit;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKit;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKitObject;
import su.obvaza.yuki.editors.DialogMode;

/**
 * Обработчик для событий редактирования ставки скидки Группировки
 */
public class EditDiscountRateHandler extends AbstractHandler {

	/** логгер */
	private static final Logger log = LoggerFactory.getLogger(EditDiscountRateHandler.class);

	
	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		//результирующий элемент
        final DiscountRate current = (DiscountRate) ((Event) event.getTrigger()).data;
        // The parent must be a Discount. It supplies the discount object on the two kit paths and
        // the owner on the rate path.
        Discount parent = (Discount) current.getParent();
		Map<String, String> paramList = null;
		String title = "";
		try {
			title = event.getCommand().getName();
			// fillParams receives the command name as the id of the parameter to look up.
			paramList = HandlerUtils.fillParams(event, event.getCommand().getName());
		} catch (NotDefinedException e) {
			log.error(e.getMessage(), e);
		}

		// The command name replaces the view-specific title from fillParams.
		paramList.put(HandlerUtils.TITLE, title);
		// ставка на набор - открыть окно редактирования объекта-набора скидки
		if (current instanceof DiscountRateKit) {
			// The cast requires the parent's discount object to be a DiscountObjectKit. The
			// dialog's result is not checked here.
			DiscountObjectKitDialog dialog = new DiscountObjectKitDialog((DiscountObjectKit) parent.getDiscountObject(), paramList, DialogMode.UPDATE);
			dialog.open();
		} else {
			// ставка на набор с наименьшей скидкой - открыть окно редактирования такого набора
			if (current instanceof DiscountRateKitObject) {
				// The cast requires the parent's discount object to be a DiscountKitObject.
				KitDialog dialog = new KitDialog((DiscountKitObject) parent.getDiscountObject(), paramList,  DialogMode.UPDATE);
				dialog.open();
			} else {

				DiscountRateDialog dialog = new DiscountRateDialog(parent, current, paramList, DialogMode.UPDATE);
				if (dialog.open() == Window.OK) {
					log.trace("Edited " + dialog.getDiscountRate());
				}
			}
		}
		return null;
	}

}
