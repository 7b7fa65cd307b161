/*
 * Opens a DiscountCampaignDialog in UPDATE mode for the campaign carried in the triggering SWT
 * Event's data. The campaign's parent must be a DiscountCampaignGroup. The dialog also gets the
 * command parameters that HandlerUtils.fillParams collects under PARAMETER_TITLE and the type
 * Activator derives from ViewHolder's active view.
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
import su.obvaza.discountmanager.dialogs.discountsystem.DiscountCampaignDialog;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.yuki.editors.DialogMode;

public class EditDiscountCampaignHandler extends AbstractHandler {
    private static final Logger log = LoggerFactory.getLogger(EditDiscountCampaignHandler.class);
    /**
     * Parameter id handed to HandlerUtils.fillParams; the resulting map is passed to the dialog.
     */
    private static final String PARAMETER_TITLE = "su.obvaza.discountmanager.commands.editcampaign.parameter.title";

    @Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final DiscountCampaign current = (DiscountCampaign) ((Event) event
				.getTrigger()).data;
        DiscountCampaignGroup parent = (DiscountCampaignGroup) current.getParent();
        Map<String, String> paramList = HandlerUtils.fillParams(event, PARAMETER_TITLE);
        DiscountCampaignDialog dialog = new DiscountCampaignDialog(
				parent, current, paramList,
                Activator.getDefault().getTypeByView(ViewHolder.INSTANCE.getActiveViewPart()), DialogMode.UPDATE);
		// Only an OK result leads to the setter calls and the trace entry; on cancel the handler
		// returns null with nothing logged.
		if (dialog.open() == Window.OK) {
			current.setBeginDate(current.getBeginDate());
			current.setEndDate(current.getEndDate());
			current.setName(current.getName());
			current.setDiscountInteraction(current.getDiscountInteraction());
            log.trace("Edited: {}", current);
        }
        return null;
	}
}
