/*
 * An editable text field on a white background, with a clear button, that also carries an and/or
 * flag.
 */
package su.obvaza.discountmanager.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import su.obvaza.widgets.TextWithClearButton;

public class TextDiscountCustomCondition extends TextWithClearButton {
	private boolean flagAndOr = false;
	
	public TextDiscountCustomCondition(Composite parent, int style) {
		super(parent, style);
		getTextField().setEditable(true);
		getTextField().setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
	}
	
	public void setFlagAndOr(boolean flagAndOr) {
		this.flagAndOr = flagAndOr;
	}
	
	public boolean getFlag(){
		return this.flagAndOr;
	}
	
	@Override
	protected void clearText() {
		super.clearText();
		// Clearing the text also resets the flag to false, so an empty condition keeps no and/or
		// choice.
		setFlagAndOr(false);
	}
	
	public String getText(){
		return getTextField().getText();
	}

}
