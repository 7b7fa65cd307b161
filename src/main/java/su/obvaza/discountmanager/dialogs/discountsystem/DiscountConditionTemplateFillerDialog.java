/*
 * Lets the user fill in a condition template and hands back the resulting description, condition
 * text and updated template without changing any domain object. createDialogArea builds a
 * DiscountConditionTemplateFillerPanel from the template. okPressed asks the panel to validate and
 * fill, copies its three results into fields and closes with OK. The getters are meant to be read
 * after open() returns OK.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import su.obvaza.discountmanager.dialogs.SystemTitleAreaDialog;
import su.obvaza.yuki.discount.condition.domain.xml.ConditionTemplate;
import su.obvaza.yuki.editors.DialogMode;

public class DiscountConditionTemplateFillerDialog extends SystemTitleAreaDialog {
	private static final String TITLE_AREA_TEXT = "Введите необходимые данные";
	private static final String TITLE_AREA_MESSAGE = "Введите необходимые данные";

	private String 					title;
	private ConditionTemplate				template;
	/**
	 * Both stay null until OK succeeds, so getCondition and getDescription throw a
	 * NullPointerException after a cancelled dialog.
	 */
	protected String 					condition;
	protected String 					description;
	protected DiscountConditionTemplateFillerPanel 		panel;

	public DiscountConditionTemplateFillerDialog(final Shell shell,
					ConditionTemplate conditionTemplate,
					final String title) {
		this(shell, conditionTemplate, title, DialogMode.CREATE);
	}

	public DiscountConditionTemplateFillerDialog(final Shell shell,
					ConditionTemplate conditionTemplate,
					final String title,
					final DialogMode mode) {
		super(shell, mode, null);
		template = conditionTemplate;
		this.title = title;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(TITLE_AREA_TEXT);
		setMessage(TITLE_AREA_MESSAGE);

		// The panel works on its own copy of the template; the template field here is replaced
		// only on OK.
		panel = new DiscountConditionTemplateFillerPanel(parent, SWT.NONE, template);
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

		// Empty composite that grabs the spare width of the button bar, pushing OK and Cancel
		// toward the right edge.
		Composite rightPanel = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(0, 0).applyTo(rightPanel);
		GridDataFactory.fillDefaults().align(SWT.END, SWT.FILL).grab(true, true)
			.applyTo(rightPanel);

		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void okPressed() {
		int result = panel.getValues();
		if (result == 0) {
			// Stored untrimmed; trimming happens in the getters.
			description = panel.getDescription();
			condition = panel.getCondition();
			// After OK, getTemplate returns the panel's template, with defaults rewritten from the
			// entered values, instead of the one passed in.
			template = panel.getTemplate();
			super.okPressed();
		} else {
			MessageDialog.openError(getShell(), "Ошибка!", "Не все поля введены верно!");
		}
	}

	public String getCondition() {
		return condition.trim();
	}

	public String getDescription() {
		return description.trim();
	}

	public ConditionTemplate getTemplate() {
		return template;
	}
}
