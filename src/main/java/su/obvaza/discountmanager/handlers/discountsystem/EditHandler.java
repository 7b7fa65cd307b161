/*
 * Routes a generic edit command to the type-specific edit command for the element selected in the
 * active view. It acts only when the active view part is one of the five listed system views. The
 * selected element is passed to CommandHolder.executeCommand together with the command id that
 * matches its type.
 */
package su.obvaza.discountmanager.handlers.discountsystem;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

import su.obvaza.discountmanager.holders.CommandHolder;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.views.DiscountSystemView;
import su.obvaza.discountmanager.views.EarnBonusSystemView;
import su.obvaza.discountmanager.views.LimitBonusSystemView;
import su.obvaza.discountmanager.views.PeriodicImpactsBonusSystemView;
import su.obvaza.discountmanager.views.SecondSystemView;
import su.obvaza.loyaltylib.domain.java.discountsystem.Counter;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRate;
import su.obvaza.loyaltylib.domain.java.discountsystem.Gift;
import su.obvaza.loyaltylib.domain.java.discountsystem.Report;

/**
 * Обработчик команд редактирования объектов Системы бонусов.
 */
public class EditHandler extends AbstractHandler {

	/**
	 * Идентификатор обработчика.
	 */
	public static final String EDIT = "su.obvaza.discountmanager.commands.edit";

	/**
	 * Идентификатор обработчика.
	 */
	public static final String EDIT_CAMPAIGNGROUP = "su.obvaza.discountmanager.commands.editcampaigngroup";

	/**
	 * Идентификатор обработчика.
	 */
	public static final String EDIT_CAMPAIGN = "su.obvaza.discountmanager.commands.editcampaign";

	/**
	 * Идентификатор обработчика.
	 */
	public static final String EDIT_DISCOUNT = "su.obvaza.discountmanager.commands.editdiscount";

	/**
	 * Идентификатор обработчика.
	 */
	public static final String EDIT_OBJECT = "su.obvaza.discountmanager.commands.editobject";

	/**
	 * Идентификатор обработчика.
	 */
	public static final String EDIT_RATE = "su.obvaza.discountmanager.commands.editrate";

	/**
	 * Идентификатор обработчика.
	 */
	public static final String EDIT_CONDITION = "su.obvaza.discountmanager.commands.editcondition";

	/**
	 * Идентификатор обработчика.
	 */
	public static final String EDIT_GIFT = "su.obvaza.discountmanager.commands.editgift";

	/**
	 * Идентификатор обработчика.
	 */
	public static final String EDIT_COUNTER = "su.obvaza.discountmanager.commands.editcounter";
	
	/**
	 * Идентификатор обработчика.
	 */
	public static final String EDIT_REPORT = "su.obvaza.discountmanager.commands.editreport";
	

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.
	 * commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The element comes from the active view's current selection, not from the command event.
		Object object = ViewHolder.INSTANCE.getSelectionElementFromActiveView();
		// With any other active view, or none, the command does nothing.
		if (ViewHolder.INSTANCE.getActiveViewPart() instanceof DiscountSystemView
		    || ViewHolder.INSTANCE.getActiveViewPart() instanceof EarnBonusSystemView
		    || ViewHolder.INSTANCE.getActiveViewPart() instanceof PeriodicImpactsBonusSystemView
		    || ViewHolder.INSTANCE.getActiveViewPart() instanceof LimitBonusSystemView
		    || ViewHolder.INSTANCE.getActiveViewPart() instanceof SecondSystemView) {
			// The first matching instanceof wins. If one of these domain classes extends another,
			// the subclass has to be tested first to reach its own command.
			if (object instanceof DiscountCampaignGroup) {
				CommandHolder.INSTANCE.executeCommand(EDIT_CAMPAIGNGROUP, object);
			} else if (object instanceof DiscountCampaign) {
				CommandHolder.INSTANCE.executeCommand(EDIT_CAMPAIGN, object);
			} else if (object instanceof Discount) {
				CommandHolder.INSTANCE.executeCommand(EDIT_DISCOUNT, object);
			} else if (object instanceof DiscountObject) {
				// Both kit object types reach this branch. EditDiscountObjectHandler then tells
				// them apart.
				CommandHolder.INSTANCE.executeCommand(EDIT_OBJECT, object);				
			} else if (object instanceof DiscountRate) {
				// Kit rate subtypes are routed here as well. EditDiscountRateHandler then picks
				// their dialog.
				CommandHolder.INSTANCE.executeCommand(EDIT_RATE, object);										
			} else if (object instanceof DiscountCondition) {
				CommandHolder.INSTANCE.executeCommand(EDIT_CONDITION, object);								
			} else if (object instanceof Gift) {
				CommandHolder.INSTANCE.executeCommand(EDIT_GIFT, object);												
			} else if (object instanceof Counter) {
				CommandHolder.INSTANCE.executeCommand(EDIT_COUNTER, object);															
			} else if (object instanceof Report) {
				// An element that matches no branch falls through without running a command. This
				// includes null when nothing is selected, since instanceof is false for null.
				CommandHolder.INSTANCE.executeCommand(EDIT_REPORT, object);															
			}
		}
		// Returns null whether or not a command ran.
		return null;
	}

}
