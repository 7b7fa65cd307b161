/*
 * Opens a DiscountCampaignGroupDialog in UPDATE mode for the group carried in the triggering SWT
 * Event's data. The dialog receives the group's parent, the command parameters that
 * HandlerUtils.fillParams gathers under PARAMETER_TITLE, and the type Activator derives from the
 * active view.
 */
package su.obvaza.discountmanager.handlers.discountsystem;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Event;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.dialogs.discountsystem.DiscountCampaignGroupDialog;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.yuki.editors.DialogMode;

public class EditDiscountCampaignGroupHandler extends AbstractHandler {
    private static final String PARAMETER_TITLE = "su.obvaza.discountmanager.commands.editcampaigngroup.parameter.title";

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		final DiscountCampaignGroup current = (DiscountCampaignGroup) ((Event) event
				.getTrigger()).data;
        Map<String, String> paramList = HandlerUtils.fillParams(event, PARAMETER_TITLE);
        DiscountCampaignGroupDialog groupDialog = new DiscountCampaignGroupDialog(current
                .getParent(), current, paramList, Activator.getDefault().getTypeByView(ViewHolder.INSTANCE
                .getActiveViewPart()), DialogMode.UPDATE);
		// The result of open is not checked, so any change to the group is made by the dialog
		// itself, and the handler always returns null.
		groupDialog.open();
        return null;
	}
}
