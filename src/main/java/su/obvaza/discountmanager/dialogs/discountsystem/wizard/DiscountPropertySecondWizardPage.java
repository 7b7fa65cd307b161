/*
 * Builds the second wizard page for a Discount: three macroparameter text areas for the receipt
 * text, the customer display text and the cashier text, each under an enabling checkbox.
 * createControl fetches the MacroparameterDAO bean and passes it to DiscountPanel, then calls
 * initialize. initialize chooses a directory list from the active view. For periodic impacts it
 * creates no text widgets and uses only the default binding. For every other list it creates the
 * widgets and calls bindValues, which binds each model text property twice: once to its checkbox
 * and once to its text widget.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.wizard;

import java.util.List;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.controls.EnablerCheckBoxControl;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.views.DiscountSystemView;
import su.obvaza.discountmanager.views.EarnBonusSystemView;
import su.obvaza.discountmanager.views.LimitBonusSystemView;
import su.obvaza.discountmanager.views.SecondSystemView;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.widgets.macroparameter.TextWithMacroparameter;
import su.obvaza.widgets.macroparameter.TextWithMacroparameterObservable;
import su.obvaza.widgets.macroparameter.ToCurrentTextFieldConverter;
import su.obvaza.yuki.binding.BindingKey;
import su.obvaza.yuki.converter.NullToBooleanConverter;
import su.obvaza.yuki.converter.StringToTrimStringConverter;
import su.obvaza.yuki.directory.Directory;
import su.obvaza.yuki.directory.DirectoryList;
import su.obvaza.yuki.discount.macroparameter.dao.MacroparameterDAO;
import su.obvaza.yuki.discount.macroparameter.domain.xml.Macroparameter;
import su.obvaza.yuki.editors.EditorComposite;
import su.obvaza.yuki.validator.JSR303Validator;

/**
 * Мастер - вторая страница
 */
@SecurityKey(title = "Мастер создания условий - вторая страница")
public class DiscountPropertySecondWizardPage extends WizardPage
{
	/**
	 * Прецедент
	 */
	private Discount discount;

	/**
	 * Форма
	 */
	@SecurityKey(title = "Мастер создания условий - панель", ignore = true)
	private static class DiscountPanel extends EditorComposite<Discount>
	{
		/**
		 * Дао на макропараметры
		 */
		MacroparameterDAO macroparameterDAO;

		/**
		 * Текст для печати
		 */
		@SecurityKey(title = "Текст чека", id = "clientText")
		private TextWithMacroparameter clientText;
		/**
		 * Excluded from default binding; bindValues binds this checkbox to the clientText property
		 * by hand.
		 */
		@SecurityKey(id = "enabled\u0421lient")
		@BindingKey(ignore = true)
		private EnablerCheckBoxControl enabledСlientText;
		/**
		 * Текст для вывода на экран покупателю
		 */
		@SecurityKey(title = "Текст на монитор покупателя", id = "clientDisplayText")
		private TextWithMacroparameter clientDisplayText;
		/**
		 * Excluded from default binding like the other enablers; it is bound to clientDisplayText
		 * in bindValues.
		 */
		@SecurityKey(id = "enabled\u0421lientDisplay")
		@BindingKey(ignore = true)
		private EnablerCheckBoxControl enabledClientDisplayText;
		/**
		 * Текст для вывода на экран продавцу
		 */
		@SecurityKey(title = "Текст кассира", id = "cashText")
		private TextWithMacroparameter cashText;
		/**
		 * Excluded from default binding; it is bound to cashText in bindValues.
		 */
		@SecurityKey(id = "enabled\u0421ash")
		@BindingKey(ignore = true)
		private EnablerCheckBoxControl enabledСashText;

		/**
		 * Конструктор
		 *
		 * @param parent Родительский композит
		 * @param style стиль
		 * @param clazz класс
		 * @param model Прецедент
		 * @param macroparameterDAO ДАО для макропараметров
		 */
		public DiscountPanel(Composite parent, int style, Class<Discount> clazz, Discount model, MacroparameterDAO macroparameterDAO)
		{
			super(parent, style, clazz, model);
			// Kept for initialize, which reads the macroparameter list from it once per panel.
			this.macroparameterDAO = macroparameterDAO;
		}

		@Override
		protected Discount getActualModel(Discount model)
		{
			// Returns the model unchanged, so bindings write into the Discount the page was given.
			return model;
		}

		@Override
		public void initialize()
		{
			Composite container = this;
			GridLayoutFactory.swtDefaults().numColumns(2).applyTo(container);
			GridDataFactory.fillDefaults().grab(true, true).applyTo(container);

			// Same view-to-directory choice as the first page; here only the periodic-impacts case
			// matters, because it suppresses the text widgets.
			DirectoryList typeOfDiscountInput;
			IWorkbenchPart currentView = ViewHolder.INSTANCE.getActiveViewPart();
			if (currentView instanceof DiscountSystemView || currentView instanceof SecondSystemView)
				typeOfDiscountInput = Directory.typeOfDiscount;
			else if (currentView instanceof EarnBonusSystemView)
				typeOfDiscountInput = Directory.typeOfBonuses;
			else if (currentView instanceof LimitBonusSystemView)
				typeOfDiscountInput = Directory.typeOfLimits;
			else
				typeOfDiscountInput = Directory.typeOfPeriodicImpacts;

			// Nested composite spanning both columns, so the three text blocks stack in one
			// full-width column.
			Composite texts = new Composite(container, SWT.NONE);
			GridLayoutFactory.swtDefaults().margins(0, 0).applyTo(texts);
			GridDataFactory.fillDefaults().grab(true, true).span(2, 1).applyTo(texts);

			// A single list is fetched and shared by all three text widgets.
			List<Macroparameter> macroparameters = macroparameterDAO.getMacroparameterList();
			if (!typeOfDiscountInput.equals(Directory.typeOfPeriodicImpacts))
			{
				clientText = new TextWithMacroparameter(texts, SWT.NONE, macroparameters);
				// A height hint of 100 with grab in both directions lets each text area grow while
				// starting at a usable height.
				GridDataFactory.fillDefaults().hint(0, 100).align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(clientText);
				enabledСlientText = new EnablerCheckBoxControl(texts, false, clientText, false);
				enabledСlientText.setText("Сообщение для чека");
				// The enabler is created after the text, so moving the text below the checkbox
				// puts each label-checkbox before its text area.
				clientText.moveBelow(enabledСlientText.getCheckBox());

				clientDisplayText = new TextWithMacroparameter(texts, SWT.NONE, macroparameters);
				GridDataFactory.fillDefaults().hint(0, 100).align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(clientDisplayText);
				enabledClientDisplayText = new EnablerCheckBoxControl(texts, false, clientDisplayText, false);
				enabledClientDisplayText.setText("Сообщение на монитор клиента");
				clientDisplayText.moveBelow(enabledClientDisplayText.getCheckBox());

				cashText = new TextWithMacroparameter(texts, SWT.NONE, macroparameters);
				GridDataFactory.fillDefaults().hint(0, 100).align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(cashText);
				enabledСashText = new EnablerCheckBoxControl(texts, false, cashText, false);
				enabledСashText.setText("Сообщение на монитор кассира");
				cashText.moveBelow(enabledСashText.getCheckBox());
			}
			// bindValues uses the text and checkbox fields, which exist only in the non-periodic
			// branch. Periodic impacts therefore get only the default binding.
			if (!typeOfDiscountInput.equals(Directory.typeOfPeriodicImpacts))
				bindValues();
			else
				initDefaulBinding();
		}

		@Override
		public void bindValues()
		{
			// Default binding runs first; the enabler fields are marked ignore, so they are bound
			// only here. Each checkbox is then bound to its text property. Changes from the box go
			// through ToCurrentTextFieldConverter built on the matching text widget and are
			// validated with JSR303Validator for that property. Model values reach the box through
			// NullToBooleanConverter(false).
			initDefaulBinding();

			// специальное связывание для ввода текста с макропараметрами
			getBindingContext().bindValue(
					SWTObservables.observeSelection(enabledСlientText.getCheckBox()),
					getDetailValue("clientText"),
					new UpdateValueStrategy()
							.setAfterConvertValidator(new JSR303Validator(getModel(), "clientText", clientText, getValidatorListener()))
							.setConverter(new ToCurrentTextFieldConverter(clientText)),
					new UpdateValueStrategy().setConverter(new NullToBooleanConverter(false)));

			// Same checkbox binding for the customer display text.
			getBindingContext().bindValue(
					SWTObservables.observeSelection(enabledClientDisplayText.getCheckBox()),
					getDetailValue("clientDisplayText"),
					new UpdateValueStrategy()
							.setAfterConvertValidator(new JSR303Validator(getModel(), "clientDisplayText", clientDisplayText, getValidatorListener()))
							.setConverter(new ToCurrentTextFieldConverter(clientDisplayText)),
					new UpdateValueStrategy().setConverter(new NullToBooleanConverter(false)));

			// Same checkbox binding for the cashier text.
			getBindingContext().bindValue(
					SWTObservables.observeSelection(enabledСashText.getCheckBox()),
					getDetailValue("cashText"),
					new UpdateValueStrategy()
							.setAfterConvertValidator(new JSR303Validator(getModel(), "cashText", cashText, getValidatorListener()))
							.setConverter(new ToCurrentTextFieldConverter(cashText)),
					new UpdateValueStrategy().setConverter(new NullToBooleanConverter(false)));

			// enable
			clientText.setEnabled(enabledСlientText.getCheckBox().getSelection());
			// These run after the checkbox bindings, which have already set each box from the
			// model. So a text area starts enabled only when its box is selected.
			clientDisplayText.setEnabled(enabledClientDisplayText.getCheckBox().getSelection());
			cashText.setEnabled(enabledСashText.getCheckBox().getSelection());

			// Second binding of the same property, to the text content, through
			// StringToTrimStringConverter and the same validator. A null strategy means the
			// default update from model to widget.
			getBindingContext().bindValue(
					TextWithMacroparameterObservable.observe(clientText),
					getDetailValue("clientText"),
					new UpdateValueStrategy()
							.setAfterConvertValidator(new JSR303Validator(getModel(), "clientText", clientText, getValidatorListener()))
							.setConverter(new StringToTrimStringConverter()),
					null);

			// Text binding for the customer display text, set up like clientText.
			getBindingContext().bindValue(
					TextWithMacroparameterObservable.observe(clientDisplayText),
					getDetailValue("clientDisplayText"),
					new UpdateValueStrategy()
							.setAfterConvertValidator(new JSR303Validator(getModel(), "clientDisplayText", clientDisplayText, getValidatorListener()))
							.setConverter(new StringToTrimStringConverter()),
					null);

			// Text binding for the cashier text, set up like clientText.
			getBindingContext().bindValue(
					TextWithMacroparameterObservable.observe(cashText),
					getDetailValue("cashText"),
					new UpdateValueStrategy()
							.setAfterConvertValidator(new JSR303Validator(getModel(), "cashText", cashText, getValidatorListener()))
							.setConverter(new StringToTrimStringConverter()),
					null);
		}
	}

	/**
	 * Конструктор
	 *
	 * @param pageName страница
	 * @param discount прецедент
	 */
	protected DiscountPropertySecondWizardPage(String pageName, Discount discount)
	{
		super(pageName);
		setTitle(pageName);
		// Stored until createControl, which gives it to DiscountPanel.
		this.discount = discount;
	}

	@Override
	public void createControl(Composite parent)
	{
		Composite main = new Composite(parent, SWT.NONE);
		GridLayoutFactory.swtDefaults().margins(0, 0).applyTo(main);
		GridDataFactory.fillDefaults().grab(true, true).span(2, 1).applyTo(main);
		// The DAO is looked up from the plugin activator each time the control is created.
		DiscountPanel panel = new DiscountPanel(main, SWT.NONE, Discount.class, discount, Activator.getDefault().getBeanByClass(MacroparameterDAO.class));
		GridDataFactory.fillDefaults().applyTo(panel);
		panel.initialize();
		setControl(main);
		// Marked complete at once; validator results do not change completion here.
		setPageComplete(true);
	}

}
