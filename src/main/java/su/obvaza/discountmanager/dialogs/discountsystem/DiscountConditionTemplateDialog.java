/*
 * Lets the user pick a condition template, fill it in and add the resulting condition to a
 * discount, with a route to the full constructor dialog. A panel callback copies the filled
 * condition and selected template into fields, shows the description and enables OK and two
 * toolbar actions. One action reopens the filler to rebuild the condition from the template, and
 * the other opens a viewer whose edited description is written back. The extended-mode button
 * opens the constructor dialog in create mode and, on OK, adds its condition at once. okPressed
 * refuses a condition equal to an existing one, and callers then read getDiscountCondition.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

import su.obvaza.discountmanager.dialogs.SystemTitleAreaDialog;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCardCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCouponCondition;
import su.obvaza.yuki.discount.condition.constructor.dao.ConstructorTreeProcessor;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplate;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionType;
import su.obvaza.yuki.discount.condition.template.dao.ConditionTemplateDAO;
import su.obvaza.yuki.editors.DialogMode;

public class DiscountConditionTemplateDialog extends SystemTitleAreaDialog {
	
	private static final String TITLE = "Добавление условия";
	
	private static final String TITLE_AREA_TEXT = "Добавление условия из шаблона";
	private static final String TITLE_AREA_MESSAGE = "Выберите шаблон, заполните его и добавьте";

	/**
	 * Public id of the extended-mode button, distinct from OK and Cancel; its click is handled by
	 * a selection listener rather than buttonPressed.
	 */
	public static final int EXTENDED_BUTTON_CODE = 3;
	
	private Discount discount;
	private ConditionTemplateDAO conditionTemplatesDAO;
	private ConstructorTreeProcessor processor;
	
	/**
	 * Null until a template is filled or the extended dialog returns a result; okPressed skips the
	 * duplicate check while it is null.
	 */
	private DiscountCondition condition;
	private ConditionTemplate template;
	private Text descriptionTextField;
	private DiscountConditionTemplatePanel panel;
	
	private Action fillFinalTemplateAction;
	private Action viewFinalFormulaAction;
	
	public DiscountConditionTemplateDialog(Discount discount,
			ConditionTemplateDAO conditionTemplatesDAO, 
			ConstructorTreeProcessor processor) {
		super(Display.getCurrent().getActiveShell(), DialogMode.CREATE, null);
		
		this.discount = discount;
		this.conditionTemplatesDAO = conditionTemplatesDAO;
		this.processor = processor;
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		
		shell.setText(TITLE);
		shell.setMinimumSize(420, 450);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		this.setTitle(TITLE_AREA_TEXT);
		this.setMessage(TITLE_AREA_MESSAGE);
		
		// The composite from the superclass is reused, with its layout replaced by one with
		// 10-pixel margins.
		Composite mainPanel = (Composite) super.createDialogArea(parent);
		GridLayoutFactory.fillDefaults().margins(10, 10).applyTo(mainPanel);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(mainPanel);
		
		//панель для выбора дерева шаблонов и заполнения таблицы внутреннего условия
		panel = new DiscountConditionTemplatePanel(
				mainPanel, SWT.NONE, discount, conditionTemplatesDAO, true);
		// The callback uses descriptionTextField and the toolbar actions created further down in
		// this method, plus the OK button from the button bar, so it must only fire after the
		// dialog is fully built.
		panel.setTemplateFilled(new Action() {
			@Override
			public void run() {
				condition = panel.getDiscountCondition();
				template = panel.getSelectedTemplate();
				
				descriptionTextField.setText(condition.getDescription());
				getButton(IDialogConstants.OK_ID).setEnabled(true);
				
				fillFinalTemplateAction.setEnabled(true);
				viewFinalFormulaAction.setEnabled(true);
			}
		});
		GridDataFactory.fillDefaults().grab(true, true).applyTo(panel);
		
		//отображение итогового условия
		Group viewPanel = new Group(mainPanel, SWT.NONE);
		viewPanel.setText("Итоговое условие:");
		GridLayoutFactory.fillDefaults().margins(2, 2).applyTo(viewPanel);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(viewPanel);
		
		ToolBar toolBar = new ToolBar(viewPanel, SWT.FLAT | SWT.RIGHT);
		GridDataFactory.fillDefaults().applyTo(toolBar);
		
		//действия для тулбара итогового условия
		fillFinalTemplateAction = new FillFinalTemplateAction();
		// Both toolbar actions stay disabled until the first template fill, when condition and
		// template are set.
		fillFinalTemplateAction.setEnabled(false);
		viewFinalFormulaAction = new ViewFinalTemplateAction();
		viewFinalFormulaAction.setEnabled(false);
		
		//тулбар итогового условия
		ToolBarManager toolBarManager = new ToolBarManager(toolBar);
		toolBarManager.add(fillFinalTemplateAction);
		toolBarManager.add(new Separator());
		toolBarManager.add(viewFinalFormulaAction);
		// Forces the toolbar items to be created from the actions right away.
		toolBarManager.update(true);
		
		//строка с итоговым условием
		descriptionTextField = new Text(viewPanel, SWT.READ_ONLY | SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(descriptionTextField);
		
		return mainPanel;
	}
	
	/**
	 * Класс для действия тулбара для итогового условия для изменения заполненного шаблона
	 *
	 */
	private class FillFinalTemplateAction extends Action {

		public FillFinalTemplateAction() {
			super("&Изменить", ImagesFactory.INSTANCE.getImageDescriptor(
					"16x16/shadow/form_green.png"));
		}
		
		@Override
		public void run() {
			//открытие диалогового окна для заполнения шаблона
			if (template != null) {
				// Reopens the filler on the selected template; with no template yet, nothing
				// happens.
				DiscountConditionTemplateFillerDialog dialog = 
						new DiscountConditionTemplateFillerDialog(
								getShell(), 
								template, 
								"Заполнение условия");
				
				if (dialog.open() == Dialog.OK) {
					// The template type picks the class: CARD gives DiscountCardCondition, COUPON
					// gives DiscountCouponCondition, and any other type a plain DiscountCondition.
					// The new object replaces the previous condition, so a description edited
					// earlier in the viewer is replaced by the filler's.
					if (ConditionType.CARD.equals(template.getType())) {
						condition = new DiscountCardCondition();
					} else if (ConditionType.COUPON.equals(template.getType())) {
						condition = new DiscountCouponCondition();
					} else {
						condition = new DiscountCondition();
					}
					
					//записываем условие и описание
					condition.setCondition(dialog.getCondition());
					condition.setDescription(dialog.getDescription());
					//сохраняем шаблон
					condition.setTemplate(ConditionTemplateConverter.convert(dialog.getTemplate()));
					
					descriptionTextField.setText(condition.getDescription());
				}
			}
		}
	}
	
	/**
	 * Класс для действия тулбара для итогового условия для просмотра шаблона
	 *
	 */
	private class ViewFinalTemplateAction extends Action {

		public ViewFinalTemplateAction() {
			super("&Просмотреть", ImagesFactory.INSTANCE.getImageDescriptor(
					"16x16/shadow/view.png"));
		}
		
		@Override
		public void run() {
			//диалоговое окно для просмотра условия
			ViewFilledTemplateDialog dialog = new ViewFilledTemplateDialog(
					getShell(), 
					condition, 
					"Просмотр условия");
			
			if (dialog.open() == Dialog.OK) {
				condition.setDescription(dialog.getDescription());
				
				descriptionTextField.setText(dialog.getDescription());
			}
		}
	}
	
	@Override
	protected void okPressed() {
		
		// With no condition, the loop is skipped and the dialog closes through the superclass.
		if (condition != null) {
			//проверяем на равенство(дублирование условий)
			for (DiscountCondition iCond : discount.getDiscountConditions()) {
				// Unlike the constructor dialog, nothing is excluded by identity because this
				// dialog only adds, so any equal existing condition blocks it.
				if (iCond.equalsWithoutParent(condition)) {
					MessageDialog.openError(
							Display.getCurrent().getActiveShell(), 
							"Ошибка!", 
							"Такое условие уже существует!");
					return;
				}
			}		
		}
		
		super.okPressed();
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The left panel takes the first column and grabs the spare width, pushing OK and Cancel
		// to the right.
		GridLayoutFactory.fillDefaults().numColumns(2).margins(8, 10).applyTo(parent);
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(parent);
		
		Composite leftPanel = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(leftPanel);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).applyTo(leftPanel);
		
		//кнопка расширенного режима
		createButton(leftPanel, EXTENDED_BUTTON_CODE, "Расширенный режим", false);
		// The listener opens the constructor dialog; the image and fill alignment are applied to
		// the same button.
		getButton(EXTENDED_BUTTON_CODE).addSelectionListener(gotoExtendedModeAction);
		getButton(EXTENDED_BUTTON_CODE).setImage(ImagesFactory.INSTANCE.getImage(
				"16x16/shadow/construction.png"));
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).
			applyTo(getButton(EXTENDED_BUTTON_CODE));
		
		//основные кнопки
		createButton(parent, IDialogConstants.OK_ID, "Добавить условие", true)
			.setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}
	
	/**
	 * Слушатель нажатия кнопки, перехода в расширенный режим наполнения условия
	 */
	private SelectionAdapter gotoExtendedModeAction = new SelectionAdapter() {
		
		@Override
		public void widgetSelected(SelectionEvent e) {
			// The outer fields are read at click time, so the values set in the constructor are in
			// place even though this listener is a field initializer.
			DiscountConditionConstructorDialog dialog = new DiscountConditionConstructorDialog(
					discount, processor, conditionTemplatesDAO);
			
			if (dialog.open() == Dialog.OK) {
				// okPressed is called directly, so the duplicate check still applies; a duplicate
				// shows the error and leaves this dialog open holding the constructor's condition.
				condition = dialog.getDiscountCondition();
				
				//сразу же добавляем условие
				okPressed();
			} else {
				//восстанавливаем значения, если отменяем...
				refresh();
			}
		}
	};
	
	public DiscountCondition getDiscountCondition() {
		return condition;
	}
	
	/**
	 * Delegates to the panel, which exists only after createDialogArea has run.
	 */
	public void refresh() {
		panel.refresh();
	}
}
