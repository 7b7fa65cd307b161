/*
 * Lets the user choose clients from a directory dialog and writes their client ids into the text
 * field. Several ids go through the base class's StringResultGetter, and a single id is wrapped as
 * u"...". A null from the select helpers leaves the field untouched.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import ru.selnedor.cashadmin.domain.Client;

import su.obvaza.discountmanager.utils.StringResultGetter;

public class DiscountConditionClientControl extends DiscountConditionEntityControl {
	public DiscountConditionClientControl(Composite innerComposite, String labelName, String text, final boolean isMulti) {
		super(innerComposite, labelName, text, isMulti);
	}
	
	@Override
	protected SelectionAdapter getSelectionAdapter(final boolean isMultiSelect, final StringResultGetter rg, final String defaultValue) {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (isMultiSelect) {
					final List<Client> clientList = selectMulti(Client.class);
					if (clientList != null) {
						List<String> clientListIds = new ArrayList<String>();
						for (Client client : clientList) {
							clientListIds.add(client.getIdClient());
						}
						validator.setContents(rg.getStringFromList(clientListIds));
					}
				} else {
					Client client = selectSingle(Client.class);
					if (client != null) {
						// E.g. client id 42 gives u"42". The id is used exactly as getIdClient
						// returns it.
						validator.setContents(new StringBuilder("u\"").append(client.getIdClient()).append("\"").toString());
					}
				}
			}
		};
	}
}
