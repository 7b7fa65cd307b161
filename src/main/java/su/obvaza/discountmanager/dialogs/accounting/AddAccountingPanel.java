/*
 * An editor panel for adding a bonus amount to an Accounting model, with a reason and an optional
 * restrictions group holding group id, begin and end dates, and write-off priority. The
 * yuki.requireTransactionReason property chooses between a combo of transaction reasons loaded
 * through the DAO and a free-text reason field. initDefault then presets the reason "MANUAL" only
 * in the free-text case. Widgets are bound to the model by initDefaulBinding, with @BindingKey
 * marking the combo bindings. validation checks the amount, then the group id, then the reason,
 * and reports only the first failure.
 */
package su.obvaza.discountmanager.dialogs.accounting;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.mihalis.opal.checkBoxGroup.CheckBoxGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.dao.DaoFactory;
import ru.selnedor.cashadmin.domain.TransactionReason;
import ru.selnedor.cashadmin.excep.ExecuteQueryException;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.discountmanagercore.model.accounting.Accounting;
import su.obvaza.widgets.ComboBoxWithEmptyBox;
import su.obvaza.widgets.DateTimeAndTimeWithEmpyBox;
import su.obvaza.yuki.binding.BindingKey;
import su.obvaza.yuki.binding.BindingType;
import su.obvaza.yuki.directory.Directory;
import su.obvaza.yuki.directory.DirectoryLabelProvider;
import su.obvaza.yuki.directory.DirectoryList;
import su.obvaza.yuki.editors.EditorComposite;

@SecurityKey(title = "Добавление бонуса")
public class AddAccountingPanel extends EditorComposite<Accounting>
        implements Validation {

    private static final Logger log = LoggerFactory
            .getLogger(AddAccountingPanel.class);

    /**
     * Read once at class load; BooleanUtils.toBoolean accepts "true", "yes" or "on" in any case,
     * and a missing or other value gives false.
     */
    private static final boolean REQUIRE_REASON =
            BooleanUtils.toBoolean(System
                    .getProperty("yuki.requireTransactionReason"));

    @SecurityKey(id = "amount", title = "Сумма")
    private Label amountLabel;

    @SecurityKey(id = "amount")
    private Spinner amountField;

    @SecurityKey(id = "reason", title = "Причина")
    private Label reasonLabel;

    @SecurityKey(id = "reason")
    private Text reasonField;

    @SecurityKey(id = "groupId", title = "Идентификатор группы")
    private Label groupIdLabel;

    @SecurityKey(id = "groupId")
    private Text groupIdField;

    @SecurityKey(id = "beginDate", title = "Начало действия")
    private Label beginDateLabel;

    @SecurityKey(id = "beginDate")
    private DateTimeAndTimeWithEmpyBox beginDateField;

    @SecurityKey(id = "endDate", title = "Конец действия")
    private Label endDateLabel;

    @SecurityKey(id = "endDate")
    private DateTimeAndTimeWithEmpyBox endDateField;

    @SecurityKey(id = "weight", title = "Очередь списания")
    private Label weightLabel;

    @SecurityKey(id = "weight")
    @BindingKey(bindingType = BindingType.DIRECTORY_LIST_INTEGER)
    private ComboBoxWithEmptyBox weightField;

    @SecurityKey(id = "reason", title = "Причина из списка")
    private Label reasonListLabel;

    @SecurityKey(id = "reasonSelect")
    @BindingKey(bindingType = BindingType.DIRECTORY_LIST_STRING, id = "reason")
    private ComboViewer reasonListField;

    /**
     * Key/name pairs shown in the reason combo; only filled when REQUIRE_REASON is set.
     */
    private DirectoryList reasons;



    public AddAccountingPanel(Composite parent, int style, Accounting model) {
        super(parent, style, Accounting.class, model);
    }



    @Override
    public void initialize() {

        GridLayoutFactory.swtDefaults().numColumns(2).applyTo(this);

        amountLabel = new Label(this, SWT.NONE);
        amountLabel.setText("Сумма:");

        amountField = new Spinner(this, SWT.BORDER);

        // With two digits the spinner holds hundredths as an integer: value 150 shows as 1.50.
        // Step is 10^2 = 100, so 1.00; page step is 10^3 = 1000, so 10.00; the maximum
        // Integer.MAX_VALUE shows as 21474836.47.
        amountField.setDigits(2);
        amountField.setIncrement((int) Math.pow(10, amountField.getDigits()));
        amountField.setPageIncrement((int) Math.pow(10,
                amountField.getDigits() + 1));
        amountField.setMinimum(0);
        amountField.setMaximum(Integer.MAX_VALUE);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(amountField);

        if (REQUIRE_REASON) {
            reasonListLabel = new Label(this, SWT.NONE);
            reasonListLabel.setText("Причина:");
            reasonListField = new ComboViewer(this, SWT.NONE);
            reasonListField.setContentProvider(new ArrayContentProvider());
            reasonListField.setLabelProvider(new DirectoryLabelProvider());

            reasons = new DirectoryList();
            // If the query fails the error is only logged and the combo stays empty, so no reason
            // can be picked and validation then rejects the input unless the model already has a
            // reason.
            try {
                final List<TransactionReason> list = DaoFactory.getDAO(
                        TransactionReason.class).getList();
                for (TransactionReason reason : list) {
                    reasons.add(reason.getKey(), reason.getName());
                }
            } catch (ExecuteQueryException e) {
                log.error(e.getMessage(), e);
            }
            reasonListField.setInput(reasons);
            GridDataFactory.fillDefaults().applyTo(reasonListField.getCombo());
        } else {
            reasonLabel = new Label(this, SWT.NONE);
            reasonLabel.setText("Причина:");
            reasonField = new Text(this, SWT.BORDER);
            GridDataFactory.fillDefaults().grab(true, false)
                    .applyTo(reasonField);
        }

        // The checkbox toggles the whole restrictions block; its fields live in the group's
        // content composite.
        final CheckBoxGroup group = new CheckBoxGroup(this, SWT.NONE);
        final Composite groupPanel = group.getContent();

        group.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                // Keeps the model's restriction flag in step with the checkbox, since validation
                // reads the flag rather than the widget.
                getModel().setRestriction(group.isActivated());

            }
        });
        group.setText("Ограничения");

        // Three columns per row: label, field, and an empty filler label; the group id field spans
        // two columns instead of using a filler.
        GridLayoutFactory.swtDefaults().numColumns(3).applyTo(group);
        GridDataFactory.fillDefaults().span(2, 1).grab(true, true)
                .applyTo(group);

        groupIdLabel = new Label(groupPanel, SWT.NONE);
        groupIdLabel.setText("Идентификатор группы:");
        groupIdField = new Text(groupPanel, SWT.BORDER);
        GridDataFactory.fillDefaults().span(2, 1).grab(true, false)
                .applyTo(groupIdField);

        beginDateLabel = new Label(groupPanel, SWT.NONE);
        beginDateLabel.setText("Начало действия:");
        beginDateField = new DateTimeAndTimeWithEmpyBox(groupPanel,
                SWT.DATE | SWT.DROP_DOWN);
        beginDateField.getCheckBox().setText("не указано");
        GridDataFactory.fillDefaults().span(1, 1).applyTo(beginDateField);

        // Empty label fills the third column so the next label starts a new row.
        new Label(groupPanel, SWT.NONE);

        endDateLabel = new Label(groupPanel, SWT.NONE);
        endDateLabel.setText("Конец действия:");
        endDateField = new DateTimeAndTimeWithEmpyBox(groupPanel,
                SWT.DATE | SWT.DROP_DOWN);
        endDateField.getCheckBox().setText("не указано");
        GridDataFactory.fillDefaults().span(1, 1).applyTo(endDateField);

        new Label(groupPanel, SWT.NONE);

        weightLabel = new Label(groupPanel, SWT.NONE);
        weightLabel.setText("Очередь списания:");
        weightField = new ComboBoxWithEmptyBox(groupPanel, SWT.NONE);
        weightField.getComboBox().setContentProvider(
                new ArrayContentProvider());
        weightField
                .getComboBox().setLabelProvider(new DirectoryLabelProvider());
        weightField.getComboBox().setInput(Directory.bonusesPaymentPriority);

        GridDataFactory.fillDefaults().applyTo(weightField);

        new Label(groupPanel, SWT.NONE);

        // Starts deactivated and is reactivated below only when the model already has its
        // restriction flag set.
        group.deactivate();

        // Boolean.getBoolean is true only when the property equals "true" in any case; setting
        // exclude removes the hidden group from the grid so it leaves no blank space. The cast
        // relies on the GridData applied by GridDataFactory above.
        if (Boolean.getBoolean("discount.bonus.hide_restrictions")) {
            ((GridData) group.getLayoutData()).exclude = true;
            group.setVisible(false);
        } else if (getModel().isRestriction()) {
            group.activate();
        }
    }



    @Override
    public void bindValues() {
        initDefaulBinding();
    }



    @Override
    public void initDefault(Accounting model) {
        // The restriction flag is always reset to false here. A null reasonListField means
        // initialize built the free-text layout, so initialize must run first.
        model.setRestriction(false);
        if (reasonListField == null) {
            model.setReason("MANUAL");
        }
    }



    @Override
    public boolean validation() {
        boolean valid = true;
        // A null amount or one not above zero, such as 0.00, fails with the amount message.
        // Example: amount 5.00 with restrictions on and an empty group id fails on the group id,
        // and the reason is not checked in that call.
        if (getModel().getAmount() != null
                && BigDecimal.ZERO.compareTo(getModel().getAmount()) < 0) {
            if (getModel().isRestriction()
                    && StringUtils.isEmpty(getModel().getGroupId())) {
                valid = false;
                ErrorMessageFactory
                        .generalErrorMessage("Идентификатор группы обязателен для заполнения.");
            } else if (REQUIRE_REASON
                    && StringUtils.isEmpty(getModel().getReason())) {
                valid = false;
                ErrorMessageFactory
                        .generalErrorMessage("Причина обязательна для заполнения.");
            }
        } else {
            valid = false;
            ErrorMessageFactory
                    .generalErrorMessage("Сумма должна быть больше 0.00.");
        }
        return valid;
    }

}
