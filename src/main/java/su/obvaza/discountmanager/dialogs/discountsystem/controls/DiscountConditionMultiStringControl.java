/*
 * Lets each text row hold a bare string while the stored form wraps it as u"value". Defaults in
 * that form are unwrapped for editing, and text read back is wrapped again. A default of u"abc"
 * shows abc and reads back as u"abc", and an empty row stays empty, so the base getText drops it.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class DiscountConditionMultiStringControl extends
		DiscountConditionMultiTextControl {

	public DiscountConditionMultiStringControl(Composite parent,
			String labelName, String defaultValue) {
		super(parent, labelName, defaultValue);
	}

	@Override
	public Control createControl(Composite parent, String defaultValue) {
		Text text = (Text) super.createControl(parent, defaultValue);

		if (defaultValue != null && defaultValue.startsWith("u\"")
				&& defaultValue.endsWith("\"")) {
			text.setText(defaultValue.substring(2, defaultValue.length() - 1));
		}

		return text;
	}

	@Override
	public String getControlText(Control control) {
		String txt = super.getControlText(control);

		if (!txt.isEmpty() && !txt.startsWith("u\"")) {
			txt = new StringBuilder("u\"").append(txt).append("\"").toString();
		}

		return txt;
	}
}
