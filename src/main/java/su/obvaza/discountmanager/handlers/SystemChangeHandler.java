/*
 * Cycles the active workbench part through the system views: from the discount system view to the
 * earn view, from the earn view to the limit view, and from the limit view back to the discount
 * system view.
 */
package su.obvaza.discountmanager.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.views.DiscountSystemView;
import su.obvaza.discountmanager.views.EarnBonusSystemView;
import su.obvaza.discountmanager.views.LimitBonusSystemView;

public class SystemChangeHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The active part decides the next view; the instanceof tests run in this order, so a part
		// matching more than one type takes the first matching branch.
		IWorkbenchPart type = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		if (type instanceof LimitBonusSystemView) {
			PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow()
					.getActivePage()
					.activate(ViewHolder.INSTANCE.getViewPart("su.obvaza.discountmanager.views.discountsystemview"));
		} else if (type instanceof EarnBonusSystemView) {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.activate(ViewHolder.INSTANCE.getViewPart("su.obvaza.discountmanager.views.limitview"));
		} else if (type instanceof DiscountSystemView) {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.activate(ViewHolder.INSTANCE.getViewPart("su.obvaza.discountmanager.views.earnview"));
		} else {
			// Any other active part, including one outside these three views, falls back to the
			// discount system view.
			PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow()
					.getActivePage()
					.activate(ViewHolder.INSTANCE.getViewPart("su.obvaza.discountmanager.views.discountsystemview"));
		}
		return null;
	}

}
