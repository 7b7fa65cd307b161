// Stand-in for the maker's widget library su.obvaza.widgets: a date picker and a time field with an "empty" check
// box; the value is a java.util.Date with date and time, or null while the box is ticked.
package su.obvaza.widgets;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

public class DateTimeAndTimeWithEmpyBox extends AbstractWithEmpyBox<Date> {

	private DateTime date;
	private DateTime time;

	public DateTimeAndTimeWithEmpyBox(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void createEditors(Composite parent, int style) {
		SelectionAdapter changed = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				fireModify();
			}
		};
		date = new DateTime(parent, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
		date.addSelectionListener(changed);
		addEditor(date);
		time = new DateTime(parent, SWT.TIME | SWT.MEDIUM | SWT.BORDER);
		time.addSelectionListener(changed);
		addEditor(time);
	}

	@Override
	protected Date readEditors() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(date.getYear(), date.getMonth(), date.getDay(), time.getHours(), time.getMinutes(), time.getSeconds());
		return cal.getTime();
	}

	@Override
	protected void writeEditors(Date value) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(value);
		date.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		time.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
	}
}
