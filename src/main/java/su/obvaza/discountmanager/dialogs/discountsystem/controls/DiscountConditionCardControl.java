/*
 * Lets the user pick one or several cards from a directory dialog when the select button beside
 * the text field is pressed, and writes the chosen card numbers into the field through the
 * inherited validator. Several numbers are joined by the StringResultGetter that the base class
 * passes in. A single number is wrapped as u"...".
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import ru.selnedor.cashadmin.domain.Card;

import su.obvaza.discountmanager.utils.StringResultGetter;

public class DiscountConditionCardControl extends DiscountConditionEntityControl {
	public DiscountConditionCardControl(Composite innerComposite, String labelName, String text, final boolean isMulti) {
		super(innerComposite, labelName, text, isMulti);
	}
	
	@Override
	protected SelectionAdapter getSelectionAdapter(final boolean isMultiSelect, final StringResultGetter rg, final String defaultValue) {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (isMultiSelect) {
					final List<Card> cardList = selectMulti(Card.class);
					if (cardList != null) {
						List<String> cardListNums = new ArrayList<String>();
						for (Card card : cardList) {
							// The card number is turned into text with toString, so whatever type
							// getNumber returns ends up in the list as a string.
							cardListNums.add(card.getNumber().toString());
						}
						validator.setContents(rg.getStringFromList(cardListNums));
					}
				} else {
					Card client = selectSingle(Card.class);
					if (client != null) {
						// A single card is written as u"<number>", e.g. number 1234 gives u"1234".
						// A cancelled dialog leaves the field unchanged, because selectSingle then
						// returns null.
						validator.setContents(new StringBuilder("u\"").append(client.getNumber().toString()).append("\"").toString());
					}
				}
			}
		};
	}
}
