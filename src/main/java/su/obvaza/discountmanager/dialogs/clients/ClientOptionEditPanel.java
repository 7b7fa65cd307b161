/*
 * Shows one editor tab holding a single scrollable multi-line text field for a client's extended
 * options. The field is wired to the model through the inherited default binding, and the model
 * passed in is edited directly.
 */
package su.obvaza.discountmanager.dialogs.clients;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import ru.selnedor.cashadmin.domain.Client;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.yuki.editors.EditorComposite;

@SecurityKey(title="Клиенты (Признаки)", parent = ClientEditPanel.class)
public class ClientOptionEditPanel extends EditorComposite<Client> {

    @SecurityKey(id="extendedOptions", title = "Дополнительные опции")
    private Text extenedOptionsField;

    public ClientOptionEditPanel(Composite parent, int style, Client model) {
        super(parent, style, Client.class, model);
    }

    @Override
    public void initialize() {
        GridLayoutFactory.swtDefaults().applyTo(this);
        // The panel lays out its own children and also fills and grabs the space of its parent
        // tab.
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(this);


        extenedOptionsField = new Text(this, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(extenedOptionsField);
    }

    /**
     * Returning the argument unchanged means edits go straight to the model this panel was given.
     */
    @Override
    protected Client getActualModel(Client model) {
        return model;
    }

    @Override
    public void bindValues() {
        // Only the inherited default binding is used, with no field-specific bindings added here.
        initDefaulBinding();

    }

}
