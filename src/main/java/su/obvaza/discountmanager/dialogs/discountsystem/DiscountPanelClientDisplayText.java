/*
 * Builds the customer-display text tab: one macro-parameter text area in the texts composite,
 * bound to the model's clientDisplayText. An edit is converted by StringToTrimStringConverter
 * before it reaches the model, and JSR303Validator checks that converted value against the model's
 * constraints.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import java.util.List;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.widgets.macroparameter.TextWithMacroparameter;
import su.obvaza.widgets.macroparameter.TextWithMacroparameterObservable;
import su.obvaza.yuki.converter.StringToTrimStringConverter;
import su.obvaza.yuki.discount.macroparameter.dao.MacroparameterDAO;
import su.obvaza.yuki.discount.macroparameter.domain.xml.Macroparameter;
import su.obvaza.yuki.validator.JSR303Validator;

@SecurityKey(title = "Вкладка с текстом для монитора покупателя")
public class DiscountPanelClientDisplayText extends DiscountPanelTextAbstract {

	// Текст на монитор покупателя
	@SecurityKey(title = "Текст на монитор покупателя", id = "clientDisplayText")
	private TextWithMacroparameter clientDisplayText;

	public DiscountPanelClientDisplayText(Composite parent, int style,
            Class<Discount> clazz, Discount model,
            MacroparameterDAO macroparameterDAO) {

		super(parent, style, clazz, model, macroparameterDAO);
	}

	@Override
	void addFiedsForTextToContainer(Composite mainContainer, Composite texts,
			List<Macroparameter> macroparameters) {
		// The 120-pixel height hint sets the starting height. Grabbing on both axes lets the area
		// fill the rest of the texts composite.
		clientDisplayText = new TextWithMacroparameter(texts, SWT.NONE, macroparameters);
		GridDataFactory.fillDefaults().hint(0, 120).align(SWT.FILL, SWT.FILL)
				.grab(true, true).applyTo(clientDisplayText);
	}
	
	/**
	 * The null model-to-widget strategy means values shown from the model use the default update
	 * strategy. Only edits typed into the widget go through the converter and validator.
	 */
	@Override
	public void bindValues() {
		
		// The default binding is applied before clientDisplayText gets its own
		// converter-and-validator binding in the same context.
		initDefaulBinding();
		
		// Привязка основных данных
		getBindingContext().bindValue(
				TextWithMacroparameterObservable.observe(clientDisplayText),
				getDetailValue("clientDisplayText"),
				new UpdateValueStrategy()
						.setAfterConvertValidator(
								new JSR303Validator(
										getModel(), "clientDisplayText", clientDisplayText, getValidatorListener()))
						.setConverter(new StringToTrimStringConverter()),
				null);
	}
}
