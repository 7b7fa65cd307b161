/*
 * Builds the table view of additional cards. It installs a view panel and gives the viewer a lazy
 * content provider sorted by "additionalnumber", plus a label provider built from the panel's
 * columns. It then adds an export action group to the view's action bars, hands over to the
 * superclass and restores saved state.
 */
package su.obvaza.discountmanager.views;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import ru.selnedor.cashadmin.domain.Additionalcard;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.yuki.action.DirectoryExportActionGroup;
import su.obvaza.yuki.provider.LazyContentProvider;
import su.obvaza.yuki.provider.PojoTableLabelProvider;
import su.obvaza.yuki.view.DirectoryTableView;

@SecurityKey(title = "Карты и группы. Дополнительные карты. Дополнительные карты")
public class AdditionalcardTableView extends DirectoryTableView<Additionalcard> {

    /**
     * Identifier of this view, returned by getID.
     */
    public static final String                ID    = "ru.selnedor.artixadmin.view.directory.discount.AdditionalcardTableView";

    public AdditionalcardTableView() {
    }

    @Override
    public void createPartControl(Composite parent) {
        setPojoClass(Additionalcard.class);
        setViewPanel(new AdditionalcardViewPanel(parent, SWT.NONE, false));
        getSite().setSelectionProvider(getViewer());
        LazyContentProvider<Additionalcard> lazyContentProvider = new LazyContentProvider<>(Additionalcard.class, getViewer());
        lazyContentProvider.setSortProperty("additionalnumber");
        getViewer().setContentProvider(lazyContentProvider);
        getViewer().setLabelProvider(new PojoTableLabelProvider(getColumns(), false));
        getViewPanel().setInput(null);
        commonActionGroup = new DirectoryExportActionGroup<Additionalcard>(Additionalcard.class);
        commonActionGroup.fillActionBars(getViewSite().getActionBars());
        // The superclass runs only after the panel, providers and actions are set up, and
        // restoreState comes last, once the part's controls exist.
        super.createPartControl(parent);
        restoreState();
    }

    @Override
    protected String getID() {
        return ID;
    }
}
