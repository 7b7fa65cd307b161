/*
 * Shows a label and a two-column panel holding a short time picker and a date picker, and reports
 * the chosen moment in two forms. getText builds a quoted "year-month-dayThour:minute" value.
 * getDesc builds readable "hour:minute day monthname year" text with Russian genitive month names.
 * The constructor takes no default value, so both pickers start at their own initial values.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;

/**
 * Компонент, предназначенный для ввода даты и времени
 * */
public class DiscountConditionDateTimeControl implements DiscountConditionControl {
	private DateTime date;
	private DateTime time;
	
	private Map<Integer, String> months;
	
	public DiscountConditionDateTimeControl(Composite innerComposite, String labelName) {
		final Label label = new Label(innerComposite, SWT.NONE);
		label.setText(labelName);
		
		final Composite panel = new Composite(innerComposite, SWT.NONE);
		// With two columns, the time and date pickers sit side by side, time first because it is
		// created first.
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(panel);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(panel);
		
		time = new DateTime(panel, SWT.TIME | SWT.SHORT);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(time);

		date = new DateTime(panel, SWT.DATE | SWT.DROP_DOWN);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(date);
		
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
	
	@Override
	public String getText() {
		final StringBuilder sb = new StringBuilder();
		sb.append("\"");
		sb.append(date.getYear());
		sb.append("-");
		// The month is one-based and padded to two digits, e.g. index 2 gives "03". Day and hour
		// are not padded.
		if ((date.getMonth() + 1) < 10) sb.append("0");
		sb.append(date.getMonth() + 1);
		sb.append("-");
		sb.append(date.getDay());
		sb.append("T");
		sb.append(time.getHours());
		sb.append(":");
		if (time.getMinutes() < 10) sb.append("0");
		// Minutes are padded, so 9:05 on 5 March 2020 gives "2020-03-5T9:05".
		sb.append(time.getMinutes());
		sb.append("\"");
		return sb.toString();
	}
	
	@Override
	public String getDesc() {
		// Uses the same minute padding as getText, giving e.g. "9:05 5 марта 2020".
		final String timeStr = new StringBuilder().append(time.getHours()).append(":").append((time.getMinutes() < 10) ? "0" : "").append(time.getMinutes()).toString();
		return new StringBuilder().append(timeStr).append(" ").append(date.getDay()).append(" ").append(getMonthName(date.getDay(), date.getMonth())).append(" ").append(date.getYear()).toString();
	}
	
	private String getMonthName(int day, int index) {
		return months.get(index);
	}
	
	@Override 
	public boolean isValid() { return true; }
	
	@Override
	public void addListener(final DiscountConditionControlListener listener) {
		// The listener is registered on the date picker only, so changing just the time does not
		// call exec.
		date.addSelectionListener(new SelectionAdapter() { 
			@Override 
			public void widgetSelected(SelectionEvent e) {
				listener.exec();
			} 
		});
	}
}
