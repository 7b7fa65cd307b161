// Stand-in for the maker's widget library su.obvaza.widgets: a TextWithClear whose clear control is a clickable
// label ("×").
package su.obvaza.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class TextWithClearLabel extends TextWithClear {

	public TextWithClearLabel(Composite parent) {
		super(parent, SWT.NONE);
	}

	@Override
	protected Control createClearControl(Composite parent) {
		final Label label = new Label(parent, SWT.NONE);
		label.setText("\u00D7");
		label.setToolTipText("Очистить");
		label.setCursor(parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				if (e.button == 1 && label.isEnabled()) {
					clearText();
				}
			}
		});
		return label;
	}
}
