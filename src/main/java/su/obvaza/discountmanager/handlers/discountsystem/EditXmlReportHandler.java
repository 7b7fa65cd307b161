/*
 * Edits a report taken from the triggering SWT event's data in the XML report dialog, in update
 * mode. The dialog also gets the parent discount and the type the activator maps to the active
 * view. On OK, only the type and value of the dialog's report are copied into the existing report,
 * which is updated in place. The report is returned whatever the dialog's result.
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
import su.obvaza.discountmanager.dialogs.discountsystem.XmlReportDialog;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.Report;
import su.obvaza.yuki.editors.DialogMode;

/**
 * Обработчик для событий редактирования Report'a Группировки
 */
public class EditXmlReportHandler extends AbstractHandler {

	/** логгер */
	private static final Logger log = LoggerFactory.getLogger(EditXmlReportHandler.class);

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.
	 * commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// результирующий элемент
		final Report current = (Report) ((Event) event.getTrigger()).data;
		// The cast requires the report's parent to be a Discount.
		Discount parent = (Discount) current.getParent();
		XmlReportDialog dialog = new XmlReportDialog(parent, current,
		    Activator.getDefault().getTypeByView(ViewHolder.INSTANCE.getActiveViewPart()), DialogMode.UPDATE);
		if (dialog.open() == Window.OK) {
			Report newReport = dialog.getReport();
			current.setType(newReport.getType());
			current.setValue(newReport.getValue());
			log.trace("Edited " + current);
		}
		return current;
	}

}
