/*
 * Builds the cashier-text tab. It holds a macro-parameter text area and a checkbox for showing the
 * cashier text to the self-checkout consultant, both placed in the texts composite handed to
 * addFiedsForTextToContainer. bindValues adds an explicit, validated binding for cashText on top
 * of the default binding.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import java.util.List;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.widgets.macroparameter.TextWithMacroparameter;
import su.obvaza.widgets.macroparameter.TextWithMacroparameterObservable;
import su.obvaza.yuki.converter.StringToTrimStringConverter;
import su.obvaza.yuki.discount.macroparameter.dao.MacroparameterDAO;
import su.obvaza.yuki.discount.macroparameter.domain.xml.Macroparameter;
import su.obvaza.yuki.validator.JSR303Validator;

@SecurityKey(title = "Вкладка с текстом для кассира")
public class DiscountPanelCashText extends DiscountPanelTextAbstract {

	// Текст для кассира
	@SecurityKey(title = "Текст кассира", id = "cashText")
	private TextWithMacroparameter cashText;
	
	// Показывать текст кассира консультанту на КСО
	@SecurityKey(title = "Показывать текст кассира консультанту на КСО",
			id = "showCashTextToConsultant")
	private Button showCashTextToConsultantButton;

	public DiscountPanelCashText(Composite parent, int style,
            Class<Discount> clazz, Discount model,
            MacroparameterDAO macroparameterDAO) {

		super(parent, style, clazz, model, macroparameterDAO);
	}

	@Override
	void addFiedsForTextToContainer(Composite mainContainer, Composite texts,
			List<Macroparameter> macroparameters) {
		// The macro-parameter list goes to the widget. The 100-pixel height hint gives the area
		// its starting height, and grabbing on both axes lets it take any extra space.
		cashText = new TextWithMacroparameter(texts, SWT.NONE, macroparameters);
		GridDataFactory.fillDefaults().hint(0, 100)
				.align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(cashText);

		// Only cashText is bound explicitly in bindValues; this checkbox gets no binding in that
		// method.
		showCashTextToConsultantButton = new Button(texts, SWT.CHECK);
		showCashTextToConsultantButton
				.setText("Показывать сообщение кассира консультанту на КСО");
		GridDataFactory.fillDefaults().applyTo(
				showCashTextToConsultantButton);
	}
	
	/**
	 * Widget-to-model updates pass through StringToTrimStringConverter first. JSR303Validator then
	 * checks the converted value against the model's cashText constraints and reports through the
	 * validator listener. The null last argument leaves model-to-widget updates on the default
	 * strategy.
	 */
	@Override
	public void bindValues() {
		
		// The default binding comes first, and the explicit cashText binding is then added to the
		// same binding context.
		initDefaulBinding();
		
		// Привязка основных данных
		getBindingContext().bindValue(
				TextWithMacroparameterObservable.observe(cashText),
				getDetailValue("cashText"),
				new UpdateValueStrategy()
						.setAfterConvertValidator(
								new JSR303Validator(
										getModel(), "cashText", cashText, getValidatorListener()))
						.setConverter(new StringToTrimStringConverter()), null);
	}
	
}
