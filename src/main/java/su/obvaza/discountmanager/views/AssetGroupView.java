/*
 * Builds the table view of asset groups, whose rows come from the accounting service instead of
 * the default lazy loader. A custom lazy provider asks the AccountingDAO bean, looked up through
 * the plugin Activator, for the total row count and for one page of rows at a time. It passes
 * along the provider's current sort property and direction, and a LocationNotFound answer yields
 * an empty table. The rest of the setup mirrors the other directory views: panel, label provider
 * from the panel's columns, export actions, then the superclass and saved state.
 */
package su.obvaza.discountmanager.views;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import su.obvaza.accounting.domain.AssetGroup;
import su.obvaza.accounting.rpc.logic.LocationNotFound;
import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanagercore.dao.accounting.AccountingDAO;
import su.obvaza.yuki.action.DirectoryExportActionGroup;
import su.obvaza.yuki.provider.LazyContentProvider;
import su.obvaza.yuki.provider.PojoTableLabelProvider;
import su.obvaza.yuki.view.DirectoryTableView;

@SecurityKey(title = "Бонусы. Группы начислений")
public class AssetGroupView extends DirectoryTableView<AssetGroup> {
    
    public static final String ID = "su.obvaza.discountmanager.views.assetgroupview"; //$NON-NLS-1$

    @Override
    protected String getID() {
        return ID;
    }
    
    @Override
    public void createPartControl(Composite parent) {
        this.setPojoClass(AssetGroup.class);
        setViewPanel(new AssetGroupViewPanel(parent, SWT.NONE, false));
        getSite().setSelectionProvider(getViewer());
        LazyContentProvider<AssetGroup> lazyContentProvider = new LazyContentProvider<AssetGroup>(AssetGroup.class, getViewer()) {
            @Override
            protected int getRowCount() {
                try {
                    // The DAO count is cast to int, the row count the lazy provider works with,
                    // and LocationNotFound reports zero rows.
                    return (int) Activator.getDefault().getBeanByClass(AccountingDAO.class)
                            .getAssetGroupsCount(null, null);
                } catch (LocationNotFound e) {
                    return 0;
                }
            }
            @Override
            protected List<AssetGroup> getRows(int minIndex, int maxIndex) {
                try {
                    // The requested index range is turned into a page number and page size: for
                    // minIndex 100 and maxIndex 150 the size is 50 and the page is 100 / 50 = 2.
                    return Activator.getDefault().getBeanByClass(AccountingDAO.class)
                            .getAssetGroups(null, null,
                                    minIndex / (maxIndex - minIndex), maxIndex - minIndex,
                                    getSortProperty(), isAscending());
                } catch (LocationNotFound e) {
                    return Collections.emptyList();
                }
            }
        };
        
        // Initial sort is by groupId; getRows forwards getSortProperty and isAscending so the DAO
        // does the ordering.
        lazyContentProvider.setSortProperty("groupId");
        
        getViewer().setContentProvider(lazyContentProvider);
        getViewer().setLabelProvider(new PojoTableLabelProvider(getColumns()));
        getViewPanel().setInput(null);
        
        commonActionGroup = new DirectoryExportActionGroup<>(AssetGroup.class);
        commonActionGroup.fillActionBars(getViewSite().getActionBars());
        super.createPartControl(parent);
        restoreState();
    }
}
