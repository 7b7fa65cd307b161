/*
 * Edits a discount condition through a form built from its template, with a switch to a separate
 * constructor dialog. createDialogArea converts the condition's stored template for a
 * DiscountConditionTemplateFillerPanel. On OK, the panel's description, condition text and updated
 * template are written back into the same DiscountCondition object. The extended-mode button
 * disposes the form, hides this shell and opens DiscountConditionConstructorDialog, whose result
 * decides whether this dialog closes as OK or as cancel. getDiscountCondition returns the edited
 * object, or the constructor dialog's object after extended mode.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import su.obvaza.discountmanager.dialogs.SystemTitleAreaDialog;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.yuki.discount.condition.constructor.dao.ConstructorTreeProcessor;
import su.obvaza.yuki.editors.DialogMode;

public class DiscountConditionTemplateEditDialog extends SystemTitleAreaDialog {

	private static final String TITLE_AREA_TEXT = "Введите необходимые данные";
	private static final String TITLE_AREA_MESSAGE = "Введите необходимые данные";

	/**
	 * Button id for the extended-mode button; createButton and getButton both use it to reach the
	 * same button.
	 */
	public static final int EXTENDED_BUTTON_CODE = 3;

	private DiscountCondition discountCondition;
	private ConstructorTreeProcessor	processor;

	private String title;
	private Discount discount;

	private DiscountConditionTemplateFillerPanel  panel;

	public DiscountConditionTemplateEditDialog(Shell parent,
						DiscountCondition condition,
						ConstructorTreeProcessor processor,
						String title) {
		this(parent, condition, processor, title, DialogMode.CREATE);
	}

	/**
	 * The condition must be non-null: its parent discount is read here and later handed to the
	 * constructor dialog.
	 */
	public DiscountConditionTemplateEditDialog(Shell parent,
						DiscountCondition condition,
						ConstructorTreeProcessor processor,
						String title,
						DialogMode dialogMode) {
		super(parent, dialogMode, null);
		discountCondition = condition;
		discount = condition.getParent();
		this.processor = processor;
		this.title = title;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
		shell.setMinimumSize(230, 220);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(TITLE_AREA_TEXT);
		setMessage(TITLE_AREA_MESSAGE);

		// Seeds the form from the stored template, whose default values okPressed rewrites from
		// the values entered last time.
		panel = new DiscountConditionTemplateFillerPanel(parent, SWT.NONE,
						ConditionTemplateConverter.convert(discountCondition.getTemplate()));
		GridDataFactory.fillDefaults().grab(true, true).applyTo(panel);


		return panel;
	}


	/**
	 *	Create contents of the button bar
	 *	@param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		GridLayoutFactory.fillDefaults().numColumns(2).margins(10, 10).applyTo(parent);
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.BOTTOM).grab(true, false)
			.applyTo(parent);

		//the left composite holding the extended mode button
		Composite leftPanel = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(0, 0).applyTo(leftPanel);
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).grab(true, true)
			.applyTo(leftPanel);

		// Created with an empty label, so the image and tooltip set below are all the button
		// shows.
		createButton(leftPanel, EXTENDED_BUTTON_CODE, "", false);

		Button extBtn = getButton(EXTENDED_BUTTON_CODE);
		extBtn.addSelectionListener(gotoExtendedModeAction);
		extBtn.setImage(ImagesFactory.INSTANCE.getImage("16x16/shadow/construction.png"));
		extBtn.setToolTipText("Перейти в расширенный режим редактирования");
		
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(extBtn);

		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * The field initializer runs before the constructor body, but the listener reads fields only
	 * when clicked, by which time they are set.
	 */
	private SelectionAdapter gotoExtendedModeAction = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			// уничтожить панель
			panel.dispose();
			// With the panel gone, this class's okPressed must not run afterwards, which is why
			// the OK branch below calls the superclass method directly.
			panel = null;
			// открыть диалоговое окно нового вида конструктора
			DiscountConditionConstructorDialog dialog = new DiscountConditionConstructorDialog(discount, discountCondition, processor, null);

			// The shell is hidden, not closed, while the constructor dialog runs; either branch
			// below then closes it, so it is not shown again.
			getShell().setVisible(false);
			// получить результат проверки условия
			if (dialog.open() == Window.OK) {
				discountCondition = dialog.getDiscountCondition();
				// The qualified super call skips the override, which would read the null panel;
				// the dialog closes with the OK code and the condition taken from the constructor
				// dialog.
				DiscountConditionTemplateEditDialog.super.okPressed();
			} else {
				DiscountConditionTemplateEditDialog.this.cancelPressed();
			}
		}
	};

	@Override
	protected void okPressed() {
		// A non-zero result means at least one field failed validation; after the error box the
		// dialog stays open for correction.
		int result = panel.getValues();
		if (result == 0) {
			// Values are trimmed before storing, and the template is converted back to the type
			// the condition keeps.
			discountCondition.setDescription(panel.getDescription().trim());
			discountCondition.setCondition(panel.getCondition().trim());
			discountCondition.setTemplate( ConditionTemplateConverter.convert( panel.getTemplate() ));
			super.okPressed();
		} else {
			MessageDialog.openError(getShell(), "Ошибка!", "Не все поля введены верно!");
		}
	}

	public DiscountCondition getDiscountCondition() {
		return discountCondition;
	}
}
