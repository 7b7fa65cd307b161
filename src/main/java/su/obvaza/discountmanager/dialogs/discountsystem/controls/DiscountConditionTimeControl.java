/*
 * Time-of-day condition control: a label and a short SWT time picker. The constructor parses an
 * optional default such as "9:30", optionally in double quotes, into hours and minutes and leaves
 * the picker unchanged when the input does not parse. getText returns the time as a quoted string
 * with zero-padded minutes, and getDesc returns the same string without quotes. Selection events
 * on the picker are forwarded through addListener.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;

public class DiscountConditionTimeControl implements DiscountConditionControl {
	
	private DateTime dateTime;
	
	public DiscountConditionTimeControl(Composite parent, String labelName, String defaultValue) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelName);
		dateTime = new DateTime(parent, SWT.TIME | SWT.SHORT);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(dateTime);
		setTime(defaultValue);
	}
	
	private void setTime(String defaultDate) {
		String def = defaultDate;
		if (def == null || def.isEmpty()) {
			return;
		}
		// Strips one pair of surrounding quotes, so the quoted output of getText can be fed back
		// in as a default.
		if (def.startsWith("\"") && def.endsWith("\"")) {
			def = StringUtils.substringBetween(def, "\"", "\"");
		}
		String[] values = def.split(":");
		// Only exactly "H:M" is accepted; "9:30:00" splits into three parts and is ignored.
		if (values.length != 2) {
			return;
		}
		try {
			// If the hours parse but the minutes do not, the hours have already been applied when
			// the method returns.
			dateTime.setHours(Integer.valueOf(values[0].trim()));
			dateTime.setMinutes(Integer.valueOf(values[1].trim()));
		} catch (NumberFormatException ex) {
			return;
		}
	}

	@Override
	public String getText() {
		// Hours are not padded but minutes are: 9 h 5 min gives "\"9:05\"", and 14 h 30 min gives
		// "\"14:30\"".
		return new StringBuilder("\"").append(dateTime.getHours()).append(":").
				append(dateTime.getMinutes() < 10 ? "0" : "").append(dateTime.getMinutes()).append("\"").toString();
	}

	@Override
	public String getDesc() {
		return new StringBuilder("").append(dateTime.getHours()).append(":").
				append(dateTime.getMinutes() < 10 ? "0" : "").append(dateTime.getMinutes()).toString();
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void addListener(final DiscountConditionControlListener listener) {
		dateTime.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				listener.exec();
			}
		});
	}
}
