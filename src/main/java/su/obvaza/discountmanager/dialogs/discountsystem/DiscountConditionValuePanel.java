/*
 * Builds an SWT panel with one input control for each parsed condition metadata entry, and records
 * each control against its entry so callers can read the values back. The constructor runs init at
 * once, so the whole widget tree exists when construction returns. For each entry, a constant-list
 * type, when present, picks a choice, select or multiselect control fed with reformatted option
 * labels. Otherwise the widget type picks a specialised control, and text is the fallback.
 * Controls appear in the order of the metas list, and the map returned by the getter keeps that
 * same order.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionCardControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionCardGroupControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionCatalogControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionChooseConrtol;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionClientControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionDateControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionDateTimeControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionInventBarcodeControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionInventCodeControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionInventGroupControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionMultiDoubleControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionMultiIntControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionMultiSelectControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionMultiStringControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionMultiTextControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionOptionsControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionSelectControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionSpinnerConrtol;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionStringControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionTextControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionTimeControl;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionValutControl;
import su.obvaza.yuki.discount.condition.domain.xml.ConstructorWidgetType;

public class DiscountConditionValuePanel extends Composite {

	/**
	 * Read only by init; the order of this list decides the order of the controls on screen and in
	 * the map.
	 */
	private List<ParsedControlsMeta> metas;
	/**
	 * Insertion-ordered, so iterating it visits controls in the same order as metas; metas that
	 * compare equal would leave only the later control in the map, though both widgets stay in the
	 * panel.
	 */
	private Map<ParsedControlsMeta, DiscountConditionControl> controlsWithMetaMap;

	/**
	 * Builds every child control synchronously; a null metas list would throw NullPointerException
	 * when init loops over it.
	 */
	public DiscountConditionValuePanel(Composite parent, int style, List<ParsedControlsMeta> metas) {
		super(parent, style);
		this.metas = metas;
		// Must exist before init runs, because init fills it; the capacity of 5 is only a sizing
		// hint.
		controlsWithMetaMap = new LinkedHashMap<>(5);
		init();
	}
	
	private void init() {

		Composite mainPanel = this;
		// Zero outer margins keep the inner composite flush with the parent; the inner composite
		// keeps default margins and grabs spare space in both directions.
		GridLayoutFactory.swtDefaults().margins(0, 0).applyTo(mainPanel);
		Composite innerComposite = new Composite(mainPanel, SWT.NONE);
		GridLayoutFactory.swtDefaults().applyTo(innerComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(innerComposite);
		
		for (ParsedControlsMeta meta: metas) {
			DiscountConditionControl newControl = null;
			String labelName = meta.getLabel();
			// A constant-list type wins over the widget type, which is then used only to format
			// the option labels.
			if (meta.getConstListType() != null) {
				// Keys are kept as they are and only the displayed values are reformatted, in
				// their original order; for example, an Int-typed value "3.0" becomes "3", and a
				// String-typed "abc" becomes u"abc".
				Map<String, String> map = new LinkedHashMap<>();
				for (Map.Entry<String, String> entry: meta.getValues().entrySet()) {
					map.put(entry.getKey(), getSituatableString(meta.getType(), entry.getValue()));
				}
				switch (meta.getConstListType()) {
				case Choose:
					newControl = new DiscountConditionChooseConrtol(innerComposite, labelName, map, meta.getDefaultValue());
					break;
				case Select:
					newControl = new DiscountConditionSelectControl(innerComposite, labelName, map, meta.getDefaultValue());
					break;
				case Multiselect:
					newControl = new DiscountConditionMultiSelectControl(innerComposite, labelName, map, meta.getDefaultValue());
					break;
				// Any other list kind falls back to a plain text control, and the reformatted map
				// is not used.
				default:
					newControl = new DiscountConditionTextControl(innerComposite, labelName, meta.getDefaultValue());
					break;
				}
			} else {
				// Switching on an enum throws NullPointerException if the entry has neither a list
				// type nor a widget type.
				switch (meta.getType()) {
				case Text:
					newControl = new DiscountConditionTextControl(innerComposite, labelName, meta.getDefaultValue());
					break;
				case MultiText:
					newControl = new DiscountConditionMultiTextControl(innerComposite, labelName, meta.getDefaultValue());
					break;
				case String:
					newControl = new DiscountConditionStringControl(innerComposite, labelName, meta.getDefaultValue());
					break;
				case MultiString:
					newControl = new DiscountConditionMultiStringControl(innerComposite, labelName, meta.getDefaultValue());
					break;
				case Numeric:
					// Stays 0 when there is no default or when it isn't an integer; for example,
					// "12.5" throws NumberFormatException, which is swallowed.
					Integer n = 0;
					if (meta.getDefaultValue() != null) {
						try {
							n = Integer.valueOf(meta.getDefaultValue());
						} catch (NumberFormatException e) {}
					}
					// Same spinner as Int, plus an extra argument of 1.
					newControl = new DiscountConditionSpinnerConrtol(innerComposite, labelName, n, 1);
					break;
				case Int:
					Integer i = 0;
					if (meta.getDefaultValue() != null) {
						try {
							i = Integer.valueOf(meta.getDefaultValue());
						} catch (NumberFormatException e) {}
					}
					newControl = new DiscountConditionSpinnerConrtol(innerComposite, labelName, i);
					break;
				case MultiInt:
					newControl = new DiscountConditionMultiIntControl(innerComposite, labelName, meta.getDefaultValue());
					break;
				case Double:
					// The spinner holds an integer scaled by 10^digits and shows it with two
					// decimals, so 100 raw units are one whole unit and the increment below steps
					// by 1.00.
					int digits = 2;
					Double d = 0d;
					if (meta.getDefaultValue() != null) {
						try {
							// BigDecimal.valueOf goes through the decimal string form, so 0.29
							// scales to exactly 29 rather than the 28.999999999999996 that plain
							// double multiplication gives; "12.345" scales to 1234.5, and intValue
							// then truncates it to 1234, shown as 12.34.
							d = BigDecimal.valueOf(Double.valueOf(meta.getDefaultValue())).movePointRight(digits).doubleValue();
						} catch (NumberFormatException e) {}
					}
					newControl = new DiscountConditionSpinnerConrtol(innerComposite, labelName, d.intValue());
					((DiscountConditionSpinnerConrtol) newControl).getSpinner().setDigits(digits);
					((DiscountConditionSpinnerConrtol) newControl).getSpinner().setIncrement(100);
					// set again once the digits are known: GTK rounded the value set before them
					((DiscountConditionSpinnerConrtol) newControl).getSpinner().setSelection(d.intValue());
					break;
				case MultiDouble:
					newControl = new DiscountConditionMultiDoubleControl(innerComposite, labelName, meta.getDefaultValue());
					break;
				case Date:
					newControl = new DiscountConditionDateControl(innerComposite, labelName, meta.getDefaultValue());
					break;
				case Time:
					newControl = new DiscountConditionTimeControl(innerComposite, labelName, meta.getDefaultValue());
					break;
				case Datetime:
					// Unlike the Date and Time controls, it receives no default value.
					newControl = new DiscountConditionDateTimeControl(innerComposite, labelName);
					break;
				case Code:
					// For each paired widget type, the boolean is false for the singular constant
					// and true for its plural counterpart.
					newControl = new DiscountConditionInventCodeControl(innerComposite, labelName, meta.getDefaultValue(), false);
					break;
				case Codes:
					newControl = new DiscountConditionInventCodeControl(innerComposite, labelName, meta.getDefaultValue(), true);
					break;
				case Barcode:
					newControl = new DiscountConditionInventBarcodeControl(innerComposite, labelName, meta.getDefaultValue(), false);
					break;
				case Barcodes:
					newControl = new DiscountConditionInventBarcodeControl(innerComposite, labelName, meta.getDefaultValue(), true);
					break;
				// All four option types share one control, and which of them matched is not passed
				// on.
				case InventOption:
				case InventOptions:
				case ClientOption:
				case ClientOptions:
					newControl = new DiscountConditionOptionsControl(innerComposite, labelName, meta.getDefaultValue());
					break;
				case InventGroup:
					newControl = new DiscountConditionInventGroupControl(innerComposite, labelName, meta.getDefaultValue(), false);
					break;
				case InventGroups:
					newControl = new DiscountConditionInventGroupControl(innerComposite, labelName, meta.getDefaultValue(), true);
					break;
				case Client:
					newControl = new DiscountConditionClientControl(innerComposite, labelName, meta.getDefaultValue(), false);
					break;
				case Clients:
					newControl = new DiscountConditionClientControl(innerComposite, labelName, meta.getDefaultValue(), true);
					break;
				case Card:
					newControl = new DiscountConditionCardControl(innerComposite, labelName, meta.getDefaultValue(), false);
					break;
				case Cards:
					newControl = new DiscountConditionCardControl(innerComposite, labelName, meta.getDefaultValue(), true);
					break;
				case CardGroup:
					newControl = new DiscountConditionCardGroupControl(innerComposite, labelName, meta.getDefaultValue(), false);
					break;
				case CardGroups:
					newControl = new DiscountConditionCardGroupControl(innerComposite, labelName, meta.getDefaultValue(), true);
					break;
				case Catalog:
					newControl = new DiscountConditionCatalogControl(innerComposite, labelName, meta.getDefaultValue(), false);
					break;
				case Catalogs:
					newControl = new DiscountConditionCatalogControl(innerComposite, labelName, meta.getDefaultValue(), true);
					break;
				case CatalogsInt:
					// Same as Catalogs, with one extra true argument.
					newControl = new DiscountConditionCatalogControl(innerComposite, labelName, meta.getDefaultValue(), true, true);
					break;
				case Valut:
					newControl = new DiscountConditionValutControl(innerComposite, labelName, meta.getDefaultValue(), false);
					break;
				case Valuts:
					newControl = new DiscountConditionValutControl(innerComposite, labelName, meta.getDefaultValue(), true);
					break;
				// Widget types with no case here fall back to a plain text control.
				default:
					newControl = new DiscountConditionTextControl(innerComposite, labelName, meta.getDefaultValue());
					break;
				}
			}
			// Every branch above assigns a control, so each map value is a constructed control.
			controlsWithMetaMap.put(meta, newControl);
		}
		// Sizes the panel to its children's preferred size once all controls exist.
		mainPanel.pack();
	}
	
	/**
	 * Formats one option label by widget type: String values are wrapped as u"…", Int values are
	 * truncated to whole numbers, Double values are normalised through Double.toString, and any
	 * other type is returned unchanged.
	 */
	private String getSituatableString(ConstructorWidgetType type, String str) {
		// Overwritten on every path, so the empty string is never returned for a matched case.
		String result = "";
		switch (type) {
		case String:
			result = new StringBuilder("u\"").append(str).append("\"").toString();
			break;
		case Int:
			try {
				// Parsed as a double first so that decimal text is accepted and truncated, as in
				// "2.7" giving "2"; values beyond the int range saturate at Integer.MAX_VALUE or
				// MIN_VALUE.
				Integer i = Double.valueOf(str).intValue();
				result = i.toString();
			} catch (NumberFormatException e) {
				// Text that isn't numeric, such as "abc", is kept as it is.
				result = str;
			}
			break;
		case Double:
			try {
				Double i = Double.valueOf(str);
				// Normalises the text, so "5" becomes "5.0" and "1e3" becomes "1000.0".
				result = i.toString();
			} catch (NumberFormatException e) {
				result = str;
			}
			break;
		default:
			result = str;
			break;
		}
		return result;
	}

	/**
	 * @return the controlsWithMetaMap
	 */
	public Map<ParsedControlsMeta, DiscountConditionControl> getControlsWithMetaMap() {
		// Returns the field itself, so changes made through it affect this panel's map; entries
		// follow the order of metas.
		return controlsWithMetaMap;
	}
	
}
