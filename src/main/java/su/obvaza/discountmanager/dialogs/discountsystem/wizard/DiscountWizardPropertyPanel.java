/*
 * Read-only summary of a Discount's name, the kind of object it applies to, and which of its three
 * texts are present. The constructor builds the widgets and then calls refresh, which fills them
 * from the Discount. Later refresh calls re-read the same Discount object after a wizard has
 * changed it.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.wizard;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountKitObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectCheck;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectKit;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectPosition;

public class DiscountWizardPropertyPanel extends Composite {

	private Discount discount;

	private Label nameValue;

	private Label objectValue;

	private Button checkTextValue;

	private Button clientDisplayTextValue;

	private Button casherMonitorTextValue;
	
	public DiscountWizardPropertyPanel(Composite parent, int style, Discount discount) {
		super(parent, style);
		this.discount = discount;
		init();
		// Must follow init, because refresh writes into the labels and buttons that init creates.
		refresh();
	}

	private void init() {
		Composite main = this;

		// Two columns, so each caption label is followed in the grid by its value widget.
		GridLayoutFactory.fillDefaults().numColumns(2).margins(10, 10).applyTo(main);

		Label name = new Label(main, SWT.NONE);
		name.setText("Название");
		this.nameValue = new Label(main, SWT.NONE);

		Label object = new Label(main, SWT.NONE);
		object.setText("Объект");

		this.objectValue = new Label(main, SWT.NONE);

		Label checkText = new Label(main, SWT.NONE);
		checkText.setText("Текст на чеке");
		this.checkTextValue = new Button(main, SWT.PUSH);
		this.checkTextValue.setText("Посмотреть");

		Label clientDisplayText = new Label(main, SWT.NONE);
		clientDisplayText.setText("Текст на мониторе покупателя");
		this.clientDisplayTextValue = new Button(main, SWT.PUSH);
		this.clientDisplayTextValue.setText("Посмотреть");

		Label casherMonitorText = new Label(main, SWT.NONE);
		casherMonitorText.setText("Текст на мониторе кассира");
		this.casherMonitorTextValue = new Button(main, SWT.PUSH);
		this.casherMonitorTextValue.setText("Посмотреть");

	}

	/**
	 * Writes the current name, then maps the runtime class of getDiscountObject to a fixed
	 * caption. Any class not listed gets the unknown-type caption. With a null discount the
	 * widgets keep their current contents.
	 */
	public void refresh() {
		if (this.discount != null) {
			this.nameValue.setText(this.discount.getName());
			if (this.discount.getDiscountObject() instanceof DiscountObjectPosition) {
				this.objectValue.setText("Позиция");
			} else if (this.discount.getDiscountObject() instanceof DiscountObjectCheck) {
				this.objectValue.setText("Чек");
			} else if (this.discount.getDiscountObject() instanceof DiscountObjectKit) {
				this.objectValue.setText("Набор");
			} else if (this.discount.getDiscountObject() instanceof DiscountKitObject) {
				this.objectValue.setText("Наборы с наименьшей скидкой");
			} else {
				this.objectValue.setText("неизвестный тип");
			}

			// Each "view" button is enabled only when its text is non-null and non-empty. An empty
			// string counts the same as null.
			this.casherMonitorTextValue.setEnabled(this.discount.getCashText() != null && !this.discount.getCashText().isEmpty());
			// The check-text button follows getClientText, not a field named after the check.
			this.checkTextValue.setEnabled(this.discount.getClientText() != null && !this.discount.getClientText().isEmpty());
			this.clientDisplayTextValue.setEnabled(this.discount.getClientDisplayText() != null && !this.discount.getClientDisplayText().isEmpty());
		}
	}

}
