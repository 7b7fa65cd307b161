/*
 * Builds the card editor as a tab folder. The basic tab is always present. When
 * ObvazaAdminContextHolder.isCashserver() is true, the folder also gets an additional-cards tab,
 * an optional bonus tab and a change-history tab. The basic and additional-card panels are built
 * at once. The history and bonus panels are created only the first time their tab is selected, by
 * a single selection listener on the folder. setEnabled forwards to the basic panel, and to the
 * bonus panel once it exists. New cards start unblocked through initDefault.
 */
package su.obvaza.discountmanager.dialogs.cards;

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
import ru.selnedor.artixadmin.view.audit.CardAuditViewPanel;
import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Card;
import ru.selnedor.cashadmin.domain.CardAudit;
import ru.selnedor.cashadmin.domain.ICard;

import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.cashserver.security.ParentSecurityKey;
import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanagercore.dao.accounting.AccountingDAO;
import su.obvaza.yuki.action.DirectoryRefreshAction;
import su.obvaza.yuki.editors.EditorComposite;
import su.obvaza.yuki.provider.LazyContentProvider;

@ParentSecurityKey
@SecurityKey(title = "Карты")
public class CardEditPanel extends EditorComposite<Card> {

	@SecurityKey(title = "Основные данные", ignore = true)
	private EditorComposite<Card> basicPanel;
	@SecurityKey(title = "Бонусы", ignore = true)
	private EditorComposite<?> accountingPanel;
	@SecurityKey(title = "История изменений")
	private CardAuditViewPanel cardAuditViewPanel;
	@SecurityKey(title = "Дополнительные карты", ignore = true)
	private EditorComposite<Card> additionalcardPanel;

	/**
	 * Created only when a bonus server is specified; otherwise it stays null.
	 */
	private TabItem accountingItem;

	public CardEditPanel(Composite parent, int style, Card model) {
		super(parent, style, Card.class, model);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initialize() {
		GridLayoutFactory.swtDefaults().numColumns(2).applyTo(this);

		// A single layout-data factory that fills both directions and grabs extra space.
		GridDataFactory defualtDataFactory = GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true);

		final TabFolder tabFolder = new TabFolder(this, SWT.NONE);
		defualtDataFactory.applyTo(tabFolder);

		TabItem basicItem = new TabItem(tabFolder, SWT.NONE);
		basicItem.setText("Базовая");
		basicPanel = new CardBasicEditPanel(tabFolder, SWT.NONE, (Card) getModel());
		// Each child panel here gets the parent dialog before its initialize is called.
		basicPanel.setParentDialog(getParentDialog());
		basicPanel.initialize();
		basicItem.setControl(basicPanel);

		// Outside cash-server mode, only the basic tab exists and no selection listener is
		// installed.
		if (ObvazaAdminContextHolder.isCashserver()) {
			final TabItem addcardItem = new TabItem(tabFolder, SWT.NONE);
			addcardItem.setText("Дополнительные карты");
			additionalcardPanel = new CardAdditionalCardEditPanel(tabFolder, SWT.NONE, (Card) getModel());
			additionalcardPanel.setParentDialog(getParentDialog());
			additionalcardPanel.initialize();
			addcardItem.setControl(additionalcardPanel);

			// The bonus tab header is added only when the accounting DAO reports a bonus server;
			// its content is built later.
			AccountingDAO accountingDAO = Activator.getDefault().getBeanByClass(AccountingDAO.class);
			if (accountingDAO.isBonusServerSpecified()) {
				accountingItem = new TabItem(tabFolder, SWT.NONE);
				accountingItem.setText("Бонусы");
			}
			final TabItem cardAuditItem = new TabItem(tabFolder, SWT.NONE);
			cardAuditItem.setText("История изменений");

			// the audit and bonus tabs are built lazily on first selection
			tabFolder.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// The null check makes the history panel a one-time build, so selecting the
					// tab again reuses the existing panel.
					if (e.item == cardAuditItem && cardAuditViewPanel == null) {
						cardAuditViewPanel = new CardAuditViewPanel(tabFolder, SWT.NONE, false) {

							@Override
							protected void initialize() {
								ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
								toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
								ToolBarManager toolBarManager = new ToolBarManager(toolBar);
								// The refresh button calls realRefresh(true) on the lazy provider
								// instead of the inherited refresh behavior.
								toolBarManager.add(new DirectoryRefreshAction<CardAudit>(CardAudit.class) {

									@Override
									public void run() {
										((LazyContentProvider) ((TableViewer) CardEditPanel.this.cardAuditViewPanel.getViewer())
												.getContentProvider()).realRefresh(true);
									}
								});
								toolBarManager.update(true);

								// The toolbar is created before super.initialize(), so it is the
								// panel's first child and is laid out above what the superclass
								// adds.
								super.initialize();
							}
						};
						LazyContentProvider<CardAudit> lazyContentProvider = new LazyContentProvider<CardAudit>(
								CardAudit.class, cardAuditViewPanel.getViewer());
						// Audit rows are sorted by their date property.
						lazyContentProvider.setSortProperty("date");
						cardAuditViewPanel.getViewer().setContentProvider(lazyContentProvider);
						cardAuditViewPanel.getViewer().setLabelProvider(
								new CardAuditLabelProvider(cardAuditViewPanel.getColumns()));
						// A CardAudit template carrying this card's id is used as the viewer
						// input.
						CardAudit cardAudit = LibActivator.getDefault().getActualClassResolver()
								.getInstance(CardAudit.class);
						cardAudit.setIdcardNEW(((Card) getModel()).getIdCard());
						// A card whose id is null or empty gets no input, so its history tab stays
						// empty.
						if (((Card) getModel()).getIdCard() != null && !((Card) getModel()).getIdCard().isEmpty()) {
							cardAuditViewPanel.setInput(cardAudit);
						}
						cardAuditItem.setControl(cardAuditViewPanel);
					} else if (e.item == accountingItem && accountingPanel == null) {
						// The bonus panel is built the same way as the other tabs, but only on the
						// first selection of its tab.
						ICard model = (ICard) getModel();
						accountingPanel = new CardAccountingEditPanel(tabFolder, SWT.NONE, Card.class,
								model);
						accountingPanel.setParentDialog(getParentDialog());
						accountingPanel.initialize();
						// Values are bound after initialize() creates the controls. The panel then
						// copies the basic panel's enabled state, which setEnabled below keeps in
						// step afterwards.
						accountingPanel.bindValues();
						accountingPanel.setEnabled(basicPanel.getEnabled());
						accountingItem.setControl(accountingPanel);
						
						// update and applyRights run after the panel has been attached to its tab.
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

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// The basic panel and, once built, the bonus panel follow this call.
		basicPanel.setEnabled(enabled);
		// The additional-cards panel is not affected by this call.
		if (accountingPanel != null) {
			accountingPanel.setEnabled(enabled);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initDefault(Card model) {
		// New cards default to not blocked before the superclass applies its own defaults.
		model.setBlocked(Boolean.FALSE);
		super.initDefault(model);
	}

	/**
	 * Null unless the cash-server branch of initialize has run.
	 */
	public EditorComposite<Card> getAdditionalcardPanel() {
		return additionalcardPanel;
	}

}
