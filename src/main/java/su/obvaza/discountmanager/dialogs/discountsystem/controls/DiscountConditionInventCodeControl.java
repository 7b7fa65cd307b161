/*
 * Supplies the base entity control with a button handler that lets the user pick goods items and
 * puts their codes into the validated field. In multi-select mode the codes of all picked items
 * are joined into one list string by the result getter. In single mode the one code is wrapped as
 * u"code".
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import ru.selnedor.cashadmin.domain.Invent;

import su.obvaza.discountmanager.utils.StringResultGetter;

public class DiscountConditionInventCodeControl extends
		DiscountConditionEntityControl {

	public DiscountConditionInventCodeControl(Composite parent,
			String labelName, String defaultValue, boolean isMulti) {
		super(parent, labelName, defaultValue, isMulti);
	}

	@Override
	protected SelectionAdapter getSelectionAdapter(final boolean isMultiSelect,
			final StringResultGetter rg, final String defaultValue) {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isMultiSelect) {
					// A null list means nothing was picked, so the field keeps its current
					// contents.
					List<Invent> inventList = selectMulti(Invent.class);
					if (inventList != null) {
						List<String> codes = new ArrayList<String>();

						for (Invent invent : inventList) {
							codes.add(invent.getCode());
						}
						validator.setContents(rg.getStringFromList(codes));
					}
				} else {
					Invent invent = selectSingle(Invent.class);
					if (invent != null) {

						validator.setContents(new StringBuilder("u\"")
								.append(invent.getCode()).append("\"")
								.toString());
					}
				}
			}
		};
	}
}
