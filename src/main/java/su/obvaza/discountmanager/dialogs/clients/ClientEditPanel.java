/*
 * Builds a tabbed editor for one Client, where each tab is a child editor panel built on
 * getModel() and given this panel's parent dialog. Each tab follows the same steps: create the
 * TabItem, construct the panel, set its parent dialog, call initialize(), then attach it with
 * setControl. The card tabs are added only when a system property allows it or when the
 * grandparent dialog is neither a ClientSelectDialog nor a DiscountCardDialog. In cashserver mode
 * an audit-history tab is added whose content is built only the first time it is selected. The
 * getters expose child panels, and the card ones stay null when their tabs were skipped.
 */
package su.obvaza.discountmanager.dialogs.clients;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.ToolBar;

import ru.selnedor.artixadmin.provider.audit.CardAuditLabelProvider;
import ru.selnedor.artixadmin.view.audit.ClientAuditViewPanel;
import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Client;
import ru.selnedor.cashadmin.domain.ClientAudit;

import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.cashserver.security.ParentSecurityKey;
import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.dialogs.cards.DiscountCardDialog;
import su.obvaza.yuki.action.DirectoryRefreshAction;
import su.obvaza.yuki.editors.EditorComposite;
import su.obvaza.yuki.provider.LazyContentProvider;

@ParentSecurityKey
@SecurityKey(title = "Клиенты")
public class ClientEditPanel extends EditorComposite<Client> {

    @SecurityKey(title = "Основные данные", ignore = true)
    private EditorComposite<Client> basicPanel;

    @SecurityKey(title = "Дополнительные данные", ignore = true)
    private EditorComposite<Client> additionalPanel;

    @SecurityKey(title = "Опции", ignore = true)
    private EditorComposite<Client> optionPanel;

    @SecurityKey(title = "Карты", ignore = true)
    private EditorComposite<Client> cardPanel;

    @SecurityKey(title = "Дополнительные карты", ignore = true)
    private EditorComposite<Client> additionalcardPanel;

    @SecurityKey(title = "История изменений", ignore = true)
    private ClientAuditViewPanel clientAuditViewPanel;

    /**
     * Boolean.getBoolean is true only when the system property exists and equals "true", ignoring
     * case, so an unset property keeps the card tabs subject to the parent-dialog check below.
     */
    private Boolean allowRecusiveAccess = Boolean.getBoolean("yuki.client.allow_recursive_access");

    public ClientEditPanel(Composite parent, int style, Client model) {
        super(parent, style, Client.class, model);
    }

    @Override
    public void initialize() {
        GridLayoutFactory.swtDefaults().numColumns(2).applyTo(this);
        // One factory is reused so the tab folder fills and grabs space in both directions.
        GridDataFactory defualtDataFactory = GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true);
        TabFolder tabFolder = new TabFolder(this, SWT.NONE);
        defualtDataFactory.applyTo(tabFolder);

        final TabItem basicItem = new TabItem(tabFolder, SWT.NONE);
        basicItem.setText("Основные данные");
        // Every child panel gets the parent dialog before initialize() runs, and is attached to
        // its tab only after it is fully built.
        basicPanel = new ClientBasicEditPanel(tabFolder, SWT.NONE, getModel());
        basicPanel.setParentDialog(getParentDialog());
        basicPanel.initialize();
        basicItem.setControl(basicPanel);

        final TabItem accountingItem = new TabItem(tabFolder, SWT.NONE);
        accountingItem.setText("Дополнительные данные");
        additionalPanel = new ClientAdditionalEditPanel(tabFolder, SWT.NONE, getModel());
        additionalPanel.setParentDialog(getParentDialog());
        additionalPanel.initialize();
        accountingItem.setControl(additionalPanel);

        final TabItem bindingItem = new TabItem(tabFolder, SWT.NONE);
        bindingItem.setText("Признаки");
        optionPanel = new ClientOptionEditPanel(tabFolder, SWT.NONE, getModel());
        optionPanel.setParentDialog(getParentDialog());
        optionPanel.initialize();
        bindingItem.setControl(optionPanel);

        // With the property false, getParentDialog() must not be null here, because the
        // grandparent is read through it. For example, when the editor is opened from a
        // ClientSelectDialog and the property is unset, the condition is false, no card tabs
        // appear, and getCardPanel() returns null.
        if (allowRecusiveAccess || !(getParentDialog().getParentDialog() instanceof ClientSelectDialog || getParentDialog().getParentDialog() instanceof DiscountCardDialog)) {
            final TabItem cardItem = new TabItem(tabFolder, SWT.NONE);
            cardItem.setText("Карты");
            cardPanel = new ClientCardEditPanel(tabFolder, SWT.NONE, getModel());
            cardPanel.setParentDialog(getParentDialog());
            cardPanel.initialize();
            cardItem.setControl(cardPanel);


            // The additional-cards tab sits inside the card branch, so it needs both cashserver
            // mode and the card condition.
            if (ObvazaAdminContextHolder.isCashserver()) {
                final TabItem addcardItem = new TabItem(tabFolder, SWT.NONE);
                addcardItem.setText("Дополнительные карты");
                additionalcardPanel = new ClientAdditionalCardEditPanel(tabFolder, SWT.NONE, getModel());
                additionalcardPanel.setParentDialog(getParentDialog());
                additionalcardPanel.initialize();
                addcardItem.setControl(additionalcardPanel);
            }
        }

        if (ObvazaAdminContextHolder.isCashserver()) {

            // The history tab starts with no control, and the listener below builds it when the
            // tab is first selected.
            final TabItem clientAuditItem = new TabItem(tabFolder, SWT.NONE);
            clientAuditItem.setText("История изменений");

            tabFolder.addSelectionListener(new SelectionListener() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    // The null check builds the audit panel only once, and later selections of the
                    // tab reuse it.
                    if (e.item == clientAuditItem && clientAuditViewPanel == null) {
                        clientAuditViewPanel = new ClientAuditViewPanel(tabFolder, SWT.NONE, true) {
                            @Override
                            protected void initialize() {
                                // The toolbar is created before super.initialize(), so it is the
                                // first child of the panel.
                                ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
                                toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
                                ToolBarManager toolBarManager = new ToolBarManager(toolBar);
                                toolBarManager.add(new DirectoryRefreshAction<ClientAudit>(ClientAudit.class) {
                                    @Override
                                    public void run() {
                                        ((LazyContentProvider) clientAuditViewPanel.getViewer().getContentProvider()).realRefresh(true);
                                    }
                                });
                                toolBarManager.update(true);

                                super.initialize();
                            }
                        };
                        // Audit rows load lazily and are sorted by their "date" property.
                        LazyContentProvider<ClientAudit> lazyContentProvider = new LazyContentProvider<>(ClientAudit.class, (TableViewer) clientAuditViewPanel.getViewer());
                        lazyContentProvider.setSortProperty("date");
                        clientAuditViewPanel.getViewer().setContentProvider(lazyContentProvider);
                        clientAuditViewPanel.getViewer().setLabelProvider(new CardAuditLabelProvider(clientAuditViewPanel.getColumns()));
                        // A ClientAudit instance from the class resolver acts as the query input,
                        // carrying this client's id.
                        ClientAudit clientAudit = LibActivator.getDefault().getActualClassResolver().getInstance(ClientAudit.class);
                        clientAudit.setIdclientNEW(getModel().getIdClient());
                        // For a client without an id (null or empty, as for a new client), no
                        // input is set and the table stays empty, though the tab still gets its
                        // control.
                        if ((getModel().getIdClient() != null) && !getModel().getIdClient().isEmpty()) {
                            clientAuditViewPanel.setInput(clientAudit);
                        }
                        clientAuditItem.setControl(clientAuditViewPanel);
                    }
                }

                // Default selection, such as pressing Enter on a tab, needs no handling.
                @Override
                public void widgetDefaultSelected(SelectionEvent e) {
                }
            });

        }

    }

    /**
     * Null when the card tabs were not created.
     */
    public EditorComposite<Client> getCardPanel() {
        return cardPanel;
    }

    @Override
    public void initDefault(Client model) {
        // After the inherited defaults are applied, a new client gets sex set to true.
        super.initDefault(model);
        model.setSex(true);
    }

    /**
     * Null unless both the card condition and cashserver mode held in initialize().
     */
    public EditorComposite<Client> getAdditionalcardPanel() {
        return additionalcardPanel;
    }

    public EditorComposite<Client> getBasicPanel() {
        return basicPanel;
    }

}
