/*
 * Shows one line of text describing a Discount's rate. It picks the wording from the rate's
 * runtime class and, for calculated rates, from a type string. The text is built once in init and
 * rebuilt whenever the owner calls refresh after the result wizard.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.wizard;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateCalculate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateIndex;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePercent;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePrice;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateSum;

public class DiscountWizardResultPanel extends Composite {

	private Discount discount;

	private Text resultText;

	public DiscountWizardResultPanel(Composite parent, int style, Discount discount) {
		super(parent, style);
		this.discount = discount;
		init();
	}

	private void init() {
		Composite main = this;

		GridLayoutFactory.fillDefaults().applyTo(main);

		Label resultLabel = new Label(main, SWT.NONE);
		resultLabel.setText("Результат ставки:");

		// Read-only, so the user sees the summary but cannot edit it.
		this.resultText = new Text(main, SWT.BORDER | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(this.resultText);

		this.resultText.setText(getText());

	}

	/**
	 * Builds the summary by testing the rate's class in turn. For example, a DiscountRatePercent
	 * whose value prints as 10 gives the fixed-percent caption followed by "10 %". A null rate, or
	 * an unlisted class, leaves the empty string. A null discount gives the "not specified"
	 * message instead.
	 */
	private String getText() {
		String text = "";
		if (this.discount != null) {
			if (this.discount.getDiscountRate() instanceof DiscountRatePercent) {
				text = "Фиксированные проценты: " + this.discount.getDiscountRate().getDiscountValue() + " %";
			} else if (this.discount.getDiscountRate() instanceof DiscountRateCalculate) {
				DiscountRateCalculate rate = (DiscountRateCalculate) this.discount.getDiscountRate();
				if (rate != null) {
					// The constant is on the left of equals, so a null rate type matches nothing
					// and the text stays empty.
					if ("sum".equals(rate.getDiscountRateType())) {
						text = "Денежная сумма, расчитанная по формуле: " + rate.getDiscountValue() + " р";
					} else if ("percent".equals(rate.getDiscountRateType())) {
						text = "Проценты, расчитанные по формуле: " + rate.getDiscountValue() + " %";
					} else if ("index".equals(rate.getDiscountRateType())) {
						text = "Индекс, расчитанный по формуле: " + rate.getDiscountValue();
					} else if ("price".equals(rate.getDiscountRateType())) {
						// The sum and price cases append the rouble mark, the percent case appends
						// %, and the index case appends no unit.
						text = "Фиксированная цена, расчитанная по формуле: " + rate.getDiscountValue() + " р";
					} 
				}
			} else if (this.discount.getDiscountRate() instanceof DiscountRateSum) {
				text = "Денежная сумма: " + this.discount.getDiscountRate().getDiscountValue() + " р";
			} else if (this.discount.getDiscountRate() instanceof DiscountRateIndex) {
				text = "Фиксированный индекс: " + this.discount.getDiscountRate().getDiscountValue();
			} else if (this.discount.getDiscountRate() instanceof DiscountRatePrice) {
				text = "Фиксированная цена: " + this.discount.getDiscountRate().getDiscountValue() + " р";
			}
		} else {
			text = "Скидка не указана";
		}
		return text;
	}

	/**
	 * Rebuilds the text from the same Discount, so changes the result wizard made to it show up.
	 */
	public void refresh() {
		this.resultText.setText(getText());
	}

}
