/*
 * Lets the user choose card groups from a directory dialog and puts their ids into the text field.
 * Several groups are joined by the StringResultGetter from the base constructor, which this
 * control builds with isIntValues false, so it uses the quoting settings.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import ru.selnedor.cashadmin.domain.Cardgroup;

import su.obvaza.discountmanager.utils.StringResultGetter;

public class DiscountConditionCardGroupControl extends DiscountConditionEntityControl {
	public DiscountConditionCardGroupControl(Composite innerComposite, String labelName, String text, final boolean isMulti) {
		super(innerComposite, labelName, text, isMulti);
	}
	
	@Override
	protected SelectionAdapter getSelectionAdapter(final boolean isMultiSelect, final StringResultGetter rg, String defaultValue) {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (isMultiSelect) {
					final List<Cardgroup> cardGroupList = selectMulti(Cardgroup.class);
					if (cardGroupList != null) {
						List<String> cardGroupListIds = new ArrayList<String>();
						for (Cardgroup cardGroup : cardGroupList) {
							cardGroupListIds.add(cardGroup.getIdcardgroup().toString());
						}
						// A null list means the dialog was cancelled, so the field keeps its text.
						validator.setContents(rg.getStringFromList(cardGroupListIds));
					}
				} else {
					Cardgroup client = selectSingle(Cardgroup.class);
					if (client != null) {
						// A single group id is written as is, e.g. id 7 gives 7, with no u"..."
						// wrapping, even though the multi-select list goes through the quoting
						// getter.
						validator.setContents(client.getIdcardgroup().toString());
					}
				}
			}
		};
	}
}
