/*
 * Builds the certificate editor as a tab folder. The "Базовая" tab always gets a
 * CertificateBasicEditPanel. In a cash-server context it also adds a "Бонусы" tab when the
 * accounting DAO reports a bonus server. The CardAccountingEditPanel for that tab is built only on
 * the first selection of the tab and then kept. setEnabled forwards to whichever sub-panels exist,
 * and initDefault zeroes the input mask before the superclass defaults run.
 */
package su.obvaza.discountmanager.dialogs.cards;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import ru.selnedor.cashadmin.domain.Certificate;
import ru.selnedor.cashadmin.domain.ICard;

import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanagercore.dao.accounting.AccountingDAO;
import su.obvaza.yuki.editors.EditorComposite;

@SecurityKey (title = "Сертификат")
public class CertificateEditPanel extends EditorComposite<Certificate> {

    @SecurityKey (title = "Основные данные", ignore = true)
    private EditorComposite<Certificate> basicPanel;
    
    @SecurityKey (title = "Бонусы", ignore = true)
    private EditorComposite<?> accountingPanel;
    
    // Stays null unless the context is a cash server and a bonus server is specified, so the
    // selection listener's identity check can only match a real bonus tab.
    private TabItem accountingItem;

    public CertificateEditPanel(Composite parent, int style, Certificate model) {
        super(parent, style, Certificate.class, model);
    }

    @Override
    public void initialize() {
        GridLayoutFactory.swtDefaults().numColumns(2).applyTo(this);
        // One shared layout-data factory that fills both directions and grabs spare space; it is
        // applied to the tab folder only.
        GridDataFactory defualtDataFactory = GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL)
                .grab(true, true);
        TabFolder tabFolder = new TabFolder(this, SWT.NONE);

        defualtDataFactory.applyTo(tabFolder);
        TabItem basicItem = new TabItem(tabFolder, SWT.NONE);
        basicItem.setText("Базовая");
        
        // The basic panel is built eagerly on the same model object, and it gets the parent dialog
        // before initialize runs.
        basicPanel = new CertificateBasicEditPanel(tabFolder, SWT.NONE, getModel());
        basicPanel.setParentDialog(getParentDialog());
        basicPanel.initialize();
        basicItem.setControl(basicPanel);

        if (ObvazaAdminContextHolder.isCashserver()) {
            // The DAO is fetched from the plug-in activator by class, and only in the cash-server
            // branch.
            AccountingDAO accountingDAO = Activator.getDefault().getBeanByClass(AccountingDAO.class);

            if (accountingDAO.isBonusServerSpecified()) {
                accountingItem = new TabItem(tabFolder, SWT.NONE);
                accountingItem.setText("Бонусы");
            }

            // the accounting panel is created lazily on first selection of its tab
            tabFolder.addSelectionListener(new SelectionListener() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    // Checking both conditions builds the accounting panel at most once; later
                    // selections of the tab only switch to the existing control.
                    if (e.item == accountingItem && accountingPanel == null) {
                        ICard model = getModel();
                        accountingPanel = new CardAccountingEditPanel(tabFolder, SWT.NONE, Certificate.class, model);
                        accountingPanel.setParentDialog(getParentDialog());
                        accountingPanel.initialize();
                        // Unlike the basic panel, this one is bound here explicitly, right after
                        // initialize and before it is attached to the tab.
                        accountingPanel.bindValues();
                        // Copies the basic panel's enabled state, so a read-only editor also
                        // yields a read-only bonus tab even though it was built after setEnabled
                        // was called.
                        accountingPanel.setEnabled(basicPanel.getEnabled());
                        accountingItem.setControl(accountingPanel);

                        // The refresh and the rights check run only after the panel is set as the
                        // tab's control.
                        accountingPanel.update();
                        accountingPanel.applyRights();

                    }
                }

                @Override
                public void widgetDefaultSelected(SelectionEvent e) {
                }
            });
        }
    }

    // The basic panel and, once built, the accounting panel are switched. The call is not passed
    // to super.
    @Override
    public void setEnabled(boolean enabled) {
        basicPanel.setEnabled(enabled);
        if (accountingPanel != null) {
            accountingPanel.setEnabled(enabled);
        }
    }
    
    @Override
    public void initDefault(Certificate model) {
        // The mask is forced to 0 before super.initDefault, so any value the superclass assigns
        // afterwards takes precedence.
        model.setInputmask(0);
        super.initDefault(model);
    }
}
