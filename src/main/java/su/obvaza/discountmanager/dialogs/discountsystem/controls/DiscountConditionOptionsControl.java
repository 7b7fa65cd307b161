/*
 * Edits a list of strings in one plain text field. The user types comma-separated values, and
 * getText joins them through a result getter into a bracketed list of u-prefixed quoted items. The
 * constructor reverses that form for the default, so a stored list shows as bare comma-separated
 * values. Validity comes from the validating field, and addListener forwards text edits.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import com.richclientgui.toolbox.validation.ValidatingField;
import com.richclientgui.toolbox.validation.string.StringValidationToolkit;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import su.obvaza.discountmanager.utils.StringResultGetter;
import su.obvaza.discountmanager.utils.ValidatorFactory;

public class DiscountConditionOptionsControl implements DiscountConditionControl {

	private Text text;
	private ValidatingField<?> validator;

	public DiscountConditionOptionsControl(Composite parent, String labelName,
			String defaultValue) {
		Label label = new Label(parent, SWT.NONE);

		label.setText(labelName);
		GridDataFactory.fillDefaults().applyTo(label);

		StringValidationToolkit stringValidationToolkit = new StringValidationToolkit(
				131200, 1, true);

		validator = stringValidationToolkit.createTextField(parent,
				ValidatorFactory.NotNullStringValidator, false, "");

		this.text = (Text) validator.getControl();

		if (defaultValue != null) {
			// The default [u"a",u"b"] shows as a,b. A bracketed list without u" at its start and "
			// at its end shows its inner text, so [1,2] shows 1,2, and an unbracketed default
			// shows as it is.
			if (defaultValue.startsWith("[") && defaultValue.endsWith("]")) {
				String def = StringUtils
						.substringBetween(defaultValue, "[", "]");

				// The check looks only at the start and end of the whole inner text. After it
				// passes, each comma-separated part is unwrapped on its own.
				if (def.startsWith("u\"") && def.endsWith("\"")) {
					String splitItems[] = StringUtils.split(def, ",");

					StringBuilder sb = new StringBuilder();
					for (String part : splitItems) {
						sb.append(StringUtils.substringBetween(part, "u\"",
								"\""));
						sb.append(",");
					}
					// Drops the comma appended after the last part.
					text.setText(sb.toString().substring(0,
							sb.length() - 1));
				} else {
					text.setText(def);
				}
			} else {
				text.setText(defaultValue);
			}
		}

		GridDataFactory.fillDefaults().grab(true, false).applyTo(text);
	}

	@Override
	public String getText() {
		// StringUtils.split drops empty parts, so "a,,b" gives two items.
		String[] items = StringUtils.split(this.text.getText(), ",");

		StringResultGetter rg = new StringResultGetter(",", "\"", "[", "]", "u");
		String str = rg.getStringFromList(items);

		return str;
	}

	@Override
	public String getDesc() {
		return getText();
	}

	@Override
	public boolean isValid() {
		if (validator != null && validator.isValid()) {
			return true;
		}

		return false;
	}

	@Override
	public void addListener(final DiscountConditionControlListener listener) {
		text.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent arg0) {
				listener.exec();
			}
		});
	}

}
