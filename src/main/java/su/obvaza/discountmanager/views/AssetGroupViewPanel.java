/*
 * Defines the table panel for asset groups with four columns (group id, start, end and weight),
 * each bound to a property with a fixed width, and a filter that matches on groupId alone. Both
 * constructors only forward to the generic panel with the AssetGroup class.
 */
package su.obvaza.discountmanager.views;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

import su.obvaza.accounting.domain.AssetGroup;
import su.obvaza.widgets.FilterElement;
import su.obvaza.widgets.SimpleFilterElement;
import su.obvaza.yuki.view.DirectoryTableViewPanel;

public class AssetGroupViewPanel extends DirectoryTableViewPanel<AssetGroup> {

    public AssetGroupViewPanel(Composite parent, int style, boolean selectMode) {
        super(parent, style, AssetGroup.class, selectMode);
    }

    public AssetGroupViewPanel(Composite parent, int style, boolean selectMode, boolean multiSelect) {
        // The four-flag form forwards multiSelect and a fixed true as the last argument.
        super(parent, style, AssetGroup.class, selectMode, multiSelect, true);
    }

    @Override
    protected void createColumns(Composite parent, TableViewer viewer) {
        addColumn("Идент.группы", "groupId", 100);
        addColumn("Начало действия", "begin", 100);
        addColumn("Окончание действия", "end", 100);
        addColumn("Вес", "weight", 50);
        super.createColumns(parent, viewer);
    }

    @Override
    protected FilterElement getFilterElement() {
        return new SimpleFilterElement(new String[] { "groupId" });
    }
}
