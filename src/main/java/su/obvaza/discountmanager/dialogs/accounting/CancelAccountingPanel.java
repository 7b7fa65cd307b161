/*
 * An editor panel that collects the reason for cancelling a bonus operation on an Accounting
 * model. As in the add panel, yuki.requireTransactionReason chooses between a combo filled with
 * TransactionReason key/name pairs from the DAO and a free-text field. initDefault presets
 * "MANUAL" only for the free-text case. validation checks nothing but the presence of a reason,
 * and only when the property is set.
 */
package su.obvaza.discountmanager.dialogs.accounting;

import java.util.List;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.dao.DaoFactory;
import ru.selnedor.cashadmin.domain.TransactionReason;
import ru.selnedor.cashadmin.excep.ExecuteQueryException;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.discountmanagercore.model.accounting.Accounting;
import su.obvaza.yuki.binding.BindingKey;
import su.obvaza.yuki.binding.BindingType;
import su.obvaza.yuki.directory.DirectoryLabelProvider;
import su.obvaza.yuki.directory.DirectoryList;
import su.obvaza.yuki.editors.EditorComposite;

@SecurityKey(title = "Отмена бонуса")
public class CancelAccountingPanel extends EditorComposite<Accounting>
        implements Validation {

    private static final Logger log = LoggerFactory
            .getLogger(CancelAccountingPanel.class);

    /**
     * Parsed once at class load; "true", "yes" or "on" in any case turn it on, and a missing value
     * leaves it off.
     */
    private static final boolean REQUIRE_REASON =
            BooleanUtils.toBoolean(System
                    .getProperty("yuki.requireTransactionReason"));

    @SecurityKey(id = "reason", title = "Причина")
    private Label reasonLabel;

    @SecurityKey(id = "reason")
    private Text reasonField;

    @SecurityKey(id = "reason", title = "Причина из списка")
    private Label reasonListLabel;

    /**
     * Null unless REQUIRE_REASON built the combo; initDefault uses this to tell which layout is
     * shown.
     */
    @SecurityKey(id = "reasonSelect")
    @BindingKey(bindingType = BindingType.DIRECTORY_LIST_STRING, id = "reason")
    private ComboViewer reasonListField;

    private DirectoryList reasons;



    public CancelAccountingPanel(Composite parent, int style, Accounting model) {
        super(parent, style, Accounting.class, model);
    }



    @Override
    public void initialize() {
        GridLayoutFactory.swtDefaults().numColumns(2).applyTo(this);

        if (REQUIRE_REASON) {
            reasonListLabel = new Label(this, SWT.NONE);
            reasonListLabel.setText("Причина:");
            reasonListField = new ComboViewer(this, SWT.NONE);
            reasonListField.setContentProvider(new ArrayContentProvider());
            reasonListField.setLabelProvider(new DirectoryLabelProvider());

            reasons = new DirectoryList();
            // A failed query is only logged, leaving the combo empty, so validation then fails
            // unless the model already carries a reason.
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
            GridDataFactory.fillDefaults().grab(true, false)
                    .applyTo(reasonListField.getCombo());
        } else {
            reasonLabel = new Label(this, SWT.NONE);
            reasonLabel.setText("Причина:");
            reasonField = new Text(this, SWT.BORDER);
            GridDataFactory.fillDefaults().grab(true, false)
                    .applyTo(reasonField);
        }
    }



    @Override
    public void bindValues() {
        initDefaulBinding();
    }



    @Override
    public void initDefault(Accounting model) {
        // Must run after initialize, because the null check reflects which widgets initialize
        // created.
        if (reasonListField == null) {
            model.setReason("MANUAL");
        }
    }



    @Override
    public boolean validation() {
        boolean valid = true;
        // No amount check here; with the property off, any reason, even an empty one, passes.
        if (REQUIRE_REASON && StringUtils.isEmpty(getModel().getReason())) {
            valid = false;
            ErrorMessageFactory
            .generalErrorMessage("Причина обязательна для заполнения.");
        }
        return valid;
    }

}
