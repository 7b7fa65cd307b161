/*
 * Edits a gift taken from the triggering SWT event's data in the gift dialog, in update mode. The
 * dialog also gets the parent discount and the type the activator maps to the active view. On OK,
 * values from the dialog's gift are copied into the existing gift, which is updated in place
 * rather than replaced. The gift is returned whatever the dialog's result.
 */
package su.obvaza.discountmanager.handlers.discountsystem;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.dialogs.discountsystem.GiftDialog;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.Gift;
import su.obvaza.yuki.editors.DialogMode;

/**
 * Обработчик для событий редактирования подарка Группировки
 */
public class EditGiftHandler extends AbstractHandler {

	/** логгер */
	private static final Logger log = LoggerFactory.getLogger(EditGiftHandler.class);

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.
	 * commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// результирующий элемент
		final Gift current = (Gift) ((Event) event.getTrigger()).data;
		Discount parent = (Discount) current.getParent();
		GiftDialog dialog = new GiftDialog(parent, current,
		    Activator.getDefault().getTypeByView(ViewHolder.INSTANCE.getActiveViewPart()), DialogMode.UPDATE);
		if (dialog.open() == Window.OK) {
			Gift newGift = dialog.getGift();
			// Only these five values are carried over. Anything else the dialog's gift holds is
			// not copied.
			current.setAsGoods(newGift.getAsGoods());
			current.setCanCancel(newGift.getCanCancel());
			current.setCatalogCode(newGift.getCatalogCode());
			current.setMinCount(newGift.getMinCount());
			current.setCount(newGift.getCount());
			log.trace("Edited " + current);
		}
		return current;
	}

}
