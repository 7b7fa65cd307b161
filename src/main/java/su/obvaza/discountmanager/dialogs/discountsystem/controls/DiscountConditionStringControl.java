/*
 * Text condition control whose getText wraps a non-empty value in u"...", e.g. abc becomes u"abc",
 * while getDesc returns the unwrapped text.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import org.eclipse.swt.widgets.Composite;

public class DiscountConditionStringControl extends DiscountConditionTextControl {

	public DiscountConditionStringControl(Composite parent, String labelName, String defaultValue) {
		super(parent, labelName, defaultValue);
	}
	
	@Override
	public String getText() {
		String txt = super.getText();
		// Null, empty or already-prefixed values pass through unchanged, so wrapping is never
		// applied twice.
		if (txt != null && !txt.isEmpty() && !txt.startsWith("u\"")) {
			txt = new StringBuilder("u\"").append(txt).append("\"").toString();
		}
		return txt;
	}
	
	@Override
	public String getDesc() {
		return super.getText();
	}
}
