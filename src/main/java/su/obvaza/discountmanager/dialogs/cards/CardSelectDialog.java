/*
 * Lets the user pick Card records from a table, with single or multiple selection following the
 * dialog state's isMulti flag. createDialogArea builds a card view panel and its lazily loading
 * table, puts a card search action on the toolbar and confirms the selection on double-click. A
 * system property read there decides which view panel and which search action are built. The
 * title, message and starting size are set by the overrides before it.
 */
package su.obvaza.discountmanager.dialogs.cards;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import ru.selnedor.cashadmin.domain.Card;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.handlers.cards.FindCardAction;
import su.obvaza.discountmanager.views.CardViewPanel;
import su.obvaza.yuki.editors.DirectorySelectDialog;
import su.obvaza.yuki.editors.DirectorySelectDialogState;
import su.obvaza.yuki.model.SearchResult;
import su.obvaza.yuki.provider.LazyContentProvider;
import su.obvaza.yuki.provider.PojoTableLabelProvider;
import su.obvaza.yuki.search.ShowSearchPanelAction;
import su.obvaza.yuki.view.DirectoryTableViewPanel;

@SecurityKey(title = "Выбор карты")
public class CardSelectDialog extends DirectorySelectDialog<Card> {

    /**
     * Assigned in createDialogArea to one of two action types, a search-panel action or a
     * filter-based find action, and then added to the toolbar.
     */
    @SecurityKey(title = "Поиск карты")
    private IAction findCard;

    public CardSelectDialog(Shell parentShell, Card model, DirectorySelectDialogState selectDialogState) {
        super(parentShell, model, Card.class, selectDialogState);
    }


    @Override
    protected Control createContents(Composite parent) {
        // setTitle and setMessage run only after super.createContents has built the dialog's
        // contents.
        Control contents = super.createContents(parent);
        setTitle("Список карт");
        setMessage("Выберите карту из списка", IMessageProvider.INFORMATION);
        return contents;
    }

    protected Point getInitialSize() {
        return new Point(520, 400);
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        // The toolbar is made before the view panel, but findCard is added to it only at the end,
        // after one branch below has assigned it.
        ToolBarManager toolBarManager = super.makeToolBar(parent);


        // Boolean.getBoolean is true only when the JVM system property is set to "true", ignoring
        // case; if it is unset or holds any other value, the else branch runs.
        if (Boolean.getBoolean("yuki.search.cards.optional")) {
            setViewPanel(new CardViewPanel(parent, SWT.NONE, true, getSelectDialogState().isMulti(), false, false, true));
            getViewer().setContentProvider(new LazyContentProvider(Card.class, getViewer()));
            getViewer().setLabelProvider(
                    new PojoTableLabelProvider(getColumns()));
            // The table starts from an empty SearchResult instead of loading cards.
            getViewer().setInput(new SearchResult());

            findCard = new ShowSearchPanelAction(getViewPanel());
        } else {
            setViewPanel(new CardViewPanel(parent, SWT.NONE, true, getSelectDialogState().isMulti(), true));
            getViewer().setContentProvider(new LazyContentProvider(Card.class, getViewer()));
            getViewer().setLabelProvider(
                    new PojoTableLabelProvider(getColumns()));
            ((DirectoryTableViewPanel) getViewPanel()).setInput(null);
            // The cast expects the panel set just above to be a DirectoryTableViewPanel;
            // FindCardAction works on the viewer and on that panel's filter control.
            findCard = new FindCardAction(getViewer(), ((DirectoryTableViewPanel) getViewPanel()).getFilterControl());
        }

        // A double-click passes the current selection straight to doOk.
        getViewer().addDoubleClickListener(new IDoubleClickListener() {

            @Override
            public void doubleClick(DoubleClickEvent event) {
                doOk(event.getSelection());

            }
        });

        toolBarManager.add(findCard);
        // update(true) forces the toolbar to rebuild its items, so the newly added action is
        // shown.
        toolBarManager.update(true);

        makeListener();

        // The base dialog area is built last, once the panel, viewer, toolbar action and listeners
        // are all in place.
        return super.createDialogArea(parent);
    }


}
