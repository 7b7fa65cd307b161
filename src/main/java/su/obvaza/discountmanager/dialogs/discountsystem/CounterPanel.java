/*
 * Editor composite for a Counter, with a counter-id text, a rate text and a per-receipt-position
 * checkbox on a three-column grid. initialize creates every widget and calls initDefaulBinding
 * last, once all widgets exist. getActualModel copies the model into a new Counter, limited to the
 * properties FieldsUtils selects by the annotations on this class. getDiscountRate exposes the raw
 * rate text for the dialog to store.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.utils.FieldsUtils;
import su.obvaza.loyaltylib.domain.java.discountsystem.Counter;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateCalculate;
import su.obvaza.yuki.editors.EditorComposite;

@SecurityKey(title="Счетчик")
public class CounterPanel extends EditorComposite<Counter> {
	
	@SecurityKey(title="ID счетчика", id = "counterId")
	private Label counterIdLabel;
	@SecurityKey(id = "counterId")
	private Text counterIdText;
	
	@SecurityKey(title="ID счетчика", id = "rate")
	private Label rateLabel;
	private Text rateText;
	
	@SecurityKey(title="Считать для каждой позиции чека", id = "position")
	private Button positionButton;
	
	/**
	 * Does not call initialize. The caller must call it, after initDefault when creating.
	 */
	public CounterPanel(Composite parent, int style, Class<Counter> clazz, Counter model) {
    	super(parent, style, clazz, model);
	}
	
	/**
	 * Unlike the model constructor, this one builds the widgets immediately.
	 */
	public CounterPanel(Composite parent, int style) {
        super(parent, style);
        initialize();
    }

	@Override
	public Counter getActualModel(Counter model) {
        Counter counter = new Counter();
        FieldsUtils.copyOnlyAnnotatedProperties(model, counter, this.getClass());
        return counter;
    }

	@Override
	public void initialize() {
		Composite container = this;
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Three columns: each label takes one, and each text field spans the other two.
		container.setLayout(new GridLayout(3, false));
		
		counterIdLabel = new Label(container, SWT.NONE);
		counterIdLabel.setText("ID счетчика:");
		
		counterIdText = new Text(container, SWT.BORDER);
		counterIdText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		rateLabel = new Label(container, SWT.NONE);
		rateLabel.setText("Расчетная ставка:");
		
		rateText = new Text(container, SWT.BORDER);
		rateText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Filled only when a rate exists. The cast requires the rate to be a
		// DiscountRateCalculate, otherwise ClassCastException.
		if (getModel().getRate() != null)
		    rateText.setText(((DiscountRateCalculate)getModel().getRate()).getDiscountValue());
		
		Composite checkerComposite = new Composite(container, SWT.NONE);
		// Spans all three columns, so the checkbox sits on its own row.
		checkerComposite.setLayoutData(new GridData(SWT.NONE, SWT.NONE, true, true, 3, 1));
		checkerComposite.setLayout(new GridLayout(1, false));
		
		positionButton = new Button(checkerComposite, SWT.CHECK);
		positionButton.setText("Считать для каждой позиции чека");

		initDefaulBinding();
	}
	
	/**
	 * May be empty. CounterDialog stores it as the rate's discount value without checking it.
	 */
	public String getDiscountRate() {
		return rateText.getText();
	}
}
