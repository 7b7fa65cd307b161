/*
 * Defines the table panel for additional cards. It registers six columns, each mapping a header to
 * a property path such as "client.name" with a width, and lets filtering match on the additional
 * and main card numbers. The constructors only forward to the generic panel with the
 * Additionalcard class.
 */
package su.obvaza.discountmanager.views;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

import ru.selnedor.cashadmin.domain.Additionalcard;

import su.obvaza.widgets.FilterElement;
import su.obvaza.widgets.SimpleFilterElement;
import su.obvaza.yuki.view.CellEditorType;
import su.obvaza.yuki.view.DirectoryTableViewPanel;

public class AdditionalcardViewPanel extends DirectoryTableViewPanel<Additionalcard> {

    public AdditionalcardViewPanel(Composite parent, int style, boolean selectMode) {
        super(parent, style, Additionalcard.class, selectMode);
    }

    public AdditionalcardViewPanel(Composite parent, int style, boolean selectMode, boolean multiSelect) {
        // Unlike the three-flag constructor, this one passes multiSelect through and a fixed true
        // as the last argument.
        super(parent, style, Additionalcard.class, selectMode, multiSelect, true);
    }

    @Override
    protected void createColumns(Composite parent, TableViewer viewer) {
        addColumn("Номер дополнительной карты", "additionalnumber", 150);
        addColumn("Группа карт", "cardgroup.name", 120);
        addColumn("Клиент", "client.name", 150);
        addColumn("Номер основной карты", "cardnumber", 150);
        addColumn("Карта активна", "isactive", 20, CellEditorType.BOOLEAN);
        addColumn("Время последнего изменения", "updateTime", 0);
        // The superclass call comes only after the six addColumn calls above.
        super.createColumns(parent, viewer);
    }

    @Override
    protected FilterElement getFilterElement() {
        return new SimpleFilterElement(new String[] { "additionalnumber", "cardnumber" });
    }
}
