/*
 * Dialog for editing or adding a Certificate. It passes an edit and an add variant of each title
 * and message to the base DirectoryEditDialog, and it supplies a CertificateEditPanel as its form.
 * The constructor logs the model's class, so a null model throws a NullPointerException there.
 */
package su.obvaza.discountmanager.dialogs.cards;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.domain.Certificate;

import su.obvaza.yuki.editors.DialogMode;
import su.obvaza.yuki.editors.DirectoryEditDialog;
import su.obvaza.yuki.editors.EditorComposite;

public class CertificateEditDialog extends DirectoryEditDialog<Certificate> {

    /**
     * Holds the panel that getEditPanel builds; it is null until that method runs.
     */
    private EditorComposite<Certificate> composite;
    private static final Logger log = LoggerFactory.getLogger(CertificateEditDialog.class);

    public CertificateEditDialog(Shell parentShell, Certificate model,
                                 DialogMode dialogMode) {
        super(parentShell, model, dialogMode);
        log.info("model={}", model.getClass());
    }

    @Override
    protected Control createContents(Composite parent) {

        Control contents = super.createContents(parent);
        // Set the title
        super.setTitle("Редактирование сертификата",
                "Добавление сертификата");
        // Set the message
        super.setMessage("Редактировать сертификат",
                "Добавить сертификат", IMessageProvider.INFORMATION);
        return contents;
    }

    @Override
    protected EditorComposite<Certificate> getEditPanel(Composite parent,
                                                        Certificate model) {
        // The panel is linked to this dialog before initialize builds its widgets. The finished
        // panel is then both stored in the field and returned.
        composite = new CertificateEditPanel(parent, SWT.NONE, model);
        composite.setParentDialog(this);
        composite.initialize();
        return composite;
    }


}
