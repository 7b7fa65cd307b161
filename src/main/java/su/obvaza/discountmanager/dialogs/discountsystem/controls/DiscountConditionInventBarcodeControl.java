/*
 * Lets the user pick items from the product directory and writes their barcodes into the field.
 * Several barcodes are joined by the base class's string-mode StringResultGetter, and one barcode
 * is written as u"...". The field therefore holds barcodes rather than item ids.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import ru.selnedor.cashadmin.domain.InventInfo;

import su.obvaza.discountmanager.utils.StringResultGetter;

/**
 * Компонент, предназначенный для выбора товара (позиции в справочнике) по штрихкоду
 * */
public class DiscountConditionInventBarcodeControl extends DiscountConditionEntityControl {
	public DiscountConditionInventBarcodeControl(Composite innerComposite, String labelName, String text, final boolean isMulti) {
		super(innerComposite, labelName, text, isMulti);
	}
	
	@Override
	protected SelectionAdapter getSelectionAdapter(final boolean isMultiSelect, final StringResultGetter rg, final String defaultValue) {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (isMultiSelect) {
					final List<InventInfo> inventList = selectMulti(InventInfo.class);
					if (inventList != null) {
						List<String> inventListIds = new ArrayList<String>();
						for (InventInfo invent : inventList) {
							// Barcodes are added as getBarcode returns them, with no conversion.
							inventListIds.add(invent.getBarcode());
						}
						validator.setContents(rg.getStringFromList(inventListIds));
					}
				} else {
					final InventInfo invent = selectSingle(InventInfo.class);
					if (invent != null) {
						// E.g. barcode "123" gives u"123". Cancelling the dialog keeps the current
						// text.
						validator.setContents(new StringBuilder("u\"").append(invent.getBarcode()).append("\"").toString());
					}
				}
			}
		};
			
	}
}
