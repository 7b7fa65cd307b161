/*
 * Dialog for editing one DiscountRate of a Discount, with an input control chosen by the rate's
 * runtime type. Percent rates get a spinner with one decimal, sum and fixed-price rates a spinner
 * with two decimals, index rates an integer spinner, and calculated rates an expression field with
 * a result-type combo. createDialogArea creates only the control for that type. okPressed finds
 * the mode by which field is non-null and writes the value back into the same rate object.
 * cancelPressed may ask for confirmation before closing when an expression was edited.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import java.math.BigDecimal;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.dialogs.SystemTitleAreaDialog;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.discountmanager.utils.QuestionMessageFactory;
import su.obvaza.discountmanager.views.PeriodicImpactsBonusSystemView;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateCalculate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateIndex;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePercent;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePrice;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateSum;
import su.obvaza.loyaltylib.domain.java.observable.Named;
import su.obvaza.yuki.editors.DialogMode;

/**Диалоговое окно редактирования ставок*/
@SecurityKey(title = "Ставки")
public class DiscountRateDialog extends SystemTitleAreaDialog {
	
private final static Logger log = LoggerFactory.getLogger(DiscountRateDialog.class);
	
	private Discount discount;
	private DiscountRate discountRate;
	@SecurityKey(title = "Значение", id = "value")
	private Label valueLabel;
	
	@SecurityKey(id = "value")
	private Spinner percentValSpinner;
	@SecurityKey(id = "value")
	private Text calcValField = null;
	@SecurityKey(id = "value")
	private Spinner sumValSpinner;
	@SecurityKey(id = "value")
	private Spinner indexValField = null;
	@SecurityKey(title = "Тип", id = "type")
	private Label typeLabel;
	@SecurityKey(id = "type")
	private Combo typeCombo;
	/**
	 * These set the spinner precision: percent values have one decimal, sums and prices two.
	 * sumValMaxValue is counted in spinner units, so 1000000 means 10000.00.
	 */
	private int percentDigit = 1;
	private int sumValDigit = 2;
	private int sumValMaxValue = 1000000;
	/**
	 * Read once from the plugin preferences when the dialog is constructed; it turns on the cancel
	 * confirmation for calculated rates.
	 */
	private boolean confirmCancel;


	

	public DiscountRateDialog(Discount discount, DiscountRate discountRate, Map<String, String> paramList, DialogMode dialogMode) {
		// The parent is the display's active shell, so the dialog must be constructed on the UI
		// thread, where Display.getCurrent() is non-null.
		super(Display.getCurrent().getActiveShell(), dialogMode, paramList);
		this.discount = discount;
		this.discountRate = discountRate;
	    IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
	    this.confirmCancel = preferenceStore.getBoolean("CONFIRM_CANCEL_FOR_COMPLEX_DIALOG");
	}

	@Override
	protected Control createContents(Composite parentComposite) {
		// The header is filled only after super.createContents has built the dialog.
		Control content = super.createContents(parentComposite);
		fillTitleHeader(discount, discountRate);
		return content;
	}
	
	@Override
	protected void fillTitleHeader(Named parent, Named current) {
		// Both arguments are ignored. The title comes from the "title" entry of paramList, and
		// paramList.get yields null when that entry is missing.
		log.debug("params:{}", paramList);
		setTitleDialog(paramList.get("title"));
		setMessage("Ставка");
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = new Composite((Composite) super.createDialogArea(parent), SWT.NONE);
		GridLayoutFactory.swtDefaults().spacing(5, 5).numColumns(3).applyTo(container);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(container);

		valueLabel = new Label(container, SWT.NONE);
		valueLabel.setText("Значение");
		GridDataFactory.fillDefaults().span(2, 1).applyTo(valueLabel);

		// Only one branch runs, so at most one value field is non-null afterwards, and okPressed
		// relies on that. With one digit the spinner counts tenths: increment 10 is 1.0, page
		// increment 100 is 10.0, and the maximum of 1000 is 100.0.
		if (discountRate instanceof DiscountRatePercent) {
			log.trace("Start dialog in percent mode");
			percentValSpinner = new Spinner(container, SWT.BORDER);
			GridDataFactory.fillDefaults().span(3, 1).align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(percentValSpinner);
			percentValSpinner.setDigits(percentDigit);
			percentValSpinner.setIncrement((int) Math.pow(10, percentValSpinner.getDigits()));
			percentValSpinner.setPageIncrement((int) Math.pow(10, percentValSpinner.getDigits() + 1));
			percentValSpinner.setMaximum(1000);
			percentValSpinner.setMinimum(0);
			// The stored BigDecimal's unscaled value becomes the selection, which matches the
			// shown value only when its scale is 1. For example, 12.5 has unscaled value 125 and
			// shows as 12.5.
			if (getDiscountRate() != null && getDiscountRate().getDiscountValue() != null) 
				percentValSpinner.setSelection(((DiscountRatePercent) discountRate).getDiscountValue().unscaledValue().intValue());
		} else if (discountRate instanceof DiscountRateCalculate) {
			log.trace("Start dialog in calculate rate mode");
			
			valueLabel.setText("Значение расчетной ставки:");
			calcValField = new Text(container, SWT.SEARCH);
			GridDataFactory.fillDefaults().span(2, 1).align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(calcValField);
			Button btn = new Button(container, SWT.PUSH);
			btn.setToolTipText("Построить выражение с помощью конструктора");
			btn.setImage(ImagesFactory.INSTANCE.getImage("16x16/shadow/construction.png"));
			btn.addSelectionListener(new SelectionAdapter(){
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The expression from the constructor dialog replaces the field text only when
					// that dialog is closed with OK.
					DiscountRateConstructorDialog dialog = new DiscountRateConstructorDialog("Добавление выражения для расчетной ставки");
					if (dialog.open() == Window.OK) {
						log.info("Return from rate constructor: {}", dialog.getDiscountCondition());
						calcValField.setText(dialog.getDiscountCondition());
					}

				}
				
			});
			typeLabel = new Label(container, SWT.NONE);
			GridDataFactory.fillDefaults().applyTo(typeLabel);
			typeLabel.setText("Результат ставки");
			
			typeCombo = new Combo(container, SWT.READ_ONLY | SWT.BORDER);
			GridDataFactory.fillDefaults().span(2, 1).align(SWT.LEFT, SWT.FILL).grab(true, false).applyTo(typeCombo);
			typeCombo.add("Сумма");
			// In the periodic-impacts bonus view only the sum result is offered and preselected.
			// Elsewhere four results are listed and percent is the default.
			if(!(ViewHolder.INSTANCE.getActiveViewPart() instanceof PeriodicImpactsBonusSystemView)){
				typeCombo.add("Проценты");
				typeCombo.add("Индексы");
				typeCombo.add("Фикс. цена");
				typeCombo.select(1);
			}else {
				typeCombo.select(0);
			}
			// An existing rate's type string picks the combo entry in the same index order that
			// okPressed maps back: sum 0, percent 1, index 2, price 3. An unknown string keeps the
			// default selection.
			if (getDiscountRate() != null && getDiscountRate().getDiscountValue() != null){
				DiscountRateCalculate calculateRate = (DiscountRateCalculate) discountRate;
				calcValField.setText(calculateRate.getDiscountValue());
				if(calculateRate.getDiscountRateType().equals("sum"))
					typeCombo.select(0);
				else if(calculateRate.getDiscountRateType().equals("percent"))
					typeCombo.select(1);
				else if(calculateRate.getDiscountRateType().equals("index"))
					typeCombo.select(2);
				else if(calculateRate.getDiscountRateType().equals("price"))
					typeCombo.select(3);
			}

		} else if (discountRate instanceof DiscountRateSum) {
			log.trace("Start dialog in sum mode");
			sumValSpinner = new Spinner(container, SWT.BORDER);
			GridDataFactory.fillDefaults().span(3, 1).align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(sumValSpinner);
			// With two digits, increment 100 is 1.00, page increment 1000 is 10.00, and the
			// maximum of 1000000 is 10000.00.
			sumValSpinner.setDigits(sumValDigit);
			sumValSpinner.setIncrement((int) Math.pow(10, sumValSpinner.getDigits()));
			sumValSpinner.setPageIncrement((int) Math.pow(10, sumValSpinner.getDigits() + 1));
			sumValSpinner.setMinimum(0);
			sumValSpinner.setMaximum(sumValMaxValue);
			if (getDiscountRate() != null && getDiscountRate().getDiscountValue() != null)
				sumValSpinner.setSelection(((DiscountRateSum) discountRate).getDiscountValue().unscaledValue().intValue());
		} else if (discountRate instanceof DiscountRateIndex) {
			log.trace("Start dialog in index rate mode");
			indexValField = new Spinner(container, SWT.BORDER);
			GridDataFactory.fillDefaults().span(3, 1).align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(indexValField);
			// No digits are set, so the index is a plain integer over the whole int range.
			indexValField.setMaximum(Integer.MAX_VALUE);
			indexValField.setMinimum(Integer.MIN_VALUE);
			if (getDiscountRate() != null && getDiscountRate().getDiscountValue() != null)
				indexValField.setSelection(((DiscountRateIndex) discountRate).getDiscountValue());
		} else if (discountRate instanceof DiscountRatePrice){
			log.trace("Start dialog in sum mode");
			// Fixed prices reuse sumValSpinner, so okPressed saves them through the sum branch.
			// Only the maximum differs: 1000000*1000 units, which is 10000000.00.
			sumValSpinner = new Spinner(container, SWT.BORDER);
			GridDataFactory.fillDefaults().span(3, 1).align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(sumValSpinner);
			sumValSpinner.setDigits(sumValDigit);
			sumValSpinner.setIncrement((int) Math.pow(10, sumValSpinner.getDigits()));
			sumValSpinner.setPageIncrement((int) Math.pow(10, sumValSpinner.getDigits() + 1));
			sumValSpinner.setMinimum(0);
			sumValSpinner.setMaximum(sumValMaxValue*1000);
			if (getDiscountRate() != null && getDiscountRate().getDiscountValue() != null)
				sumValSpinner.setSelection(((DiscountRatePrice) discountRate).getDiscountValue().unscaledValue().intValue());
			
		}
		return container;
	}

	@Override
    protected void okPressed() {  
    	// Fields are tested in this order, and only the first non-null one is saved.
    	// BigDecimal.valueOf(125, 1) turns selection 125 into 12.5. If the rate matched none of
    	// the types, no field exists and OK neither saves nor closes.
    	if (percentValSpinner != null) {
    		discountRate.setDiscountValue(BigDecimal.valueOf(percentValSpinner.getSelection(), percentDigit));
    		super.okPressed();
		} else if (calcValField != null){
			// An empty expression shows an error and keeps the dialog open without writing
			// anything. Otherwise the combo index maps back to the type string used in
			// createDialogArea.
			if(!calcValField.getText().equals("")){
				discountRate.setDiscountValue(calcValField.getText());
				switch (typeCombo.getSelectionIndex()){
				case 0:
					discountRate.setDiscountRateType("sum");
					break;
				case 1:
					discountRate.setDiscountRateType("percent");
					break;
				case 2:
					discountRate.setDiscountRateType("index");
					break;
				case 3:
					discountRate.setDiscountRateType("price");
					break;
				default:
					break;
				}
				super.okPressed();
			} else ErrorMessageFactory.emptyFieldMessage();
	
		} else if (sumValSpinner != null) {		
			discountRate.setDiscountValue(BigDecimal.valueOf(sumValSpinner.getSelection(), sumValDigit));
			super.okPressed();
		} else if (indexValField != null) {
			// Index rates take the spinner's int selection directly, with no scale.
			discountRate.setDiscountValue(indexValField.getSelection());
			super.okPressed();
		}
    }
	
	@Override
    protected void cancelPressed() {
		// Confirmation applies only when the preference is on and the dialog is in calculated
		// mode. The text is compared with the discount's own rate, not this dialog's rate field.
		// If that rate is a calculated rate, a changed expression triggers the question; otherwise
		// any non-empty text does. Answering no keeps the dialog open.
		if (confirmCancel && calcValField != null) {
			if (discount.getDiscountRate() instanceof DiscountRateCalculate) {
				if(!((DiscountRateCalculate)discount.getDiscountRate()).getDiscountValue().equals(calcValField.getText())){
					boolean result = QuestionMessageFactory.cancelQuestionMessage();
					if(result){
						super.cancelPressed();
					}
				}else {
					super.cancelPressed();
				}
			}else if (!calcValField.getText().isEmpty()) {
				boolean result = QuestionMessageFactory.cancelQuestionMessage();
				if(result){
					super.cancelPressed();
				}
			}else {
				super.cancelPressed();
			}
		}else {
			super.cancelPressed();
		}
    }

	/**
	 * Replacing the rate after the dialog area is built does not rebuild the controls; okPressed
	 * writes into whichever rate is set at that moment.
	 */
	public void setDiscountRate(DiscountRate discountRate) {
		this.discountRate = discountRate;
	}


	public DiscountRate getDiscountRate() {
		return discountRate;
	}

}
