/*
 * Shows a label with a drop-down date picker, seeds it from a default string and reports the
 * picked date in two forms. getText gives a quoted "year-month-day" value, and getDesc gives
 * readable "day monthname year" text using the Russian genitive month names in months. Months stay
 * zero-based inside the picker, as DateTime uses them, and are shifted by one only when parsing or
 * formatting text.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;

public class DiscountConditionDateControl implements DiscountConditionControl {
	private DateTime dateTime;
	private Map<Integer, String> months;
	
	public DiscountConditionDateControl(Composite innerComposite, String labelName, final String defaultDate) {
		final Label leftLabel = new Label(innerComposite, SWT.NONE);
		leftLabel.setText(labelName);
		
		dateTime = new DateTime(innerComposite, SWT.DATE | SWT.DROP_DOWN);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(dateTime);
		// setDate touches only dateTime, so it can run before months is filled.
		setDate(defaultDate);
		
		months = new HashMap<Integer, String>();
		months.put(0, "января");
		months.put(1, "февраля");
		months.put(2, "марта");
		months.put(3, "апреля");
		months.put(4, "мая");
		months.put(5, "июня");
		months.put(6, "июля");
		months.put(7, "августа");
		months.put(8, "сентября");
		months.put(9, "октября");
		months.put(10, "ноября");
		months.put(11, "декабря");
	}
	
	private void setDate(String defaultDate) {
		if (defaultDate != null && !defaultDate.isEmpty()) {
			// Strips one pair of surrounding double quotes, so text in the form getText produces
			// can be read back.
			if (defaultDate.startsWith("\"") && defaultDate.endsWith("\"")) {
				defaultDate = StringUtils.substringBetween(defaultDate, "\"", "\"");
			}
			
			// Expects year-month-day with a one-based month, e.g. "2020-03-05" gives year 2020,
			// month index 2 and day 5. Any other number of parts leaves the picker at its current
			// date.
			final String[] values = defaultDate.split("-");
			if (values.length == 3) {
				try {
					final int year = Integer.valueOf(values[0].trim());
					dateTime.setYear(year);
					// Shifted to the zero-based month that DateTime expects.
					final int month = Integer.valueOf(values[1].trim()) - 1;
					dateTime.setMonth(month);
					// A part that is not a number throws NumberFormatException, which is
					// swallowed, so fields already set before it keep their new values.
					dateTime.setDate(year, month, Integer.valueOf(values[2].trim()));
				} catch (NumberFormatException e) {
				}
			}
		}
	}
	
	
	@Override
	public String getText() {
		// Month and day are not zero-padded, e.g. 5 March 2020 gives "2020-3-5", quotes included.
		return new StringBuilder("\"").append(dateTime.getYear())
							.append("-").append(dateTime.getMonth() + 1)
							.append("-").append(dateTime.getDay())
							.append("\"").toString();
	}

	@Override
	public String getDesc() {
		// E.g. 5 March 2020 gives "5 марта 2020". The month name comes from the zero-based month
		// index.
		return new StringBuilder().append(dateTime.getDay()).append(" ").append(getMonthName(dateTime.getDay(), dateTime.getMonth())).append(" ").append(dateTime.getYear()).toString();
	}
	
	private String getMonthName(int day, int index) {
		// Returns null for an index outside 0..11, since only those keys are filled.
		return months.get(index);
	}
	
	@Override 
	public boolean isValid() { return true; }
	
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
