/*
 * Adds a new discount campaign to the campaign group selected in the active view. The selection is
 * cast to DiscountCampaignGroup, and the command parameters keyed by the title parameter id are
 * collected. An empty DiscountCampaign is then edited in a create-mode dialog. The campaign is
 * added to the group only when the dialog returns OK.
 */
package su.obvaza.discountmanager.handlers.discountsystem;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.dialogs.discountsystem.DiscountCampaignDialog;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.yuki.editors.DialogMode;

public class AddDiscountCampaignHandler extends AbstractHandler {

	private static final Logger log = LoggerFactory.getLogger(AddDiscountCampaignHandler.class);
	private final static String PARAMETER_TITLE = "su.obvaza.discountmanager.commands.addcampaign.parameter.title";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// A selection of any other type makes this cast throw ClassCastException before any
		// campaign is created.
		DiscountCampaignGroup parent = (DiscountCampaignGroup) ViewHolder.INSTANCE
				.getSelectionElementFromActiveView();
		Map<String, String> paramList = HandlerUtils.fillParams(event, PARAMETER_TITLE);
		DiscountCampaign discountCampaign = new DiscountCampaign();
		DiscountCampaignDialog dialog = new DiscountCampaignDialog(parent, discountCampaign, paramList,
				Activator.getDefault().getTypeByView(ViewHolder.INSTANCE.getActiveViewPart()), DialogMode.CREATE);
		if (dialog.open() == Window.OK) {
			// Adds the very instance handed to the dialog, not a value read back from it, and does
			// no null check on it.
			parent.addDiscountCampaign(discountCampaign);
			log.trace("Added " + discountCampaign + " to " + parent);
		}
		return null;
	}

}
