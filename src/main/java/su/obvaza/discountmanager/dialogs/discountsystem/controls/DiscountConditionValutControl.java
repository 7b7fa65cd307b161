package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import ru.selnedor.cashadmin.domain.Valut;

import su.obvaza.discountmanager.utils.StringResultGetter;

/**
 * Entity condition control specialised for Valut records, identified by their code.
 */
public class DiscountConditionValutControl extends DiscountConditionEntityControl {

	/**
	 * This getter, not the rg argument, formats the multi-selection list.
	 */
	private StringResultGetter resultGetter = new StringResultGetter(",", "", "[", "]", "");

	public DiscountConditionValutControl(Composite parent, String labelName, String defaultValue, boolean isMulti) {
		super(parent, labelName, defaultValue, isMulti);
	}

	@Override
	protected SelectionAdapter getSelectionAdapter(boolean isMultiSelect, StringResultGetter rg, String defaultValue) {
		if (defaultValue != null) {
			if (isMultiSelect) {
				text.setText(new StringBuilder("[").append(defaultValue).append("]").toString());
			} else {
				text.setText(defaultValue);
			}
		}
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (isMultiSelect) {
					List<Valut> inventList = selectMulti(Valut.class);
					// A null result leaves the current contents untouched.
					if (inventList != null) {
						List<String> barcodes = new ArrayList<String>();
						for (Valut valut: inventList) {
							// Each selected Valut contributes its code's string form to the list
							// passed to the result getter.
							barcodes.add(valut.getCode().toString());
						}
						// Contents are set through the validating field rather than directly on
						// the text, so the field's validator also sees the new value.
						validator.setContents(resultGetter.getStringFromList(barcodes));
					}
				} else {
					Valut valut = selectSingle(Valut.class);
					if (valut != null) {
						validator.setContents(valut.getCode().toString());
					}
				}
			}
		};
	}
	
}
