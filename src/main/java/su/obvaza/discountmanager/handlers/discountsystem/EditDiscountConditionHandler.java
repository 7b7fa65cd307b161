/*
 * Replaces a discount condition, taken from the data of the triggering SWT event, with one built
 * in a dialog. The constructor dialog is used when the condition has no template, when its
 * template has no values, or when the ADVANCED_CONDITION_MODE preference is on. Otherwise the
 * template edit dialog is tried first. On both paths the parent discount changes only after OK
 * with a non-null condition: the old condition is deleted before the new one is added.
 */
package su.obvaza.discountmanager.handlers.discountsystem;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.dialogs.discountsystem.DiscountConditionConstructorDialog;
import su.obvaza.discountmanager.dialogs.discountsystem.DiscountConditionTemplateEditDialog;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.yuki.discount.condition.constructor.dao.ConstructorTreeProcessor;

/**
 * Обработчик для событий редактирования условий выполнения применения скидки
 */
public class EditDiscountConditionHandler extends AbstractHandler {

	/** логгер */
	private static final Logger log = LoggerFactory.getLogger(EditDiscountConditionHandler.class);

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.
	 * commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// результирующий элемент
		final DiscountCondition current = (DiscountCondition) ((Event) event.getTrigger()).data;
		
		// If the command name is not defined, title stays null and the error is logged, but
		// editing still goes ahead.
		String title = null;
		try {
			title = event.getCommand().getName();
		} catch (NotDefinedException e) {
			log.error(e.getMessage(), e);
		}

		// The preference is read on each execution, so a mode switch applies from the next edit
		// on.
		final IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
		final boolean advancedConditionMode = preferenceStore.getBoolean("ADVANCED_CONDITION_MODE");

		if ((current.getTemplate() == null) || advancedConditionMode) {
			invokeConstructorDialog(current, title);
		} else {
			// This is checked only once the template is known to be non-null. A null or empty
			// value list gives the template dialog nothing to fill, so that case also goes to the
			// constructor.
			if ((current.getTemplate().getValues() == null) || current.getTemplate().getValues().isEmpty()) {
				invokeConstructorDialog(current, title);
			} else {
				// Any exception in this block is logged. It falls back to the constructor dialog
				// only if the old condition has not yet been removed from its parent.
				boolean removed = false;
				try {
					// The constructor path looks up the same bean, under the same name.
					ConstructorTreeProcessor processor = Activator.getDefault().getBeanByClass(ConstructorTreeProcessor.class,
							"treeProcessorImpl");
					DiscountConditionTemplateEditDialog dialog = new DiscountConditionTemplateEditDialog(Display.getCurrent()
							.getActiveShell(), current, processor, title);
					if (dialog.open() == Window.OK) {
						Discount parent = current.getParent();
						DiscountCondition newCondition = dialog.getDiscountCondition();
						if (newCondition != null) {
							// The flag is set before the delete. If the delete or the add then
							// throws, the catch will not reopen the constructor on a condition
							// already detached from its parent.
							removed = true;
							parent.deleteDiscountCondition(current);
							log.trace("Deleted " + current.getClass());
							parent.addDiscountCondition(newCondition);
							log.trace("Added " + newCondition + " to " + parent);
						}
					}
				} catch(Exception e) {
					log.error(e.getMessage(), e);
					if (!removed) {
						invokeConstructorDialog(current, title);
					}
				}
			}
		}
		
		return null;
	}

	/**
	 * Edits the condition in the constructor dialog, passing the parent discount and the tree
	 * processor bean. On OK with a non-null result, the old condition is deleted from the parent
	 * and the new one is added. On cancel or a null result, the parent is left as it was.
	 */
	private void invokeConstructorDialog(DiscountCondition condition, String title) {
		Discount parent = condition.getParent();
		ConstructorTreeProcessor processor = Activator.getDefault().getBeanByClass(ConstructorTreeProcessor.class,
				"treeProcessorImpl");
		DiscountConditionConstructorDialog dialog = new DiscountConditionConstructorDialog(parent, condition,
				processor, null);
		if (dialog.open() == Window.OK) {
			DiscountCondition newCondition = dialog.getDiscountCondition();
			if (newCondition != null) {
				parent.deleteDiscountCondition(condition);
				log.trace("Deleted " + condition.getClass());
				parent.addDiscountCondition(newCondition);
				log.trace("Added " + newCondition + " to " + parent);
			}
		}
	}

}
