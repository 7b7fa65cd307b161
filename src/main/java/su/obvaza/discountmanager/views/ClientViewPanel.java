/*
 * Shows Client records in a directory table. Each constructor passes Client.class and its display
 * flags to DirectoryTableViewPanel, and the panel is laid out through the createColumns and
 * createFilterElements overrides.
 */
package su.obvaza.discountmanager.views;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

import ru.selnedor.cashadmin.domain.Client;

import su.obvaza.yuki.provider.BooleanToSexConverter;
import su.obvaza.yuki.provider.DateToStringConverter;
import su.obvaza.yuki.view.DirectoryTableViewPanel;

public class ClientViewPanel extends DirectoryTableViewPanel<Client> {

    public ClientViewPanel(Composite parent, int style, boolean selectMode) {
        super(parent, style, Client.class, selectMode);
    }

    /**
     * Always turns the filter element on by passing true for withFilterElement.
     */
    public ClientViewPanel(Composite parent, int style, boolean selectMode, boolean multiSelect) {
        super(parent, style, Client.class, selectMode, multiSelect, true);
    }

    public ClientViewPanel(Composite parent, int style, boolean selectMode, boolean multiSelect, boolean withFilterElement) {
        super(parent, style, Client.class, selectMode, multiSelect, withFilterElement);
    }

    public ClientViewPanel(Composite parent, int style, boolean selectMode, boolean multiSelect, boolean withFilterElement, boolean withFilterMenu, boolean withSearchPanel) {
        super(parent, style, Client.class, selectMode, multiSelect, withFilterElement, withFilterMenu, withSearchPanel);
    }

    @Override
    protected void createColumns(Composite parent, TableViewer viewer) {
        // The client columns are added before the base implementation runs. Sex and birthday are
        // passed through converters because their raw values are a boolean and a date, not text.
        addColumn("Фамилия", "lastname", 100);
        addColumn("Имя", "name", 100);
        addColumn("Отчество", "patronymic", 100);
        addColumn("Пол", "sex", 100, new BooleanToSexConverter(false));
        addColumn("День рождения", "birthday", 100, new DateToStringConverter());
        addColumn("Телефон", "phoneNumber", 100);
        addColumn("Адрес", "address", 200);
        super.createColumns(parent, viewer);
    }

    protected void createFilterElements() {
        // The two filters are bound to the name and phoneNumber properties. The third argument
        // goes to addFilterElement unchanged.
        addFilterElement("По ФИО", "name", false);
        addFilterElement("По номеру телефона", "phoneNumber", true);
    }
}
