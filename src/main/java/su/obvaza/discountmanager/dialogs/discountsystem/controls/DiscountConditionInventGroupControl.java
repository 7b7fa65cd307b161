/*
 * Supplies the base entity control with a button handler that lets the user pick goods groups and
 * puts their group codes into the validated field, in the same way as the item-code control.
 * Several picked groups are joined into one list string by the result getter, and one picked group
 * becomes u"groupcode".
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import ru.selnedor.cashadmin.domain.InventGroup;

import su.obvaza.discountmanager.utils.StringResultGetter;

public class DiscountConditionInventGroupControl extends
		DiscountConditionEntityControl {

	public DiscountConditionInventGroupControl(Composite parent,
			String labelName, String defaultValue, boolean isMulti) {
		super(parent, labelName, defaultValue, isMulti);
	}

	@Override
	protected SelectionAdapter getSelectionAdapter(final boolean isMultiSelect,
			final StringResultGetter rg, final String defaultValue) {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isMultiSelect) {
					List<InventGroup> inventGroupList = selectMulti(InventGroup.class);
					if (inventGroupList != null) {
						List<String> inventGroupCodes = new ArrayList<String>();

						for (InventGroup inventGroup : inventGroupList) {
							inventGroupCodes.add(inventGroup.getGroupcode());
						}
						// Separators and brackets come from the getter handed in by the caller,
						// not from this class.
						validator.setContents(rg
								.getStringFromList(inventGroupCodes));
					}
				} else {
					InventGroup inventGroup = selectSingle(InventGroup.class);

					// A null selection leaves the field unchanged.
					if (inventGroup != null) {
						validator.setContents(new StringBuilder("u\"")
								.append(inventGroup.getGroupcode()).append("\"")
								.toString());
					}
				}

			}
		};
	}

}
