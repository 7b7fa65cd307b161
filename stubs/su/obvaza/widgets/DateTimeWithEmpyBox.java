// Stand-in for the maker's widget library su.obvaza.widgets: a date picker with an "empty" check box; the value is
// a java.util.Date (date part, time 00:00) or null while the box is ticked.
package su.obvaza.widgets;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

public class DateTimeWithEmpyBox extends AbstractWithEmpyBox<Date> {

	private DateTime date;

	public DateTimeWithEmpyBox(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void createEditors(Composite parent, int style) {
		date = new DateTime(parent, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
		date.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				fireModify();
			}
		});
		addEditor(date);
	}

	public DateTime getDateField() {
		return date;
	}

	@Override
	protected Date readEditors() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
		return cal.getTime();
	}

	@Override
	protected void writeEditors(Date value) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(value);
		date.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	}
}
