/*
 * Builds the editing panel for a discount: an object-type combo, a code spinner, a name field, an
 * activity checkbox and, only for discount systems, a "do not take the minimum price into account"
 * checkbox. The fields carry security keys for rights, and bindValues hands them to the parent's
 * default binding. A modify listener on the combo asks for confirmation before switching away from
 * DiscountObjectKit or onto DiscountKitObject, and stops asking after the first agreement.
 * initDefault gives a new discount the next id from a counter kept per system type.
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
public class DiscountXmlTemplate extends DiscountPanelAbstract {

	@SecurityKey(id = "typeOfDiscount", title = "Объект")
	private Label typeOfDiscountLabel;

	@SecurityKey(id = "typeOfDiscount")
	@BindingKey(bindingType = BindingType.DIRECTORY_LIST_STRING, subField = "combo")
	private ComboViewer typeOfDiscount;

	@SecurityKey(title = "Код", id = "id")
	private Label codeLabel;

	@SecurityKey(id = "id")
	private Spinner codeSpinner;

	@SecurityKey(title = "Название", id = "name")
	private Label nameLabel;

	@SecurityKey(id = "name")
	private Text discountNameField;

	@SecurityKey(title = "Учет минимальной цены", id = "minPriceIgnored")
	private Button minPriceIgnoredButton;

	@SecurityKey(title = "Активность скидки", id = "active")
	private Button discountActiveButton;

	/**
	 * Selects which per-system id counter initDefault advances.
	 */
	private DiscountSystemDAO.SystemType type;

	public DiscountXmlTemplate(Composite parent, int style,
			Class<Discount> clazz, Discount model, DiscountSystemDAO.SystemType type) {
		super(parent, style, clazz, model);
		this.type = type;
	}

	@Override
	void addFiedsToContainer(Composite container,
			DirectoryList typeOfDiscountInput, boolean isDiscountSystem) {
		this.typeOfDiscountLabel = new Label(container, SWT.NONE);
		this.typeOfDiscountLabel.setText("Объект:");

		this.typeOfDiscount = new ComboViewer(container, SWT.DROP_DOWN
				| SWT.READ_ONLY | SWT.BORDER);
		this.typeOfDiscount.getCombo().setLayoutData(
				new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		this.typeOfDiscount.setContentProvider(new ArrayContentProvider());
		this.typeOfDiscount.setLabelProvider(new DirectoryLabelProvider());
		this.typeOfDiscount.setInput(typeOfDiscountInput);

		// updateMode turns the guard off for a new discount, and alreadyBreak turns it off once
		// the user has agreed to one reset; neither flag is ever set back, so once off the guard
		// stays off for the life of this panel.
		final AtomicBoolean updateMode = new AtomicBoolean(true);
		final AtomicBoolean alreadyBreak = new AtomicBoolean(false);

		// Preselects the first entry; the input needs at least one, because a new model takes its
		// key from this selection just below.
		typeOfDiscount.getCombo().select(0);

		// A model with no type is treated as new: it gets the first entry's key, and the listener
		// below will never ask questions for it.
		if (((Discount) this.getModel()).getTypeOfDiscount() == null) {
			((Discount) this.getModel())
					.setTypeOfDiscount((String) ((MyKeyValue) ((StructuredSelection) typeOfDiscount
							.getSelection()).getFirstElement()).getKey());
			updateMode.set(false);
		}

		typeOfDiscount.getCombo().addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				if (updateMode.get() && !alreadyBreak.get()) {
					StructuredSelection currentSelection = (StructuredSelection) DiscountXmlTemplate.this.typeOfDiscount
							.getSelection();

					Object selection = currentSelection.getFirstElement();

					String currentKey = ((Discount) getModel())
							.getTypeOfDiscount();

					String selectedKey = (String) ((MyKeyValue) selection).getKey();

					// Only a change to a different key matters; the first question covers leaving
					// DiscountObjectKit, the second covers entering DiscountKitObject, and a
					// switch touching neither passes with no prompt.
					if (!selectedKey.equals(currentKey)) {
						if (DiscountObjectKit.class.getSimpleName().equals(
								currentKey)) {
							if (MessageDialog
									.openQuestion(
											Display.getDefault()
													.getActiveShell(),
											"Очистить текущие параметры скидки?",
											"При смене типа объекта с 'Набор' на другой произойдет сброс параметров для каталогов или товаров, а также сброс ставки. Продолжить?")) {
								// After one confirmation every later switch is accepted without
								// asking.
								alreadyBreak.set(true);
							} else {
								// Declining puts the combo back to the display text of the current
								// key; if that change fires this listener again, the keys then
								// match and nothing is asked.
								DiscountXmlTemplate.this.typeOfDiscount
										.getCombo()
										.setText(
												typeOfDiscountInput
														.getDisplayValue(currentKey));
							}
						} else if (DiscountKitObject.class.getSimpleName()
								.equals(selectedKey)) {
							if (MessageDialog
									.openQuestion(
											Display.getDefault()
													.getActiveShell(),
											"Очистить текущие параметры скидки?",
											"При смене текущего типа объекта на тип 'Набор' произойдет сброс настроек для ставки. Продолжить?")) {
								alreadyBreak.set(true);
							} else {
								DiscountXmlTemplate.this.typeOfDiscount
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

		this.codeLabel = new Label(container, SWT.NONE);
		this.codeLabel.setText("Код:");

		// Codes run from 1 to Integer.MAX_VALUE, so zero and negative codes cannot be entered.
		this.codeSpinner = new Spinner(container, SWT.BORDER);
		this.codeSpinner.setMaximum(Integer.MAX_VALUE);
		this.codeSpinner.setMinimum(1);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
				.grab(true, false).applyTo(this.codeSpinner);

		this.nameLabel = new Label(container, SWT.NONE);
		this.nameLabel.setLocation(10, 24);
		this.nameLabel.setText("Название:");

		this.discountNameField = new Text(container, SWT.SEARCH);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
				.grab(true, false).applyTo(this.discountNameField);

		// Empty composite spanning two columns that grabs spare space in both directions ahead of
		// the checkboxes.
		Composite texts = new Composite(container, SWT.NONE);
		GridLayoutFactory.swtDefaults().margins(0, 0).applyTo(texts);
		GridDataFactory.fillDefaults().grab(true, true).span(2, 1)
				.applyTo(texts);

		this.discountActiveButton = new Button(container, SWT.CHECK);
		this.discountActiveButton.setLocation(0, 259);
		this.discountActiveButton.setText("Активация");

		// The min-price checkbox is created only for discount systems; otherwise
		// minPriceIgnoredButton stays null, so code touching it must check.
		if (isDiscountSystem) {
			this.minPriceIgnoredButton = new Button(container, SWT.CHECK);
			this.minPriceIgnoredButton.setLocation(0, 259);
			this.minPriceIgnoredButton
					.setText("Не учитывать минимальную цену");
		}
	}

	@Override
	public void bindValues() {
		this.initDefaulBinding();
	}

	/**
	 * Fills the parent's defaults, then advances the counter for type: a counter at 41 gives id 42
	 * and holds 42 for the next call.
	 */
	@Override
	public void initDefault(Discount model) {
		super.initDefault(model);
		AtomicLong next = Activator.getDefault().next(type);
		model.setId(next.incrementAndGet());
	}
}
