/*
 * First page: two radio buttons choose whether the new condition comes from a template or from the
 * constructor. The wizard reads the choice through isTemplateSelected to pick the next page.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.wizard;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class DiscountConditionsFirstWizardPage extends WizardPage {
	/**
	 * Defaults to the template route, so that route is taken if the user presses Next without
	 * touching either radio button.
	 */
	private boolean isTemplateSelected = true;
	
	protected DiscountConditionsFirstWizardPage(String pageName) {
		super(pageName);
		setTitle(pageName);
	}
	
	@Override
	public void createControl(Composite parent) {
		Composite main = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(10, 10).applyTo(main);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(main);
		
		Label object = new Label(main, SWT.NONE);
		object.setText("Выберите дальнейшее действие:");
		
		Button selectTemplateButton = new Button(main, SWT.RADIO);
		selectTemplateButton.setText("Выбрать условие из списка шаблонов (рекомендуется)");
		// Each listener sets a fixed value rather than reading the button state; the value from
		// the last event received is the one the wizard sees.
		selectTemplateButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				isTemplateSelected = true;
			}
		});
		
		Button selectConstructorButton = new Button(main, SWT.RADIO);
		selectConstructorButton.setText("Создать свое условие в конструкторе");
		selectConstructorButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				isTemplateSelected = false;
			}
		});
		
		setControl(main);
		// Complete at once, so Next is available with the default choice.
		setPageComplete(true);
	}
	
	/**
	 * Read by the wizard's getNextPage: true leads to the template list, false to the constructor
	 * page.
	 */
	public boolean isTemplateSelected() {
		return isTemplateSelected;
	}
}
