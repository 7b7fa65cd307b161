/*
 * Lets the user add a discount condition or edit one by entering a description and a condition
 * text. The constructor's argument sets the shell title and fills the two fields. okPressed
 * replaces the held condition with a new one built from the fields, but only when both fields are
 * non-empty. Callers read the outcome through getDiscountCondition after the dialog closes. After
 * cancel it still returns whatever was passed in or set, which may be null.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.kitnew;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;

/**
 * Диалог для добавления или редактирования условия для объекта набора
 */
public class DiscountConditionEditDialog extends Dialog {

    /**
     * Holds the input when the dialog opens and the result after OK; null means a new condition is
     * being added.
     */
    private DiscountCondition discountCondition;
    private Text descriptionField;
    private Text conditionField;

    public DiscountConditionEditDialog(DiscountCondition discountCondition) {
        super(Display.getDefault().getActiveShell());
        this.discountCondition = discountCondition;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // configureShell runs when the shell is created, so a condition given through
        // setDiscountCondition before that still changes the title.
        if (discountCondition == null) {
            newShell.setText("Добавление условия для объекта набора");
        } else {
            newShell.setText("Редактирование условия для объекта набора");
        }
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        // Starts at zero because JFace's createButton adds one column to this layout for each
        // button, so the buttons end up side by side in equal-width columns.
        layout.numColumns = 0;
        layout.makeColumnsEqualWidth = true;
        layout.marginWidth = 5;
        layout.marginHeight = convertVerticalDLUsToPixels(7);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
        layout.verticalSpacing = convertVerticalDLUsToPixels(4);
        composite.setLayout(layout);
        // End and bottom alignment with no grab keeps the buttons in the lower right corner at any
        // size of this resizable dialog.
        GridData data = new GridData(SWT.END, SWT.BOTTOM, false, false);
        data.horizontalSpan = 1;
        composite.setLayoutData(data);
        composite.setFont(parent.getFont());
        createButtonsForButtonBar(composite);
        return composite;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);

        GridLayoutFactory.swtDefaults().margins(5, 5).numColumns(2).applyTo(composite);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(composite);

        Label descriptionLabel = new Label(composite, SWT.NONE);
        descriptionLabel.setText("Описание");
        descriptionField = new Text(composite, SWT.BORDER);
        // A new condition starts with empty fields; an existing one shows its current values.
        descriptionField.setText(discountCondition == null ? "" : discountCondition.getDescription());
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(descriptionField);

        Label conditionLabel = new Label(composite, SWT.NONE);
        conditionLabel.setText("Условие");
        conditionField = new Text(composite, SWT.BORDER);
        conditionField.setText(discountCondition == null ? "" : discountCondition.getCondition());
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(conditionField);

        return parent;
    }

    @Override
    protected Point getInitialSize() {
        return new Point(500, 160);
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected void okPressed() {
        // Only emptiness is checked, so text made of spaces is accepted. A new object is built, so
        // the instance passed to the constructor is not modified. If a field is empty, an error
        // box appears and the dialog stays open.
        if (!conditionField.getText().isEmpty() && !descriptionField.getText().isEmpty()) {
            discountCondition = new DiscountCondition(conditionField.getText(), descriptionField.getText());
            super.okPressed();
        } else {
            MessageDialog.openError(Display.getDefault().getActiveShell(), "Ошибка!", "Условие и его описание должны быть заполнены");
        }
    }

    public DiscountCondition getDiscountCondition() {
        return discountCondition;
    }

    /**
     * Affects the title and fields only if called before the dialog is created, because both are
     * filled from this value at creation.
     */
    public void setDiscountCondition(DiscountCondition discountCondition) {
        this.discountCondition = discountCondition;
    }

}
