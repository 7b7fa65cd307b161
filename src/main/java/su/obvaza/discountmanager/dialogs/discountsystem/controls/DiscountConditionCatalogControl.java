/*
 * Lets the user choose product groups (catalog entries) from a directory dialog and writes their
 * catalog ids into the field. The second constructor sets isIntValues. That flag picks the
 * StringResultGetter the base class uses for the multi-select list, and here it decides whether a
 * single id is written bare or as u"...".
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import ru.selnedor.cashadmin.domain.Catalog;

import su.obvaza.discountmanager.utils.StringResultGetter;

/**
 * Контрол, позволяюший выбрать группу товаров из справочника
 * */
public class DiscountConditionCatalogControl extends DiscountConditionEntityControl {
	public DiscountConditionCatalogControl(Composite innerComposite, String labelName, String text, final boolean isMulti) {
		super(innerComposite, labelName, text, isMulti);
	}
	
	/**
	 * With isIntValues true, the base class builds the getter with an empty quote and no prefix,
	 * and formats the default value without u"..." wrapping.
	 */
	public DiscountConditionCatalogControl(Composite innerComposite, String labelName, String text, final boolean isMulti, final boolean isIntValues) {
		super(innerComposite, labelName, text, isMulti, isIntValues);
	}
	
	@Override
	protected SelectionAdapter getSelectionAdapter(final boolean isMultiSelect, final StringResultGetter rg, final String defaultValue) {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (isMultiSelect) {
					final List<Catalog> catalogList = selectMulti(Catalog.class);
					if (catalogList != null) {
						List<String> catalogListIds = new ArrayList<String>();
						for (Catalog catalog : catalogList) {
							// getCatalogid already returns text, so the ids go into the list
							// unchanged.
							catalogListIds.add(catalog.getCatalogid());
						}
						validator.setContents(rg.getStringFromList(catalogListIds));
					}
				} else {
					Catalog client = selectSingle(Catalog.class);
					if (client != null) {
						// E.g. id 15 becomes 15 when isIntValues is set, and u"15" otherwise.
						if (isIntValues) {
							validator.setContents(client.getCatalogid());
						} else {
							validator.setContents(new StringBuilder("u\"").append(client.getCatalogid()).append("\"").toString());
						}
					}
				}
			}
		};
	}
}
