/*
 * Shows a modal list of clients for picking one or, when the dialog state allows, several, loaded
 * lazily into a table. createDialogArea builds the toolbar first, then a ClientViewPanel whose
 * variant and initial input depend on the yuki.search.cards.optional system property. It then
 * wires the content and label providers, adds a double-click shortcut to confirm, and hands off to
 * the superclass. A title and information message are set once the base contents exist.
 */
package su.obvaza.discountmanager.dialogs.clients;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import ru.selnedor.cashadmin.domain.Client;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.views.ClientViewPanel;
import su.obvaza.yuki.editors.DirectorySelectDialog;
import su.obvaza.yuki.editors.DirectorySelectDialogState;
import su.obvaza.yuki.model.SearchResult;
import su.obvaza.yuki.provider.LazyContentProvider;
import su.obvaza.yuki.provider.PojoTableLabelProvider;
import su.obvaza.yuki.view.DirectoryTableViewPanel;

@SecurityKey(title = "Выбор клиента")
public class ClientSelectDialog extends DirectorySelectDialog<Client> {

    public ClientSelectDialog(Shell parentShell, Client model, DirectorySelectDialogState selectDialogState) {
        super(parentShell, model, Client.class, selectDialogState);
    }

    @Override
    protected Control createContents(Composite parent) {
        Control contents = super.createContents(parent);
        // The title and message are set after super.createContents, so the base dialog has already
        // built the title area they go into.
        setTitle("Список клиентов");
        setMessage("Выберите клиента из списка", IMessageProvider.INFORMATION);
        return contents;
    }

    @Override
    protected Point getInitialSize() {
        // Fixed initial size of 650 by 450 pixels.
        return new Point(650, 450);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // The toolbar is created on the parent before the view panel, so it comes first in the
        // dialog area.
        super.makeToolBar(parent);

        // An unset property gives false, so the plain ClientViewPanel branch below is the default.
        if (Boolean.getBoolean("yuki.search.cards.optional")) {
            // This variant starts from an empty SearchResult input set on the viewer, while the
            // other branch sets a null input through the view panel.
            setViewPanel(new ClientViewPanel(parent, SWT.NONE, true, getSelectDialogState().isMulti(), false, false, true));
            getViewer().setContentProvider(new LazyContentProvider(Client.class, getViewer()));
            getViewer().setLabelProvider(new PojoTableLabelProvider(getColumns()));
            getViewer().setInput(new SearchResult());
        } else {
            setViewPanel(new ClientViewPanel(parent, SWT.NONE, true, getSelectDialogState().isMulti()));
            getViewer().setContentProvider(new LazyContentProvider(Client.class, getViewer()));
            getViewer().setLabelProvider(new PojoTableLabelProvider(getColumns()));
            ((DirectoryTableViewPanel) getViewPanel()).setInput(null);
        }

        getViewer().addDoubleClickListener(new IDoubleClickListener() {

            @Override
            public void doubleClick(DoubleClickEvent event) {
                // Double-clicking a row confirms the dialog with the current selection, just as OK
                // would.
                doOk(event.getSelection());
            }
        });
        makeListener();
        // The superclass call comes last, after the view panel and listeners are in place.
        return super.createDialogArea(parent);
    }

}
