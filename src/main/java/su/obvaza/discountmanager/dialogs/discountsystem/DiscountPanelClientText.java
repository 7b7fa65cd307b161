/*
 * Builds the receipt-text tab. It uses TextFontWithMacroparameter in the texts composite and binds
 * the widget to the model's clientText. As in the other text tabs, the value converted by
 * StringToTrimStringConverter is what JSR303Validator checks before it reaches the model.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import java.util.List;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.widgets.macroparameter.TextFontWithMacroparameter;
import su.obvaza.widgets.macroparameter.TextWithMacroparameterObservable;
import su.obvaza.yuki.converter.StringToTrimStringConverter;
import su.obvaza.yuki.discount.macroparameter.dao.MacroparameterDAO;
import su.obvaza.yuki.discount.macroparameter.domain.xml.Macroparameter;
import su.obvaza.yuki.validator.JSR303Validator;

@SecurityKey(title = "Вкладка с текстом для чека")
public class DiscountPanelClientText extends DiscountPanelTextAbstract {

	// Текст для чека
	@SecurityKey(title = "Текст для чека", id = "clientText")
	private TextFontWithMacroparameter clientText;

	public DiscountPanelClientText(Composite parent, int style,
            Class<Discount> clazz, Discount model,
            MacroparameterDAO macroparameterDAO) {
		
		super(parent, style, clazz, model, macroparameterDAO);
	}

	@Override
	void addFiedsForTextToContainer(Composite mainContainer, Composite texts,
			List<Macroparameter> macroparameters) {
		// The macro-parameter list is passed to the font-aware widget, which is then observed with
		// the same TextWithMacroparameterObservable.observe call as the plain text widgets.
		clientText = new TextFontWithMacroparameter(texts, SWT.NONE, macroparameters);
		// The 180-pixel height hint is the tallest of the three text tabs, and the area grabs
		// extra space in both directions.
		GridDataFactory.fillDefaults().hint(0, 180).align(SWT.FILL, SWT.FILL)
				.grab(true, true).applyTo(clientText);
	}
	
	@Override
	public void bindValues() {
		
		// The default binding goes first. The explicit clientText binding then adds trimming
		// conversion and after-convert validation for widget-to-model updates only, since the last
		// argument is null.
		initDefaulBinding();
		
		// Привязка основных данных
		getBindingContext().bindValue(
				TextWithMacroparameterObservable.observe(clientText),
				getDetailValue("clientText"),
				new UpdateValueStrategy().setAfterConvertValidator(
						new JSR303Validator(getModel(), "clientText", clientText, getValidatorListener()))
						.setConverter(new StringToTrimStringConverter()), null);
	}
}
