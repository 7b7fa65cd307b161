/*
 * Builds the client list view, switching on the system property yuki.search.clients.optional. When
 * it is true, the panel is created with a search panel, the viewer starts from an empty
 * SearchResult, the search panel is shown at once and an action to reopen it joins the custom
 * actions. Otherwise the panel takes the default layout and the custom list stays empty. Either
 * way the viewer becomes the selection provider and an export action group is installed whose
 * remove action is DeleteClientAction.
 */
package su.obvaza.discountmanager.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import ru.selnedor.cashadmin.domain.Client;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.handlers.DeleteClientAction;
import su.obvaza.yuki.action.DirectoryExportActionGroup;
import su.obvaza.yuki.model.SearchResult;
import su.obvaza.yuki.provider.LazyContentProvider;
import su.obvaza.yuki.provider.PojoTableLabelProvider;
import su.obvaza.yuki.search.ShowSearchPanelAction;
import su.obvaza.yuki.view.DirectoryTableView;

@SecurityKey(title = "Карты и группы. Клиенты. Клиенты")
public class ClientListView extends DirectoryTableView<Client> {

    public static final String  ID = "ru.selnedor.artixadmin.view.directory.ClientTableView";

    @Override
    public void createPartControl(Composite parent) {
        setPojoClass(Client.class);

        // Filled only in the search branch, so the filter-based view gets no custom actions.
        List<IAction> customActions = new ArrayList<IAction>();
        if (Boolean.getBoolean("yuki.search.clients.optional")) {
            setViewPanel(new ClientViewPanel(parent, SWT.NONE, false, false, false, false, true));
            getViewer().setContentProvider(new LazyContentProvider<Client>(Client.class, getViewer()));
            getViewer().setLabelProvider(new PojoTableLabelProvider(getColumns()));
            getViewer().setInput(new SearchResult());
            // Unlike the card view, the search panel opens immediately instead of waiting for the
            // action.
            getViewPanel().showSearchPanel();
            customActions.add(new ShowSearchPanelAction(getViewPanel()));
        }
        else {
            setViewPanel(new ClientViewPanel(parent, SWT.NONE, false));
            getViewer().setContentProvider(new LazyContentProvider<Client>(Client.class, getViewer()));
            getViewer().setLabelProvider(new PojoTableLabelProvider(getColumns()));
            getViewPanel().setInput(null);
        }

        getSite().setSelectionProvider(getViewer());

        // Overriding createRemoveAction makes removal go through DeleteClientAction rather than
        // the generic remove action.
        commonActionGroup = new DirectoryExportActionGroup<Client>(Client.class, customActions) {

            @Override
            protected IAction createRemoveAction(Class<Client> pojoClass) {
                return new DeleteClientAction();
            }
        };
        commonActionGroup.fillActionBars(getViewSite().getActionBars());
        super.createPartControl(parent);
        restoreState();
    }

    @Override
    protected String getID() {
        return ID;
    }
}
