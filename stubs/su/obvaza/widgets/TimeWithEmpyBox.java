// Stand-in for the maker's widget library su.obvaza.widgets: a time field with an "empty" check box; the value is a
// java.util.Date whose time of day is the one shown (day 1970-01-01 unless a value with another day was set),
// or null while the box is ticked.
package su.obvaza.widgets;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

public class TimeWithEmpyBox extends AbstractWithEmpyBox<Date> {

	private DateTime time;
	/** The day part of the last value set; the epoch day before any. */
	private Date day = new Date(0L);

	public TimeWithEmpyBox(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void createEditors(Composite parent, int style) {
		time = new DateTime(parent, SWT.TIME | SWT.SHORT | SWT.BORDER);
		time.setTime(0, 0, 0);
		time.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				fireModify();
			}
		});
		addEditor(time);
	}

	@Override
	protected Date readEditors() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(day);
		cal.set(Calendar.HOUR_OF_DAY, time.getHours());
		cal.set(Calendar.MINUTE, time.getMinutes());
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	@Override
	protected void writeEditors(Date value) {
		day = value;
		Calendar cal = Calendar.getInstance();
		cal.setTime(value);
		time.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), 0);
	}
}
