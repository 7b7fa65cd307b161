/*
 * Holds the results of a mass card action so the caller can read them after the dialog closes: a
 * map from property names to values, a card model and a card range model, which the subclasses
 * fill in when OK is pressed. It is parented to the active shell of the current display. The
 * window can be resized.
 */
package su.obvaza.discountmanager.dialogs.cards;

import java.util.Map;

import org.eclipse.swt.widgets.Display;

import ru.selnedor.cashadmin.domain.Card;
import ru.selnedor.cashadmin.domain.CardRange;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.dialogs.SystemTitleAreaDialog;

@SecurityKey(title = "Массовые действия для карт")
public class MassActionsForCardDialog extends SystemTitleAreaDialog 
{
	private Map<String, Object> map;
	private Card cardModel;
	private CardRange cardRangeModel;

	public MassActionsForCardDialog()
	{
		// Display.getCurrent() returns null off the SWT UI thread, so this dialog must be
		// constructed on that thread.
		super(Display.getCurrent().getActiveShell());
	}

	public void setMap(Map<String, Object> map) 
	{
		this.map = map;
	}

	public Map<String, Object> getMap() 
	{
		return map;
	}

	public Card getCardModel() 
	{
		return cardModel;
	}

	public void setCardModel(Card cardModel) 
	{
		this.cardModel = cardModel;
	}

	public CardRange getCardRangeModel() 
	{
		return cardRangeModel;
	}

	public void setCardRangeModel(CardRange cardRangeModel) 
	{
		this.cardRangeModel = cardRangeModel;
	}
	@Override
	protected boolean isResizable() 
	{
		return true;
	}
}
