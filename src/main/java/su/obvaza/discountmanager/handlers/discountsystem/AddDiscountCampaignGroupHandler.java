/*
 * Creates a campaign group under the selected element, which may be a discount system or another
 * campaign group. Title parameters are gathered from the command, and a new group is edited in a
 * create-mode dialog. On OK the group becomes the system's campaign group or is appended as a
 * subgroup. A parent of any other type matches neither check, so neither branch attaches the
 * group, but the trace line is still written.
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
import su.obvaza.discountmanager.dialogs.discountsystem.DiscountCampaignGroupDialog;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.loyaltylib.domain.java.observable.Named;
import su.obvaza.yuki.editors.DialogMode;

public class AddDiscountCampaignGroupHandler extends AbstractHandler {

	private final static String PARAMETER_TITLE = "su.obvaza.discountmanager.commands.addcampaigngroup.parameter.title";

	private static final Logger log = LoggerFactory.getLogger(AddDiscountCampaignGroupHandler.class);

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
	    // Cast only to Named here; the concrete type is checked after the dialog closes to decide
	    // where the group goes.
	    Named parent = (Named) ViewHolder.INSTANCE.getSelectionElementFromActiveView();	
		// The map built by HandlerUtils.fillParams from the event and the title parameter id is
		// handed to the dialog unchanged.
		Map<String, String> paramList = HandlerUtils.fillParams(event, PARAMETER_TITLE);
		DiscountCampaignGroup group = new DiscountCampaignGroup("2.1");
		DiscountCampaignGroupDialog groupDialog = new DiscountCampaignGroupDialog(parent, group, paramList,
				Activator.getDefault().getTypeByView(ViewHolder.INSTANCE.getActiveViewPart()), DialogMode.CREATE);
		
		if (groupDialog.open() == Window.OK) {
			if (parent instanceof DiscountSystem) {
				((DiscountSystem)parent).setCampaignGroup(group);
			}			
			if (parent instanceof DiscountCampaignGroup) {
				((DiscountCampaignGroup)parent).addSubGroup(group);
			}
			// Logs only the parent's class, not the parent object itself.
			log.trace("Added " + group + " into " + parent.getClass());
		}

		return null;
	}

}
