/*
 * Shows the discount Gantt chart view in the active workbench page, then has GanttChartUtils
 * update that view part. If the view cannot be shown, the PartInitException is logged and no
 * update runs.
 */
package su.obvaza.discountmanager.handlers.discountsystem;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.holders.GanttChartUtils;

/**
 * Обработчик запуска диаграммы дат Гнатта.
 */
public class GanttChartHandler extends AbstractHandler {

	/**
	 * Логгер.
	 */
	private static final Logger log = LoggerFactory.getLogger(GanttChartHandler.class);

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.
	 * commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			// showView returns the view part, creating it if needed. That same instance is then
			// passed to the update.
			IViewPart partViewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("su.obvaza.discountmanager.views.DiscountGanttChartView");
			GanttChartUtils.updateGantChartView(partViewPart);
			
		} catch (PartInitException e) {
			log.error(e.getMessage(), e);
		}
		// Returns null whether or not the view was shown.
		return null;
	}

}
