/*
 * Builds the general tab of a discount editor. It holds an object-type combo, a code spinner, a
 * name field and the activation and minimum-price checkboxes, placed in the two-column grid that
 * DiscountPanelAbstract.initialize sets up before it calls addFiedsToContainer. A listener on the
 * combo asks for confirmation when the type moves off or onto a kit type, and lets other changes
 * through. bindValues relies only on the default binding, and initDefault gives a new model an id
 * taken from a counter chosen by the system type.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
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

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountKitObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectKit;
import su.obvaza.yuki.binding.BindingKey;
import su.obvaza.yuki.binding.BindingType;
import su.obvaza.yuki.directory.DirectoryLabelProvider;
import su.obvaza.yuki.directory.DirectoryList;
import su.obvaza.yuki.directory.MyKeyValue;

@SecurityKey(title = "Скидка")
public class DiscountPanel extends DiscountPanelAbstract {

	//Тип объекта
    @SecurityKey(id = "typeOfDiscount", title = "Объект")
    private Label typeOfDiscountLabel;
	
	@SecurityKey(id = "typeOfDiscount")
	@BindingKey(bindingType = BindingType.DIRECTORY_LIST_STRING, subField="combo")
	private ComboViewer typeOfDiscount;

	// Код скидки
	@SecurityKey(title = "Код", id="id")
    private Label codeLabel;

	@SecurityKey(id="id")
	private Spinner codeSpinner;

	// Название скидки
    @SecurityKey(title = "Название", id = "name")
	private Label nameLabel;

	@SecurityKey(id = "name")
	private Text discountNameField;

	@SecurityKey(title = "Учет минимальной цены", id = "minPriceIgnored")
	private Button minPriceIgnoredButton;

	
	// Активность скидки
    @SecurityKey(title = "Активность скидки", id = "active")
    private Button discountActiveButton;
    
    /**
     * System type given to the constructor; initDefault uses it to choose which id counter
     * Activator advances.
     */
    private DiscountSystemDAO.SystemType type;
    
	public DiscountPanel(Composite parent, int style, Class<Discount> clazz, Discount model, DiscountSystemDAO.SystemType type) {
		super(parent, style, clazz, model);
		this.type = type;
	}
	
	@Override
	void addFiedsToContainer(Composite container,
			DirectoryList typeOfDiscountInput, boolean isDiscountSystem) {

		typeOfDiscountLabel = new Label(container, SWT.NONE);
        typeOfDiscountLabel.setText("Объект:");

        typeOfDiscount = new ComboViewer(container,
				SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		typeOfDiscount.getCombo().setLayoutData(
				new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		typeOfDiscount.setContentProvider(new ArrayContentProvider());
		typeOfDiscount.setLabelProvider(new DirectoryLabelProvider());
        typeOfDiscount.setInput(typeOfDiscountInput);

        // updateMode stays true only for a model that already had a type. alreadyBreak turns true
        // once the user accepts a reset and is never cleared in this method, so every later prompt
        // from this combo is silenced.
        final AtomicBoolean updateMode = new AtomicBoolean(true);
        final AtomicBoolean alreadyBreak = new AtomicBoolean(false);
        
        // Preselects the first directory entry. When the model has no type yet, that entry's key
        // becomes the model's type, so the input must hold at least one MyKeyValue whose key is a
        // String.
        typeOfDiscount.getCombo().select(0);
        if (getModel().getTypeOfDiscount() == null) {
        	getModel().setTypeOfDiscount(
        			(String) ((MyKeyValue) ((StructuredSelection) typeOfDiscount.getSelection()).getFirstElement()).getKey());
        	// A new model gets no prompts at all: the listener checks updateMode first, so type
        	// changes on such a panel never ask for confirmation.
        	updateMode.set(false);
        }
        
        typeOfDiscount.getCombo().addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				if (updateMode.get() && !alreadyBreak.get()) {

					StructuredSelection currentSelection = ((StructuredSelection) typeOfDiscount.getSelection());

					Object selection = currentSelection.getFirstElement();

					final String currentKey = getModel().getTypeOfDiscount();
					String selectedKey = (String) ((MyKeyValue) selection).getKey();

					// A dialog appears only for a real change of key. Picking the current type
					// again passes silently, and so does the restoring setText below if it fires
					// this listener again. Changes between two non-kit types also pass without a
					// dialog.
					if (!selectedKey.equals(currentKey)) {

						// Leaving the kit type, where the model's key equals DiscountObjectKit's
						// simple name, warns that catalog or product parameters and the rate will
						// be reset. Yes records the acceptance in alreadyBreak.
						if (DiscountObjectKit.class.getSimpleName().equals(currentKey)) {
							//обновляем параметры скидки для наборов
							if (MessageDialog.openQuestion(Display.getDefault()
									.getActiveShell(), "Очистить текущие параметры скидки?",
									"При смене типа объекта с 'Набор' на другой произойдет сброс " +
									"параметров для каталогов или товаров, а также сброс ставки. Продолжить?")) {

								alreadyBreak.set(true);
							} else {
								// Declining restores the previous choice by setting the combo text
								// to the display value of the key the model still holds. The
								// listener itself never writes the model.
								typeOfDiscount
									.getCombo()
									.setText(
											typeOfDiscountInput
											.getDisplayValue(currentKey));
							}

						} else if (DiscountKitObject.class.getSimpleName().equals(selectedKey)) {
							//обновляем параметры скидки для заданного типа
							if (MessageDialog.openQuestion(Display.getDefault()
									.getActiveShell(), "Очистить текущие параметры скидки?",
									"При смене текущего типа объекта на тип 'Набор' произойдет "
							+ "сброс настроек для ставки. Продолжить?")) {
								// Switching onto DiscountKitObject's simple name warns only about
								// resetting the rate settings. Yes and No are handled the same way
								// as when leaving the kit type.
								alreadyBreak.set(true);
							} else {
								typeOfDiscount
									.getCombo()
									.setText(
											typeOfDiscountInput
											.getDisplayValue(currentKey));
							}
						}
					}

				}
			}
        });

		codeLabel = new Label(container, SWT.NONE);
        codeLabel.setText("Код:");

        codeSpinner = new Spinner(container, SWT.BORDER);
        // Codes run from 1 to Integer.MAX_VALUE, so the spinner cannot show zero or a negative id.
        codeSpinner.setMaximum(Integer.MAX_VALUE);
        codeSpinner.setMinimum(1);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
			.grab(true, false).applyTo(codeSpinner);
		
		nameLabel = new Label(container, SWT.NONE);
		nameLabel.setLocation(10, 24);
		nameLabel.setText("Название:");
		
        discountNameField = new Text(container, SWT.SEARCH);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(discountNameField);
        
        Composite texts = new Composite(container, SWT.NONE);
		GridLayoutFactory.swtDefaults().margins(0, 0).applyTo(texts);
		GridDataFactory.fillDefaults().grab(true, true).span(2, 1).applyTo(texts);
        
        discountActiveButton = new Button(container, SWT.CHECK);
        discountActiveButton.setLocation(0, 259);
        discountActiveButton.setText("Активация");

		// The minimum-price checkbox exists only on discount-system views. On bonus, limit and
		// periodic-impact panels, minPriceIgnoredButton stays null.
		if (isDiscountSystem) {
			minPriceIgnoredButton = new Button(container, SWT.CHECK);
			minPriceIgnoredButton.setLocation(0, 259);
			minPriceIgnoredButton.setText("Не учитывать минимальную цену");
		}
	}
	
	@Override
	public void bindValues() {
		// Only the default binding is applied; this panel adds no explicit bindings of its own.
		initDefaulBinding();
	}

	@Override
	public void initDefault(Discount model) {
		super.initDefault(model);
		// Takes the counter for this panel's system type and writes its incremented value as the
		// id. For example, a counter holding 41 becomes 42, and the model gets id 42.
		AtomicLong next = Activator.getDefault().next(type);
		model.setId(next.incrementAndGet());
	}

}
