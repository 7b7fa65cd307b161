// Stand-in for the maker's widget library su.obvaza.widgets: the search-style text field of a table filter.
package su.obvaza.widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A filter text field. Modify listeners hear the user's edits only: {@link #setText(String)} changes the
 * text quietly, so a caller can show the text of a search whose rows it sets itself.
 */
public class SimpleFilterTextControl extends Composite {

	private final Text text;
	private final List<ModifyListener> listeners = new ArrayList<ModifyListener>();
	private boolean quiet;

	public SimpleFilterTextControl(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		text = new Text(this, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL | SWT.BORDER);
		text.setMessage("Фильтр");
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				if (quiet) {
					return;
				}
				for (ModifyListener listener : new ArrayList<ModifyListener>(listeners)) {
					listener.modifyText(e);
				}
			}
		});
	}

	public Text getTextField() {
		return text;
	}

	public String getText() {
		return text.getText();
	}

	/** Sets the text without notifying the modify listeners; null empties it. */
	public void setText(String value) {
		quiet = true;
		try {
			text.setText(value == null ? "" : value);
		} finally {
			quiet = false;
		}
	}

	public void addModifyListener(ModifyListener listener) {
		listeners.add(listener);
	}

	public void removeModifyListener(ModifyListener listener) {
		listeners.remove(listener);
	}
}
