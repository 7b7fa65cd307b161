/*
 * Defines the card table panel. It registers sixteen columns bound to card properties, running
 * from number, status and sum through the validity and multiplicator dates to pin code, purchase
 * count, home shop code, options and update time. It adds a single filter element on the card
 * number. Three constructors forward different sets of flags to the generic panel, the longest
 * adding filter-menu and search-panel switches.
 */
package su.obvaza.discountmanager.views;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

import ru.selnedor.cashadmin.domain.Card;

import su.obvaza.yuki.provider.DateToStringConverter;
import su.obvaza.yuki.view.CellEditorType;
import su.obvaza.yuki.view.DirectoryTableViewPanel;

public class CardViewPanel extends DirectoryTableViewPanel<Card> {

    public CardViewPanel(Composite parent, int style, boolean selectMode) {
        super(parent, style, Card.class, selectMode);
    }

    public CardViewPanel(Composite parent, int style, boolean selectMode, boolean multiSelect, boolean withFilterElement) {
        super(parent, style, Card.class, selectMode, multiSelect, withFilterElement);
    }

    public CardViewPanel(Composite parent, int style, boolean selectMode, boolean multiSelect, boolean withFilterElement,
            boolean withFilterMenu, boolean withSearchPanel) {
        // CardListView uses this form with every flag false except withSearchPanel.
        super(parent, style, Card.class, selectMode, multiSelect, withFilterElement, withFilterMenu, withSearchPanel);
    }

    @Override
    protected void createColumns(Composite parent, TableViewer viewer) {
        addColumn("Номер карты", "number", 100);
        // The "blocked" property is shown under the active-card heading using the ACTIVE cell
        // editor type rather than BOOLEAN.
        addColumn("Карта активна", "blocked", 0, CellEditorType.ACTIVE);
        addColumn("Сумма", "cardSum", 100, CellEditorType.CURRENCY);
        addColumn("Клиент", "client.name", 100);
        addColumn("Группа", "group.name", 100);
        // Date properties go through a DateToStringConverter for display.
        addColumn("Дата начала", "validityDatebeg", 0, new DateToStringConverter());
        addColumn("Дата окончания", "validityDateend", 0, new DateToStringConverter());

        addColumn("Мультипликатор", "multiplicator", 0);
        addColumn("Дата начала мультипликатора", "multiplicatorbeg", 0, new DateToStringConverter());
        addColumn("Дата окончания мультипликатора", "multiplicatorend", 0, new DateToStringConverter());
        addColumn("Текущий мультипликатор", "multiplicatorcurrent", 0);

        addColumn("Пин-код", "pincode", 0);
        addColumn("Количество покупок", "purchases", 0);
        addColumn("Код домашнего магазина", "shopcode", 0);
        addColumn("Дополнительные опции", "options", 0);
        addColumn("Время последнего изменения", "updateTime", 0);

        super.createColumns(parent, viewer);
    }

    @Override
    protected void createFilterElements() {
        // The card number is the one filter element this panel adds.
        addFilterElement("По номеру карты", "number", true);
    }
}
