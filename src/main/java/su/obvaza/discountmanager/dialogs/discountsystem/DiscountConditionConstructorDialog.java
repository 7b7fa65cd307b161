/*
 * Lets the user add or edit one condition of a given discount through a constructor panel hosted
 * in a title-area dialog. The constructor used sets create or update mode, and the mode drives the
 * title texts, the OK label and whether OK and the template button start disabled. The panel
 * switches both buttons through two callback actions. OK asks the panel to validate, takes its
 * built condition and rejects it if another condition of the discount matches it. Cancel may ask
 * for confirmation, depending on a preference read once at construction, and callers read the
 * result through getDiscountCondition.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.dialogs.SystemTitleAreaDialog;
import su.obvaza.discountmanager.utils.QuestionMessageFactory;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.yuki.discount.condition.constructor.dao.ConstructorTreeProcessor;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplate;
import su.obvaza.yuki.discount.condition.template.dao.ConditionTemplateDAO;
import su.obvaza.yuki.editors.DialogMode;

public class DiscountConditionConstructorDialog extends SystemTitleAreaDialog {

	private static final String TITLE_AREA_TEXT_ADD = "Добавить условие";
	private static final String TITLE_AREA_MESSAGE_ADD = "Условие можно cоставить с помощью конструктора(рекомендуется) или ввести вручную в поле \"Условие\"";
	
	private static final String TITLE_AREA_TEXT = "Сохранить условие";
	private static final String TITLE_AREA_MESSAGE = "Условие можно изменить с помощью конструктора(рекомендуется) или вручную";
	
	/**
	 * Custom button id, kept distinct from OK_ID and CANCEL_ID so buttonPressed can route it
	 * separately; the panel callbacks and createButtonsForButtonBar look the button up by the same
	 * id.
	 */
	private final int SAVE_TEMPLATE_BTN_NUMBER = 3; 
	
	private DiscountConditionConstructorPanel panel;
	
	private Discount discount;
	private DiscountCondition condition;
	/**
	 * Holds the reference of the condition being edited so the duplicate check in okPressed can
	 * skip it by identity; in create mode it stays null and no condition is skipped.
	 */
	private DiscountCondition originalCondition;
	private ConstructorTreeProcessor treeProcessor; 
	private ConditionTemplateDAO conditionTemplatesDAO;
	private String title;
	
	private boolean confirmCancel;

	/**
	 * Конструктор для редактирования условия
	 * @param discount - скидка, которой принадлежит условие
	 * @param condition - условие
	 * @param conditionTemplatesDAO - dao для действий с шаблонами
	 */
	public DiscountConditionConstructorDialog(Discount discount, 
			DiscountCondition condition, 
			ConstructorTreeProcessor treeProcessor, 
			ConditionTemplateDAO conditionTemplatesDAO) {
		
		super(Display.getCurrent().getActiveShell(), DialogMode.UPDATE, null);
		
		// The editing path uses update mode, and the given condition is later handed to the panel
		// as its starting value.
		init(discount, treeProcessor, conditionTemplatesDAO, 
				"Редактирование условия");
		
		this.condition = condition;
		this.originalCondition = condition;
	}
	
	/**
	 * Конструктор для создания условия
	 * @param discount - скидка, к которой относится условие
	 * @param conditionTemplatesDAO - dao для действий с шаблонами
	 */
	public DiscountConditionConstructorDialog(Discount discount, 
			ConstructorTreeProcessor treeProcessor, 
			ConditionTemplateDAO conditionTemplatesDAO) {
		
		// In create mode condition and originalCondition stay null until OK succeeds.
		super(Display.getCurrent().getActiveShell(), DialogMode.CREATE, null);
		
		init(discount, treeProcessor, conditionTemplatesDAO, 
				"Добавление условия");
	}
	
	private void init(Discount discount, 
			ConstructorTreeProcessor treeProcessor, 
			ConditionTemplateDAO conditionTemplatesDAO, 
			String title) {
		this.discount = discount;
		this.conditionTemplatesDAO = conditionTemplatesDAO;
		this.treeProcessor = treeProcessor;
		this.title = title;
		
		IPreferenceStore prefStore = Activator.getDefault().getPreferenceStore();
		// Read once per dialog, so changing the preference while the dialog is open has no effect
		// on cancelPressed.
		this.confirmCancel = prefStore.getBoolean("CONFIRM_CANCEL_FOR_COMPLEX_DIALOG");
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		
		newShell.setMinimumSize(500, 480);
		newShell.setText(title);
	}
	
	@Override
	protected Point getInitialSize() {
		// Opens at 800x600, above the 500x480 minimum set in configureShell.
		return new Point(800, 600);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		//управление диалоговым окном
		if (DialogMode.CREATE == this.getDialogMode()) {
			this.setTitle(TITLE_AREA_TEXT_ADD);
			this.setMessage(TITLE_AREA_MESSAGE_ADD);
		} else {
			this.setTitle(TITLE_AREA_TEXT);
			this.setMessage(TITLE_AREA_MESSAGE);
		}
		
		Composite dialogPanel = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(dialogPanel);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(dialogPanel);
		
		//основная панель для ободрежения и ввода данных
		this.panel = new DiscountConditionConstructorPanel( 
				dialogPanel, 
				SWT.NONE, 
				discount, 
				condition, 
				treeProcessor);
		
		// The panel runs this when its input becomes valid; the template button is enabled only if
		// a DAO was supplied. Both callbacks use getButton, so they only work once JFace has built
		// the button bar after this method.
		this.panel.setEnableButtons(new Action() {
			@Override
			public void run() {
				getButton(IDialogConstants.OK_ID).setEnabled(true);
				
				getButton(SAVE_TEMPLATE_BTN_NUMBER).setEnabled(
						(conditionTemplatesDAO != null ? true : false));
			}
		});
		
		this.panel.setDisableButtons(new Action() {
			@Override
			public void run() {
				getButton(IDialogConstants.OK_ID).setEnabled(false);
				
				getButton(SAVE_TEMPLATE_BTN_NUMBER).setEnabled(false);
			}
		});
		
		GridDataFactory.fillDefaults().grab(true, true).applyTo(panel);
		
		return dialogPanel;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.END, SWT.BOTTOM).applyTo(parent);
		
		//кнопка сохранения шаблона
		createButton(parent, SAVE_TEMPLATE_BTN_NUMBER, 
				"Сохранить в шаблон", false);
		
		//основные кнопки
		String btnStr = "Добавить";
		if (DialogMode.CREATE != this.getDialogMode()) {
			btnStr = "Сохранить";
		}
		createButton(parent, IDialogConstants.OK_ID, btnStr, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		
		// New conditions start with both buttons disabled until the panel fires its enable action;
		// in edit mode they start enabled, except the template button when no DAO exists.
		if (DialogMode.CREATE == this.getDialogMode()) {
			getButton(SAVE_TEMPLATE_BTN_NUMBER).setEnabled(false);
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}
		
		if (conditionTemplatesDAO == null) {
			getButton(SAVE_TEMPLATE_BTN_NUMBER).setEnabled(false);
		}
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		// Saving to a template leaves the dialog open; every other id goes to JFace, which maps OK
		// and Cancel to okPressed and cancelPressed.
		if (buttonId == SAVE_TEMPLATE_BTN_NUMBER) {
			this.saveToTemplate();
			MessageDialog.openInformation(getShell(), "Сохранено", "Шаблон успешно сохранен");
		} else {
			super.buttonPressed(buttonId);
		}
	}
	
	@Override
	protected void okPressed() {
		//проверяем условие и ошибки и если всё ОК, то проверяем на дублирование
		if (this.panel.okPressed()) {
			this.condition = panel.getDiscountCondition();
			
			for (DiscountCondition iCond : discount.getDiscountConditions()) {
				// The identity test skips the condition being edited. For example, with conditions
				// A and B, editing A into a copy of B is refused, while saving A unchanged passes
				// because A itself is skipped.
				if (iCond != originalCondition && condition.equalsWithoutParent(iCond)) {
					
					MessageDialog.openError(Display.getCurrent().getActiveShell(), 
							"Ошибка!", "Такое условие уже присутствует в скидке!");
					return;
				}
			}
		} else {
			return;
		}
		
		super.okPressed();
	}
	
	@Override
	protected void cancelPressed() {
		// Asks only when the preference is on and the panel reports changes; if the user declines,
		// the dialog stays open.
		if (confirmCancel && panel.isChanged()) {
			if (QuestionMessageFactory.cancelQuestionMessage()) {
				super.cancelPressed();
			}
		} else {
			super.cancelPressed();
		}
	}
	
	private void saveToTemplate() {
		// The template is taken from the panel's current state; without a DAO nothing is stored.
		ConditionTemplate template = panel.getTemplate();
		
		if (conditionTemplatesDAO != null) {
			conditionTemplatesDAO.addTemplate(template);
		}
	}
	
	public DiscountCondition getDiscountCondition() {
		return condition;
	}
}
