// Stand-in for the maker's widget library su.obvaza.widgets.macroparameter: a multi-line text editor with a button
// whose menu inserts macroparameters (placeholders) at the caret.
package su.obvaza.widgets.macroparameter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

import su.obvaza.yuki.discount.macroparameter.domain.xml.Macroparameter;

public class TextWithMacroparameter extends Composite {

	private final List<Macroparameter> macroparameters;
	private final Text textField;
	private final Button insertButton;
	private final Menu insertMenu;

	public TextWithMacroparameter(Composite parent, int style, List<Macroparameter> macroparameters) {
		super(parent, style);
		this.macroparameters = macroparameters == null ? new ArrayList<Macroparameter>()
				: new ArrayList<Macroparameter>(macroparameters);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);

		textField = new Text(this, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		GridData textData = new GridData(SWT.FILL, SWT.FILL, true, true);
		textData.widthHint = 0;
		textField.setLayoutData(textData);

		insertButton = new Button(this, SWT.PUSH);
		insertButton.setText("Макропараметры...");
		insertButton.setToolTipText("Вставить макропараметр в позицию курсора");
		insertButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));

		insertMenu = new Menu(insertButton);
		for (final Macroparameter macroparameter : this.macroparameters) {
			MenuItem item = new MenuItem(insertMenu, SWT.PUSH);
			String description = macroparameter.getDescription();
			item.setText(description == null || description.isEmpty() ? macroparameter.getName()
					: description + "\t" + macroparameter.getName());
			item.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					insertMacroparameter(macroparameter);
				}
			});
		}
		insertButton.setEnabled(!this.macroparameters.isEmpty());
		insertButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Rectangle bounds = insertButton.getBounds();
				Point at = insertButton.getParent().toDisplay(bounds.x, bounds.y + bounds.height);
				insertMenu.setLocation(at);
				insertMenu.setVisible(true);
			}
		});
	}

	/** Puts the macroparameter's placeholder in place of the selection (or at the caret). */
	public void insertMacroparameter(Macroparameter macroparameter) {
		if (macroparameter == null || macroparameter.getName() == null) {
			return;
		}
		textField.insert(macroparameter.getName());
		textField.setFocus();
	}

	public List<Macroparameter> getMacroparameters() {
		return macroparameters;
	}

	public Text getTextField() {
		return textField;
	}

	public String getText() {
		return textField.getText();
	}

	/** null empties the field. */
	public void setText(String text) {
		textField.setText(text == null ? "" : text);
	}

	public void addModifyListener(ModifyListener listener) {
		textField.addModifyListener(listener);
	}

	public void removeModifyListener(ModifyListener listener) {
		textField.removeModifyListener(listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Control child : getChildren()) {
			child.setEnabled(enabled);
		}
		if (enabled) {
			insertButton.setEnabled(!macroparameters.isEmpty());
		}
	}

	@Override
	public boolean setFocus() {
		return textField.setFocus();
	}
}
