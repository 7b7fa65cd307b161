/*
 * Shows a card's bonus balance, card status and transaction tree from the accounting server, with
 * toolbar actions to refresh, add, subtract or cancel bonus transactions and to change the card
 * status. initialize asks the server whether the card exists, builds the SecondTabBonusComposite
 * and the actions, and wires tree selection to the cancel action. It then calls updateBonusPanel,
 * which every successful operation calls again to reread balance and status. Each server result
 * passes through checkAccountingResult, which shows an error dialog on failure. If setup throws, a
 * message panel listing the connection parameters is shown in place of the controls.
 */
package su.obvaza.discountmanager.dialogs.cards;

import java.math.BigDecimal;
import java.util.UUID;

import org.apache.commons.beanutils.PropertyUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

import ru.selnedor.cashadmin.domain.ICard;

import su.obvaza.accounting.domain.Asset;
import su.obvaza.accounting.domain.AssetGroup;
import su.obvaza.accounting.domain.AssetTransactionStatus;
import su.obvaza.accounting.domain.CardStatus;
import su.obvaza.accounting.domain.TransactionStatus;
import su.obvaza.accounting.rpc.logic.LocationNotFound;
import su.obvaza.cashserver.security.SecurityAction;
import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.dialogs.accounting.AccountingDialog;
import su.obvaza.discountmanager.handlers.cards.ChangeCardStatusAction;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.discountmanager.utils.ItemsText;
import su.obvaza.discountmanagercore.dao.accounting.AccountingDAO;
import su.obvaza.discountmanagercore.holders.PropertiesHolder;
import su.obvaza.discountmanagercore.model.accounting.Accounting;
import su.obvaza.discountmanagercore.model.accounting.AccountingResult;
import su.obvaza.yuki.editors.EditorComposite;
import su.obvaza.yuki.model.ModelActivator;

@SecurityKey(title= "Бонусы")
public class CardAccountingEditPanel extends EditorComposite<ICard> {

	private static final String SERVER_IS_NOT_AVALIABLE_1 = "Не удалось получить доступ до бонусного сервера,\n проверьте настройки в программе и настройки сети";
	private static final String SERVER_IS_NOT_AVALIABLE_2 = "Неожиданно пропала связь до бонусного сервера,\n пожалуйста, проверьте доступность сети";
	private static final Logger log = LoggerFactory.getLogger(CardAccountingEditPanel.class);
	@SecurityKey(title = "Обновить")
	private IAction refreshAction;
	@SecurityKey(title = "Начислить бонусы")
	private AddAssetAction addAction;
	@SecurityKey(title = "Списать бонусы")
	private SubAssetAction subAction;
	@SecurityKey(title = "Отменить")
	private CancelAssetAction cancelAction;
	@SecurityKey(title = "Изменить статус карты")
	private IAction changeCardStatusAction;
	@SecurityKey(title = "Таблица")
	private SecondTabBonusComposite secondTabBonus;
	/**
	 * Stays null until createDummyComposite runs, and so keeps the message panel from being built
	 * twice.
	 */
	@SecurityKey(title = "Пенель сервер не найден")
	private Composite locationNotFoundComposite = null;
	
	public CardAccountingEditPanel(Composite parent, int style, Class clazz, ICard model) { 
		super(parent, style, clazz, model);
	}

	@Override
	public void initialize() {
		GridLayoutFactory.swtDefaults().numColumns(1).applyTo(this);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(this);

		// With a null model only the layout is applied, so the tab and every action stay null.
		if (getModel() != null) {

			try {
				// Runs before any widget is created, so a failure here skips the whole toolbar and
				// tree and lands in the catch blocks below.
				AccountingResult resultCardExist = Activator.getDefault()
						.getBeanByClass(AccountingDAO.class).cardExists(getModel().getNumber());
					
					secondTabBonus = new SecondTabBonusComposite(this, SWT.FILL);
					
					refreshAction = new RefreshBonusAction();
					addAction = new AddAssetAction();
					subAction = new SubAssetAction();
					cancelAction = new CancelAssetAction();	
				   // Sets the status on the accounting server first, and only on success writes
				   // the converted status into the card's cardstatus property and saves it through
				   // the directory model, so the local card is unchanged when the server refuses.
				   // Any exception shows an error dialog instead.
				   changeCardStatusAction = new ChangeCardStatusAction() {
	
						@Override
						public void runAction() {
							try {
								log.trace("begin change card status [accounting]");
								AccountingResult result = Activator.getDefault()
										.getBeanByClass(AccountingDAO.class)
										.setCardStatus(getModel().getNumber(),
												getCardStatus());
								
								log.trace("end change card status [accounting]");
								if (checkAccountingResult(result)) {
									log.trace("begin change card status [db]");
									ICard card = getModel();
									PropertyUtils.setProperty(card,
											"cardstatus", cardStatusConvert(getCardStatus()));
									ModelActivator.getDefault()
											.getModelProvider()
											.getDirectoryModel(getClazz())
											.update(card);
									log.trace("end change card status [db]");
								}
	
							} catch (Exception e) {
								log.error(e.getMessage(), e);
								ErrorMessageFactory.generalErrorMessage("Ошибка",
										"Не удалось изменить статус карты.",
										e.getMessage());
							}
							// Runs after success, refusal or exception alike, so the labels always
							// reflect the server's current state.
							updateBonusPanel();
						}
				   };
				   
				// Only the status action starts enabled here; activateControls later decides
				// refresh, add and subtract, and cancel waits for a tree selection.
				changeCardStatusAction.setEnabled(true);
				refreshAction.setEnabled(false);
				subAction.setEnabled(false);
				cancelAction.setEnabled(false);
				subAction.setEnabled(false);
	
				secondTabBonus.setToolBarActions(new IAction[] { refreshAction,
						addAction, subAction, cancelAction, changeCardStatusAction });
						
				// Cancel is enabled only when its security flag allows it and the first selected
				// element is an Asset whose last status is not CANCELLED. Selecting an
				// AssetTransactionStatus disables it, and any other selection, including an empty
				// one, leaves it as it was.
				secondTabBonus.getAccountingTreeViewer().addSelectionChangedListener(new ISelectionChangedListener() {
					
					@Override
					public void selectionChanged(SelectionChangedEvent event) {
	
						if (cancelAction != null && cancelAction.isSecurityEnabled()) {
							if (((StructuredSelection) event.getSelection()).getFirstElement() instanceof Asset) {
								Asset asset = (Asset) (((StructuredSelection) event.getSelection()).getFirstElement());
	
								if (asset != null) {
									if (asset.getLastStatus() == TransactionStatus.CANCELLED) {
										cancelAction.setEnabled(false);
									} else {
										cancelAction.setEnabled(true);
									}
								} else {
									cancelAction.setEnabled(false);
								}
							} else if (((StructuredSelection) event.getSelection()).getFirstElement() instanceof AssetTransactionStatus) {
								cancelAction.setEnabled(false);
							}
						}
					}
				});
				
				secondTabBonus.setBalanceText("Баланс: 0");
				// The tree takes the card number as its input, and the refresh at the end of
				// updateBonusPanel reloads it.
				secondTabBonus.getAccountingTreeViewer().setInput(getModel().getNumber());
	
				// If the server does not know the card, refresh, add, subtract and the tree are
				// disabled while the status action stays usable.
				activateControls(resultCardExist.isSuccess());
				
				updateBonusPanel();
			} catch (LocationNotFound e1) {
				log.error(e1.getMessage());
				createDummyComposite(this, "Не удалось получить доступ до бонусного сервера,\n проверьте настройки в программе и настройки сети");
			} catch (RuntimeException e) {
				log.error(e.getMessage(), e);		
				createDummyComposite(this, "Неожиданно пропала связь до бонусного сервера,\n пожалуйста, проверьте доступность сети");
			}
		}			
			
	}

	/**
	 * Used after setup, when an update or an action meets LocationNotFound, where a dialog
	 * replaces the message panel.
	 */
	private void showLocationNotFoundExceptionMessage(Exception e) {
		ErrorMessageFactory.generalErrorMessage("Сервер недоступен",
				"Неожиданно пропала связь до бонусного сервера,\n пожалуйста, проверьте доступность сети",
				e.getMessage());
	}

	/**
	 * Starts from fallback texts so the labels are overwritten even on failure. LocationNotFound
	 * also opens a dialog, while other exceptions are only logged. The balance text is assigned
	 * last, so if the status call fails the label still reads unknown even though the balance was
	 * fetched. Needs the tab built by initialize.
	 */
	protected void updateBonusPanel() {
		String cardStatus = "";
		String stringBalance = "Баланс: неизвестно";
		try {
			AccountingDAO accountingDAO = Activator.getDefault().getBeanByClass(AccountingDAO.class);
			Long balance = 0L;
			
			balance = accountingDAO.balance(getModel().getNumber()).getBalance();
			
			CardStatus cardStatusInner = accountingDAO
						.getCardStatus(getModel().getNumber());
			// A null status leaves the status label empty; otherwise ItemsText supplies the
			// display text for the status value.
			if (cardStatusInner != null)
				cardStatus = "Статус карты: "
						+ ItemsText.accountingCardStatusItem
								.get(cardStatusInner);

			// Balance arrives in hundredths and is shown with two decimals, e.g. 12345 becomes
			// "Баланс:123.45". BigDecimal is used here, as on the error path.
			stringBalance = "Баланс:"+ String.format("%.2f", new BigDecimal(balance).movePointLeft(2));

		} catch (LocationNotFound e) {
			showLocationNotFoundExceptionMessage(e);
			log.warn("{}", e.getMessage());
		} catch (Exception e) {
			log.warn("{}", e.getMessage());
		} 
		secondTabBonus.setBalanceText(stringBalance);
		secondTabBonus.setStatusText(cardStatus);
		// Clears the tab's content before the tree refresh so the tree is rebuilt from the server
		// rather than showing stale rows.
		secondTabBonus.disposeContent();
		secondTabBonus.getAccountingTreeViewer().refresh();
	}

	/**
	 * Only rereads balance, status and tree; it changes nothing on the server.
	 */
	private class RefreshBonusAction extends Action {
		public RefreshBonusAction() {
			super("Обновить", ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/refresh.png"));
		}

		@Override
		public void run() {
			updateBonusPanel();
		}
	}

	/**
	 * Opens the accounting dialog with false as its flag and, on OK, posts a credit for the card.
	 */
	private class AddAssetAction extends Action {
		public AddAssetAction() {
			super("&Добавить бонус",
					ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/add.png"));
		}

		@Override
		public void run() {
			AccountingDialog dialog = new AccountingDialog("Добавление бонуса", false);
			if (dialog.open() == Window.OK) {
				try {
					AccountingDAO accountingDAO = Activator.getDefault()
							.getBeanByClass(AccountingDAO.class);
					// A new random session id is made for each credit, and the same id is reused
					// below to attach the reason on older servers.
					String sessionId = UUID.randomUUID().toString();
					Accounting model = dialog.getActualModel();
					AssetGroup assetGroup = getAssetGroup(model);
					// longValue drops any fractional part of the entered amount. The asset group
					// is null unless the dialog marked a restriction.
					if (checkAccountingResult(accountingDAO.add(sessionId,
							getModel().getNumber(), model.getAmount().longValue(),
							getSource(), model.getReason(), assetGroup))) {
						// Reached only after a successful credit. A failed reason call shows its
						// own dialog but still lets the panel refresh, and 0 is passed as the
						// status index.
						if (isOldVersion()) {
							checkAccountingResult(accountingDAO
							.setTransactionReason(sessionId, 0, model.getReason()));
						}
						updateBonusPanel();
					}
				} catch (LocationNotFound e) {
					showLocationNotFoundExceptionMessage(e);
					log.error(e.getMessage() ,e);
				}

			}
		}

	}
	
	/**
	 * The same configured source value is sent with every add, subtract and cancel.
	 */
	private String getSource() {
		return PropertiesHolder.INSTANCE.getAccountingProperty("source");
	}

	/**
	 * Disposes the tab before the superclass so its resources are released while the panel still
	 * exists; a null tab, as with a null model, is skipped.
	 */
	@Override
	public void dispose() {
		if (secondTabBonus != null) {
			secondTabBonus.dispose();
		}
		super.dispose();
	}

	/**
	 * Same flow as adding, with its own random session id, but calls sub to debit the card.
	 */
	private class SubAssetAction extends Action {
		public SubAssetAction() {
			super("&Списать бонус",
					ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/clear.png"));
		}

		@Override
		public void run() {
			AccountingDialog dialog = new AccountingDialog("Списание бонуса", false);
			if (dialog.open() == Window.OK) {
			
				try {
					AccountingDAO accountingDAO = Activator.getDefault()
							.getBeanByClass(AccountingDAO.class);
					String sessionId = UUID.randomUUID().toString();
					
					Accounting model = dialog.getActualModel();
					AssetGroup assetGroup = getAssetGroup(model);
					
					if (checkAccountingResult(accountingDAO.sub(sessionId,
							getModel().getNumber(), model.getAmount().longValue(),
							getSource(), model.getReason(), assetGroup)) ) {
					if (isOldVersion()) {
						checkAccountingResult(accountingDAO
						.setTransactionReason(sessionId, 0, model.getReason()));
					}
					updateBonusPanel();
				}
				} catch (LocationNotFound e) {
					showLocationNotFoundExceptionMessage(e);
					log.error(e.getMessage(), e);
				}			
			}
		}
	}
	
	/**
	 * Carries its own security flag, true by default, which the selection listener checks before
	 * it ever enables this action.
	 */
	private class CancelAssetAction extends Action implements SecurityAction {
		private boolean securityEnabled = true;
		public CancelAssetAction() {
			super("&Отменить бонус",
					ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/delete.png"));
		}
		@Override
		public void run() {
			// Acts only when the first selected element is an Asset; any other selection makes run
			// do nothing.
			Object selectedElement = (((StructuredSelection) secondTabBonus.getAccountingTreeViewer().getSelection()).getFirstElement());
			if (selectedElement instanceof Asset) {
				Asset asset = (Asset)selectedElement;
				AccountingDialog dialog = new AccountingDialog("Отменить бонус", true);
				if (dialog.open() == Window.OK) {
					try {
						AccountingDAO accountingDAO = Activator.getDefault().getBeanByClass(AccountingDAO.class);
						Accounting model = dialog.getActualModel();
						// Cancels by the asset's existing session id and current status rather
						// than a new id.
						if (checkAccountingResult(Activator.getDefault().getBeanByClass(AccountingDAO.class).
																	  cancel(asset.getSessionId(), 
																	  asset.getStatus(),
																	  getSource(), 
																	  model.getReason()
																	  ))) { 
							if (isOldVersion()) {
								// On older servers the reason is attached at an index equal to the
								// asset's status count, for example 2 for an asset holding two
								// statuses, where add and subtract pass 0.
								checkAccountingResult(
									accountingDAO.setTransactionReason(asset.getSessionId(), 
									asset.getTransactionStatuses().size(),
									model.getReason()));
								}
							updateBonusPanel();
						}
					} catch (LocationNotFound e) {
						showLocationNotFoundExceptionMessage(e);
						log.error(e.getMessage(), e);
					}
				}			
			}
		}
		@Override
		public boolean isSecurityEnabled() {
			return securityEnabled;
		}
		@Override
		public void setSecurityEnabled(boolean securityEnabled) {
			this.securityEnabled = securityEnabled;			
		}
	}

	/**
	 * Returns the card as given, so edits are made on the same object.
	 */
	@Override
	protected ICard getActualModel(ICard model) {
		return model;
	}

	/**
	 * A null result shows an access error and returns false. A failed result without a session id
	 * shows only its description, while one with a session id adds the id and the balance moved
	 * two places left, so 5000 becomes 50.00. Success shows nothing and returns true.
	 */
	private boolean checkAccountingResult(AccountingResult accountingResult) {
		if (accountingResult == null) {
			ErrorMessageFactory.generalErrorMessage("Ошибка доступа",
					"Сервер некорректно ответил на запрос. Попробуйте повторить запрос.");
			log.warn("Operation didn't execute on accounting server, may be operation didn't support on your version of accounting server");
			return false;
		} else if (!accountingResult.isSuccess()) {
			log.debug("{}", accountingResult);
			String errorMessage = null;
			if (accountingResult.getSessionId() == null) 
				errorMessage = accountingResult.getDescription();
			else {
				BigDecimal balance = new BigDecimal(accountingResult.getBalance());
				balance = balance.movePointLeft(2);
				errorMessage = new StringBuilder("ID транзакции: ")
				.append(accountingResult.getSessionId()).append("; Баланс: ")
				.append(balance).append("; Описание: ")
				.append(accountingResult.getDescription()).toString();
			}	
			ErrorMessageFactory.generalErrorMessage("Ошибка на бонусном сервере", "Операция не удалась.",
					errorMessage);
		}
		return accountingResult.isSuccess();
	}

	/**
	 * All these actions and the tab are created together in initialize, so the null check on
	 * addAction covers them all. Cancel and status actions are left alone.
	 */
	private void activateControls(boolean activate) {
		if (addAction != null) {
				refreshAction.setEnabled(activate);
				addAction.setEnabled(activate);
				subAction.setEnabled(activate);
				secondTabBonus.getAccountingTreeViewer().getTree().setEnabled(activate);
		}
	}


	/**
	 * Built once as a child of this panel. The connection parameters are joined one per line, each
	 * prefixed with a space, so host and port become " host\n port".
	 */
	private void createDummyComposite(Composite parent, String message) {
		if (locationNotFoundComposite == null) {
			locationNotFoundComposite = new Composite(this, SWT.FILL);
			locationNotFoundComposite.setLayout(new RowLayout(SWT.VERTICAL));
			Label labelWarinng = new Label(locationNotFoundComposite, SWT.WRAP | SWT.SHADOW_IN);
			labelWarinng.setText(message);
			labelWarinng.setFont(SWTResourceManager.getFont("Tahoma", 12, SWT.BOLD));
			labelWarinng.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_CYAN));
			Label labelParameters = new Label(locationNotFoundComposite, SWT.WRAP | SWT.SHADOW_IN);
			AccountingDAO accountingDAO = Activator.getDefault().getBeanByClass(AccountingDAO.class);
			labelParameters.setText(String.format("Указанные параметры: \n%s", StringUtils.collectionToDelimitedString(accountingDAO.getConnectParameters(), "\n", " ", "")));
		}
	}

	/**
	 * Returns null unless the dialog marked a restriction. Otherwise it copies group id and dates,
	 * and a null weight becomes 0.
	 */
	private AssetGroup getAssetGroup(Accounting model) {
		AssetGroup assetGroup = null;
		if (model.isRestriction()) {
			assetGroup = new AssetGroup();
			assetGroup.setGroupId(model.getGroupId());
			assetGroup.setBegin(model.getBeginDate());
			assetGroup.setEnd(model.getEndDate());
			assetGroup.setWeight(model.getWeight() == null? 0 : model.getWeight().intValue());
		}
		return assetGroup;
	}

	/**
	 * Server versions below 277 count as old, so 276 gives true and 277 gives false.
	 */
	private boolean isOldVersion() {
		if (Activator.getDefault().getAccountingVersion() < 277L) {
			return true;
		} else {
			return false;	
		}
		
	}
}
