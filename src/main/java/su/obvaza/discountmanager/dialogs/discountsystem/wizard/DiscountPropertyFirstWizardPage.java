/*
 * Builds the first wizard page for a Discount: a two-column form with an object-type combo, a code
 * spinner, a name field and checkboxes for activity and, for discount views, minimum-price
 * handling. createControl wraps the inner VashePanel in a margined composite, calls its initialize
 * and marks the page complete at once. initialize picks the combo's list from the active view,
 * puts a default type on a model that has none, and installs a listener that asks for confirmation
 * when the type moves to or from the kit type. It creates every widget before calling
 * initDefaulBinding.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.wizard;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.views.DiscountSystemView;
import su.obvaza.discountmanager.views.EarnBonusSystemView;
import su.obvaza.discountmanager.views.LimitBonusSystemView;
import su.obvaza.discountmanager.views.SecondSystemView;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectKit;
import su.obvaza.yuki.binding.BindingKey;
import su.obvaza.yuki.binding.BindingType;
import su.obvaza.yuki.directory.Directory;
import su.obvaza.yuki.directory.DirectoryLabelProvider;
import su.obvaza.yuki.directory.DirectoryList;
import su.obvaza.yuki.directory.MyKeyValue;
import su.obvaza.yuki.editors.EditorComposite;

/**
 * Мастер - первая страница (основные свойства)
 */
@SecurityKey(title = "Мастер создания условий - первая страница")
public class DiscountPropertyFirstWizardPage extends WizardPage
{
	/**
	 * Model shared with the panel; it is passed in by the constructor and handed to VashePanel in
	 * createControl.
	 */
	private Discount discount;

	/**
	 * Форма
	 */
	@SecurityKey(title = "Мастер создания условий - ваще панель", ignore = true)
	private class VashePanel extends EditorComposite<Discount>
	{
		/**
		 * Тип скидки
		 */
		@SecurityKey(id = "typeOfDiscount")
		private Label typeOfDiscountLabel;
		@SecurityKey(id = "typeOfDiscount")
		@BindingKey(bindingType = BindingType.DIRECTORY_LIST_STRING, subField = "combo")
		private ComboViewer typeOfDiscount;
		/**
		 * Код скидки
		 */
		@SecurityKey(title = "Код", id = "id")
		private Label codeLabel;
		@SecurityKey(id = "id")
		private Spinner codeSpinner;
		/**
		 * Название скидки
		 */
		@SecurityKey(title = "Название", id = "name")
		private Label nameLabel;
		@SecurityKey(id = "name")
		private Text discountNameField;
		/**
		 * Минимальная цена
		 */
		@SecurityKey(title = "Учет минимальной цены", id = "minPriceIgnored")
		private Button minPriceIgnoredButton;
		/**
		 * Скидка активна
		 */
		@SecurityKey(title = "Активность скидки", id = "active")
		private Button discountActiveButton;
		/**
		 * Set during initialize, before the minimum-price checkbox is created, and only for
		 * DiscountSystemView or SecondSystemView; for other views that checkbox is never created.
		 */
		private boolean isDiscountSystem = false;

		/**
		 * Конструктор
		 *
		 * @param parent Родительский композит
		 * @param style стиль
		 * @param clazz класс
		 * @param model Прецедент скидки
		 */
		public VashePanel(Composite parent, int style, Class<Discount> clazz, Discount model)
		{
			super(parent, style, clazz, model);
		}

		@Override
		protected Discount getActualModel(Discount model)
		{
			// The model is used as given, so widgets edit the same Discount instance the page
			// holds.
			return model;
		}

		@Override
		public void initialize()
		{
			Composite container = this;
			GridLayoutFactory.swtDefaults().numColumns(2).applyTo(container);
			GridDataFactory.fillDefaults().grab(true, true).applyTo(container);
			// тип скидки
			typeOfDiscountLabel = new Label(container, SWT.NONE);
			typeOfDiscountLabel.setText("Объект:");

			// Read-only, so the user can only pick entries from the directory list and cannot type
			// free text.
			typeOfDiscount = new ComboViewer(container, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
			typeOfDiscount.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			typeOfDiscount.setContentProvider(new ArrayContentProvider());
			typeOfDiscount.setLabelProvider(new DirectoryLabelProvider());
			DirectoryList typeOfDiscountInput;
			// The list offered depends on the active view: discount and second-system views get
			// discount types, then bonuses, then limits, and any other view falls back to periodic
			// impacts.
			IWorkbenchPart currentView = ViewHolder.INSTANCE.getActiveViewPart();
			if (currentView instanceof DiscountSystemView || currentView instanceof SecondSystemView)
			{
				typeOfDiscountInput = Directory.typeOfDiscount;
				this.isDiscountSystem = true;
			}
			else if (currentView instanceof EarnBonusSystemView)
				typeOfDiscountInput = Directory.typeOfBonuses;
			else if (currentView instanceof LimitBonusSystemView)
				typeOfDiscountInput = Directory.typeOfLimits;
			else
				typeOfDiscountInput = Directory.typeOfPeriodicImpacts;
			typeOfDiscount.setInput(typeOfDiscountInput);

			// updateMode stays true for a model that already has a type, which enables
			// confirmation prompts; alreadyBreak becomes true after the first confirmed change.
			final AtomicBoolean updateMode = new AtomicBoolean(true);
			final AtomicBoolean alreadyBreak = new AtomicBoolean(false);
			// Selecting the first entry gives the combo a value, which the null-type branch below
			// copies into the model.
			typeOfDiscount.getCombo().select(0);
			// For a new model with no type, the first entry's key is stored and updateMode turns
			// off, so changing the type of a new discount never asks for confirmation.
			if (getModel().getTypeOfDiscount() == null)
			{
				getModel().setTypeOfDiscount((String) ((MyKeyValue) ((StructuredSelection) typeOfDiscount.getSelection()).getFirstElement()).getKey());
				updateMode.set(false);
			}
			// при переходе на тип 'Набор' или с него запрашивается подтверждение, при отказе выбор возвращается
			typeOfDiscount.getCombo().addModifyListener(new ModifyListener()
			{
				@Override
				public void modifyText(ModifyEvent event)
				{
					// Only an existing model prompts, and only until one change has been
					// confirmed; after a Yes answer, all later changes on this page pass without
					// questions.
					if (updateMode.get() && !alreadyBreak.get())
					{
						StructuredSelection currentSelection = (StructuredSelection) typeOfDiscount.getSelection();
						Object selection = currentSelection.getFirstElement();
						String currentKey = getModel().getTypeOfDiscount();
						String selectedKey = (String) ((MyKeyValue) selection).getKey();
						// Reselecting the key the model already holds asks nothing.
						if (!selectedKey.equals(currentKey))
						{
							// Example: the model holds DiscountObjectKit's simple name and the
							// user picks another type. Yes sets alreadyBreak. No writes the
							// display value of the current key back into the combo, returning the
							// selection to the model's type.
							if (DiscountObjectKit.class.getSimpleName().equals(currentKey))
							{
								if (MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "Очистить текущие параметры скидки?", "При смене типа объекта с 'Набор' на другой произойдет сброс параметров для каталогов или товаров, а также сброс ставки. Продолжить?"))
									alreadyBreak.set(true);
								else
									typeOfDiscount.getCombo().setText(typeOfDiscountInput.getDisplayValue(currentKey));
							}
							else if (DiscountObjectKit.class.getSimpleName().equals(selectedKey))
							{
								// The reverse case: moving from any other type to the kit type
								// gets the same Yes/No handling.
								if (MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "Очистить текущие параметры скидки?", "При смене текущего типа объекта на тип 'Набор' пройзойдет сброс настроек для ставки. Продолжить?"))
									alreadyBreak.set(true);
								else
									typeOfDiscount.getCombo().setText(typeOfDiscountInput.getDisplayValue(currentKey));
							}
						}
					}
				}
			});

			// код
			codeLabel = new Label(container, SWT.NONE);
			codeLabel.setText("Код:");
			codeSpinner = new Spinner(container, SWT.BORDER);
			// The allowed code range is 1 to Integer.MAX_VALUE, so zero and negative codes cannot
			// be entered.
			codeSpinner.setMaximum(Integer.MAX_VALUE);
			codeSpinner.setMinimum(1);
			GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(codeSpinner);

			// название
			nameLabel = new Label(container, SWT.NONE);
			nameLabel.setLocation(10, 24);
			nameLabel.setText("Название:");
			discountNameField = new Text(container, SWT.SEARCH);
			GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(discountNameField);

			// активность скидки
			discountActiveButton = new Button(container, SWT.CHECK);
			discountActiveButton.setLocation(0, 259);
			discountActiveButton.setText("Активация");
			// отступ
			new Label(container, SWT.NONE);
			// ИГНОРИРОВАНИЕ МИНИМАЛЬНОЙ ЦЕНЫ (только для скидок)
			if (this.isDiscountSystem)
			{
				// This checkbox sits in the second column, after the empty label that fills the
				// cell beside the activity checkbox.
				minPriceIgnoredButton = new Button(container, SWT.CHECK);
				minPriceIgnoredButton.setLocation(0, 259);
				minPriceIgnoredButton.setText("Не учитывать минимальную цену");
			}

			// Runs last, so every widget field it works with already exists.
			initDefaulBinding();
		}
	}

	/**
	 * pageName serves as name, title and part of the description and message texts.
	 */
	protected DiscountPropertyFirstWizardPage(String pageName, Discount discount)
	{
		super(pageName, pageName, null);
		setTitle(pageName);
		setDescription(new StringBuilder("description here: ").append(pageName).toString());
		setMessage(new StringBuilder("message here:").append(pageName).toString());

		this.discount = discount;
	}

	@Override
	public void createControl(Composite parent)
	{
		Composite main = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(10, 10).numColumns(2).applyTo(main);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(main);
		// The panel receives the page's Discount, so edits go straight into the object the wizard
		// holds.
		VashePanel panel = new VashePanel(main, SWT.NONE, Discount.class, discount);
		GridDataFactory.fillDefaults().applyTo(panel);
		panel.initialize();
		setControl(main);
		// The page is complete from the start; nothing here blocks moving to the next page.
		setPageComplete(true);
	}

}
