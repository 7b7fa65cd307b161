/*
 * Opens the discount dialog in update mode for a discount taken from the triggering SWT event's
 * data, with its campaign as parent. The dialog gets several inputs: the title and active view id
 * from HandlerUtils.fillParams, a macroparameter DAO bean, and the type the activator maps to the
 * active view. The handler applies no changes itself. It only logs on OK and returns null.
 */
package su.obvaza.discountmanager.handlers.discountsystem;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.dialogs.discountsystem.DiscountDialog;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.yuki.discount.macroparameter.dao.MacroparameterDAO;
import su.obvaza.yuki.editors.DialogMode;

/**
 * Обработчик для событий редактирования скидки Группировки
 */
public class EditDiscountHandler extends AbstractHandler {

	/** логгер */
	private static final Logger log = LoggerFactory.getLogger(EditDiscountHandler.class);

	/** параметр заголовка для редактируемого элемента */
	private static final String PARAMETER_TITLE = "su.obvaza.discountmanager.commands.editdiscount.parameter.title";

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.
	 * commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// результирующий элемент
		final Discount current = (Discount) ((Event) event.getTrigger()).data;
		// The cast requires the discount's parent to be a DiscountCampaign. Any other parent type
		// throws ClassCastException.
		DiscountCampaign parent = (DiscountCampaign) current.getParent();
		// PARAMETER_TITLE is the command parameter that holds per-view titles. fillParams takes
		// the entry keyed by the active view's class name with "title" appended.
		Map<String, String> paramList = HandlerUtils.fillParams(event, PARAMETER_TITLE);

		MacroparameterDAO dao = Activator.getDefault().getBeanByClass(MacroparameterDAO.class);
		DiscountDialog dialog = new DiscountDialog(parent, current, paramList, DialogMode.UPDATE, dao, 
			Activator.getDefault().getTypeByView(ViewHolder.INSTANCE.getActiveViewPart()));
		if (dialog.open() == Window.OK) {
			log.trace("Edited " + current);
		}
		return null;
	}

}
