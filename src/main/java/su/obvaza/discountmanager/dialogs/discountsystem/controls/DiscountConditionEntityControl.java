/*
 * Base for controls whose value is one entity key or a bracketed list of them, shown in a
 * validated text box that a select button can fill. The constructor builds the text-box-and-button
 * panel, seeds the text from a default, and picks a StringResultGetter by isIntValues. It then
 * hands that getter to the subclass's getSelectionAdapter, whose listener writes into validator.
 * getText reads the text widget, so typed text and selected entities end up in one place.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import com.richclientgui.toolbox.validation.ValidatingField;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import su.obvaza.discountmanager.utils.StringResultGetter;

public abstract class DiscountConditionEntityControl extends DiscountConditionEntitySelectControl implements DiscountConditionControl {
	/**
	 * Validating wrapper taken from the panel. Subclasses write selections through it, and isValid
	 * asks it.
	 */
	protected ValidatingField<String> validator;
	protected Text text;
	
	/**
	 * When true, values stay bare; when false, string values take the u"..." form.
	 */
	protected boolean isIntValues;
	
	public DiscountConditionEntityControl(Composite innerComposite, String labelName, String text, final boolean isMulti) {
		this(innerComposite, labelName, text, isMulti, false);
	}
	
	public DiscountConditionEntityControl(Composite innerComposite, String labelName, String defaultValue, final boolean isMulti, boolean isIntValues) {
		DiscountConditionTextboxAndSelectButton panel = new DiscountConditionTextboxAndSelectButton(innerComposite, SWT.NONE, labelName);
		this.validator = panel.getValidator();
		this.text = panel.getText();
		
		this.isIntValues = isIntValues;
		
		if (defaultValue != null) {
			// A default that starts with [ or ends with ] is taken as an already formatted list
			// and used as is.
			if (defaultValue.startsWith("[") || defaultValue.endsWith("]")) {
				this.text.setText(defaultValue);
			} else {
				// Any other default is formatted, e.g. "5" with isMulti gives [u"5"] in string
				// mode and [5] with isIntValues.
				this.text.setText(getStringDefaultValue(defaultValue, isMulti, isIntValues));
			}
		}
		
		final Button button = panel.getButton();
		final StringResultGetter rg;
		// Both getters get "," and square brackets. The string mode also passes a double quote and
		// "u", matching the u"..." form used for defaults.
		if (isIntValues) {
			rg = new StringResultGetter(",", "", "[", "]");
		} else {
			rg = new StringResultGetter(",", "\"", "[", "]", "u");
		}
		
		// The raw defaultValue is passed on here, not the formatted text.
		button.addSelectionListener(getSelectionAdapter(isMulti, rg, defaultValue));
	}
	
	private String getStringDefaultValue(final String defaultValue, final boolean isMulti, final boolean isIntValue) {
		if (isMulti) {
			// Wraps the single formatted value in brackets, so a multi default always becomes a
			// one-element list.
			return new StringBuilder("[").append(getStringDefaultValue(defaultValue, isIntValue)).append("]").toString();
		} else {
			return getStringDefaultValue(defaultValue, isIntValue);
		}
	}
	
	private String getStringDefaultValue(final String defaultValue, final boolean isIntValue) {
		if (isIntValue) {
			return defaultValue;
		} else {
			return new StringBuilder("u\"").append(defaultValue).append("\"").toString();
		}
	}
	
	protected abstract SelectionAdapter getSelectionAdapter(final boolean isMulti, final StringResultGetter rg, final String defaultValue);
	
	@Override
	public String getText() {
		return text.getText();
	}
	
	@Override
	public String getDesc() {
		return getText();
	}
	
	@Override
	public boolean isValid() {
		// Invalid when the panel supplied no validator, or when the validator reports its contents
		// as invalid.
		if (validator == null || !validator.isValid()) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public void addListener(final DiscountConditionControlListener listener) {
		// Fires on each modification of the text widget.
		text.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent me) {
				listener.exec();
			}
		});
	}
}
