/*
 * Adds a report to the discount selected in the active view. A Report linked to the discount is
 * edited in a create-mode XmlReportDialog titled with the command name. On OK the report the
 * dialog returns, if non-null, is added to the discount.
 */
package su.obvaza.discountmanager.handlers.discountsystem;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.window.Window;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.dialogs.discountsystem.XmlReportDialog;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.Report;
import su.obvaza.yuki.editors.DialogMode;

public class AddXmlReportHandler extends AbstractHandler {

	private static final Logger log = LoggerFactory.getLogger(AddXmlReportHandler.class);

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The selection must be a Discount; any other type makes this cast throw
		// ClassCastException.
		final Discount parent = (Discount) ViewHolder.INSTANCE.getSelectionElementFromActiveView();
		// Stays null when the command name is not defined; that error is only logged.
		String title = null;
		try {
			title = event.getCommand().getName();
		} catch (NotDefinedException e) {
			log.error(e.getMessage(), e);
		}
		Report report = new Report();
		report.setParent(parent);

		XmlReportDialog dialog = new XmlReportDialog(parent, report,
				Activator.getDefault().getTypeByView(ViewHolder.INSTANCE.getActiveViewPart()), DialogMode.CREATE);

		dialog.setTitle(title);
		if (dialog.open() == Window.OK) {
			if (dialog.getReport() != null) {
				// The dialog's report is added, while the trace line prints the locally created
				// one.
				parent.addReport(dialog.getReport());
				log.trace("Added " + report + " to " + parent);
			}
		}

		return null;
	}

}
