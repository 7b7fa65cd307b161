/*
 * Wraps an XmlReportPanel in a title-area dialog for adding or editing a Report. In create mode
 * the panel's model is given defaults before the panel is initialized. On OK the text of the value
 * field is copied into the model by hand, and getReport returns the panel's model.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.dialogs.SystemTitleAreaDialog;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.Report;
import su.obvaza.yuki.editors.DialogMode;

@SecurityKey(title = "XML отчет в чек")
public class XmlReportDialog extends SystemTitleAreaDialog {

    private Discount discount;
    private Report report;
    private XmlReportPanel reportPanel;
    private DiscountSystemDAO.SystemType type;

    public XmlReportDialog(Discount discount, Report report, DiscountSystemDAO.SystemType type, DialogMode dialogMode)  {
        // Display.getCurrent() is null off the UI thread, so the dialog must be constructed on it.
        super(Display.getCurrent().getActiveShell(), dialogMode, null);
        this.discount = discount;
        this.report = report;
        this.type = type;
    }

    protected Control createContents(Composite parent) {
        Control content = super.createContents(parent);
        // Any mode other than CREATE gets the editing title.
        setTitleDialog(((getDialogMode() == DialogMode.CREATE) ? "Добавление" : "Редактирование") + " XML отчета в чек");
        setMessage("XML отчет в чеке");
        return content;
    }

    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite)super.createDialogArea(parent);

        reportPanel = new XmlReportPanel(container, SWT.NONE, Report.class, this.report, type);
        reportPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        // The defaults are applied before initialize, so they are already in the model when
        // initialize binds the widgets.
        if (getDialogMode() == DialogMode.CREATE) {
            Report initedModel = (Report) reportPanel.getModel();
            reportPanel.initDefault(initedModel);
        }
        reportPanel.initialize();

        return container;
    }

    public void applyRights(String selector) {
        // The panel's rights are applied before the dialog's own.
        this.reportPanel.applyRights();
        super.applyRights(selector);
    }




    protected void okPressed() {
        Report model = (Report)this.reportPanel.getModel();
        // The value has to be copied explicitly, because the panel's value field has no
        // BindingKey, unlike its type combo.
        if (model != null) {
            model.setValue(this.reportPanel.getValue());
        }
        super.okPressed();
    }

    /**
     * reportPanel is assigned in createDialogArea, so calling this before the dialog is created
     * throws NullPointerException.
     */
    public Report getReport() {
        return (Report) this.reportPanel.getModel();
    }

}
