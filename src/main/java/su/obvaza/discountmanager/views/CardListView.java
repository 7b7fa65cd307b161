/*
 * Builds the card list view, whose layout depends on the system property
 * yuki.search.cards.optional. When it is true, the panel gets a search panel, the viewer starts
 * from an empty SearchResult and the find action opens that panel. Otherwise the panel filters by
 * card number and the find action searches through its filter control. Both paths then share the
 * selection provider and the custom actions for finding, mass change and mass creation of cards.
 * They also share an extra status-change action, added only on a cash server, and an export action
 * group whose remove action deletes cards through DeleteCardAction.
 */
package su.obvaza.discountmanager.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import ru.selnedor.cashadmin.domain.Card;

import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.handlers.cards.ChangeCardStatusAction;
import su.obvaza.discountmanager.handlers.cards.DeleteCardAction;
import su.obvaza.discountmanager.handlers.cards.FindCardAction;
import su.obvaza.discountmanager.handlers.cards.MassCardChangeAction;
import su.obvaza.discountmanager.handlers.cards.MassCardCreateAction;
import su.obvaza.yuki.action.DirectoryExportActionGroup;
import su.obvaza.yuki.model.SearchResult;
import su.obvaza.yuki.provider.LazyContentProvider;
import su.obvaza.yuki.provider.PojoTableLabelProvider;
import su.obvaza.yuki.search.ShowSearchPanelAction;
import su.obvaza.yuki.view.DirectoryTableView;

@SecurityKey(title = "Карты и группы. Карты. Карты")
public class CardListView extends DirectoryTableView<Card> {

    public static final String  ID                       = "ru.selnedor.artixadmin.view.directory.CardTableView";

    /**
     * Each action is kept in a field with its own SecurityKey title, separate from the view's
     * title.
     */
    @SecurityKey(title = "Поиск карты")
    private IAction             findCard;

    @SecurityKey(title = "Массовое изменение карт")
    private IAction             massCardChangeAction;

    @SecurityKey(title = "Массовое создание карт")
    private IAction             massCardCreateAction;

    @SecurityKey(title = "Изменить статус карты")
    private IAction       changeCardStatusAction;

    @Override
    public void createPartControl(Composite parent) {
        setPojoClass(Card.class);

        // Boolean.getBoolean is true only when the system property exists and equals "true"
        // ignoring case, so an unset property selects the filter-based branch.
        if (Boolean.getBoolean("yuki.search.cards.optional")) {
            setViewPanel(new CardViewPanel(parent, SWT.NONE, false, false, false, false, true));
            getViewer().setContentProvider(new LazyContentProvider<Card>(Card.class, getViewer()));
            getViewer().setLabelProvider(new PojoTableLabelProvider(getColumns()));
            // Input is set on the viewer directly here, rather than through the panel as in the
            // other branch.
            getViewer().setInput(new SearchResult());
            findCard = new ShowSearchPanelAction(getViewPanel());
        }
        else {
            setViewPanel(new CardViewPanel(parent, SWT.NONE, false));
            getViewer().setContentProvider(new LazyContentProvider<Card>(Card.class, getViewer()));
            getViewer().setLabelProvider(new PojoTableLabelProvider(getColumns()));
            getViewPanel().setInput(null);
            // FindCardAction works on the panel's viewer and its filter control.
            findCard = new FindCardAction(getViewPanel().getViewer(), getViewPanel().getFilterControl());
        }

        getSite().setSelectionProvider(getViewer());

        List<IAction> customActions = new ArrayList<IAction>();
        customActions.add(findCard);
        massCardChangeAction = new MassCardChangeAction();
        customActions.add(massCardChangeAction);
        massCardCreateAction = new MassCardCreateAction();
        customActions.add(massCardCreateAction);

        // On other connections changeCardStatusAction is never assigned and stays null.
        if (ObvazaAdminContextHolder.isCashserver()) {
            changeCardStatusAction = new ChangeCardStatusAction();
            customActions.add(changeCardStatusAction);
        }

        // The anonymous subclass replaces the generic remove action with DeleteCardAction; the
        // custom actions are passed in the order find, mass change, mass create, status change.
        commonActionGroup = new DirectoryExportActionGroup<Card>(Card.class, customActions) {

            @Override
            protected IAction createRemoveAction(Class<Card> pojoClass) {
                return new DeleteCardAction();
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
