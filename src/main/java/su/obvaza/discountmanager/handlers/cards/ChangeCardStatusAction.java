/*
 * Supplies a drop-down action that applies a chosen card status to the cards selected in the
 * workbench window. Opening the drop-down builds one menu entry per modern status except
 * WITHDRAWAL, and picking one stores that status and calls runAction. runAction starts a thread
 * that sends the status through the AccountingDAO bean card by card, updates each successful card
 * in the directory model, and writes one line per card to a multi-line message dialog whose abort
 * stops the loop.
 */
package su.obvaza.discountmanager.handlers.cards;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.beanutils.PropertyUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Card;

import su.obvaza.accounting.domain.CardStatus;
import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.discountmanager.utils.InfoMessageFactory;
import su.obvaza.discountmanager.utils.ItemsText;
import su.obvaza.discountmanager.utils.MultiLineDialogOperations;
import su.obvaza.discountmanager.utils.MultiLineMessages;
import su.obvaza.discountmanagercore.dao.accounting.AccountingDAO;
import su.obvaza.discountmanagercore.model.accounting.AccountingResult;
import su.obvaza.yuki.model.ModelActivator;

public class ChangeCardStatusAction extends Action implements IMenuCreator, ISelectionChangedListener {

	/**
	 * Status picked from the drop-down; null until a menu entry has run, and read by runAction
	 * when it starts.
	 */
	private CardStatus currentCardStatus = null;
	private static final Logger log = LoggerFactory.getLogger(ChangeCardStatusAction.class);

	private Menu cardStatusList;

	/**
	 * Window captured when the action is constructed; runAction reads the selection from this
	 * window's selection service.
	 */
	private IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

	@Override
	public void dispose() {
		if (cardStatusList != null) {
			cardStatusList.dispose();
			cardStatusList = null;
		}
	}

	/**
	 * Maps a card status to the integer written into the card's cardstatus property. Several
	 * statuses share a value: ACTIVE and EARN_PAY both give 1, PAY_ONLY gives 3, and a status not
	 * listed falls through to 2.
	 */
	protected int cardStatusConvert(CardStatus cardStatus) {
		switch (cardStatus) {
		case ACTIVE:
			return 1;
		case BLOCKED:
			return 2;
		case ANONYMOUS_CARD:
			return 0;
		case EARN_PAY:
			return 1;
		case NO_OPERATION:
			return 2;
		case EARN_ONLY:
			return 0;
		case PAY_ONLY:
			return 3;
		}
		return 2;
	}

	@Override
	public Menu getMenu(Menu parent) {
		// No menu is built when the drop-down is hosted in a parent menu; only the control variant
		// below supplies the status list.
		return null;
	}

	@Override
	public Menu getMenu(Control parent) {
		// The previous menu is disposed on each call, so only one status menu exists at a time.
		if (cardStatusList != null) {
			cardStatusList.dispose();
		}
		cardStatusList = new Menu(parent);
		for (CardStatus cardStatus : CardStatus.getModern()) {
			if (cardStatus != CardStatus.WITHDRAWAL) {

				// Each entry's run records its own status in currentCardStatus before calling
				// runAction, which is how runAction learns which status was chosen.
				addActionToMenu(cardStatusList, new SetCardStatusAction(cardStatus) {
					@Override
					public void run() {
						currentCardStatus = getCardStatusInner();
						runAction();
					}

				});
			}
		}
		return cardStatusList;
	}

	protected void addActionToMenu(Menu parent, Action action) {
		ActionContributionItem item = new ActionContributionItem(action);
		item.fill(parent, -1);
	}

	public ChangeCardStatusAction() {
		super("Card status", IAction.AS_DROP_DOWN_MENU);
		setId("rcp.setCardStatusAction");
		setText("");
		setToolTipText("Установить статус");
		setText("Установить статус");
		setImageDescriptor(ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/cards.png"));
		setMenuCreator(this);
	}

	public CardStatus getCardStatus() {
		return currentCardStatus;
	}

	/*
	 * Выставляем допустимость действия в зависимости от выбранного элемента в
	 * дереве
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		if (event.getSelection() instanceof IStructuredSelection) {
			setEnabled(((IStructuredSelection) event.getSelection()).size() > 0);
		} else {
			setEnabled(false);
		}
	}

	@Override
	public String getToolTipText() {
		return "Установить статус для выделенных карт";
	}

	public void runAction() {
		Activator.getDefault().setLoadCursor(true);

		final ISelection selection = window.getSelectionService().getSelection();

		if (selection instanceof StructuredSelection) {

			final IStructuredSelection strucSelection = (IStructuredSelection) selection;

			// Set from the dialog's abort; the worker checks it before each card, so a card
			// already in progress still completes.
			final AtomicBoolean abortCommand = new AtomicBoolean(false);
			MultiLineDialogOperations cardMessageOperations = new MultiLineDialogOperations() {
				@Override
				public void abortOperation() {
					abortCommand.set(true);
				}
			};

			final MultiLineMessages messages = InfoMessageFactory.multiLineInfoMessage(cardMessageOperations);

			// The connection id and target status are read here on the calling thread and captured
			// as finals, and the worker sets the connection id again before any DAO call.
			final String connectionId = ObvazaAdminContextHolder.getConnectionId();
			final CardStatus targetStatus = getCardStatus();

			Thread changeCardsStatusThread = new Thread("setCardStatusThread") {
				@Override
				public void run() {
					ObvazaAdminContextHolder.setConnectionId(connectionId);

					Class cardClazz = LibActivator.getDefault().getActualClassResolver().getActual(Card.class);
					try {
						boolean errorExist = false;
						// Selection elements are taken as Card objects; a ClassCastException here,
						// or any failure in the DAO or property update, ends the loop through the
						// catch below, leaving earlier cards already changed.
						for (Iterator<Card> iterator = strucSelection.iterator(); iterator.hasNext() && !abortCommand.get();) {
							Card discountCard = iterator.next();
							AccountingResult result = Activator.getDefault().getBeanByClass(AccountingDAO.class).setCardStatus(discountCard.getNumber(), targetStatus);
							log.debug("{}", result);
							if (result.isSuccess()) {
								// The local card is updated only after the service reports
								// success; a failed card keeps its old status but still gets a
								// message line and marks the run as having errors.
								PropertyUtils.setProperty(discountCard, "cardstatus", cardStatusConvert(targetStatus));
								ModelActivator.getDefault().getModelProvider().getDirectoryModel(cardClazz).doUpdate(discountCard);
							} else {
								errorExist = true;
							}
							messages.addMessage("Карта №: " + discountCard.getNumber() + " => " + result.getDescription());
						}
						messages.lastMessage(errorExist ? "Операция завершена с ошибками" : "Операция завершена без ошибок");
					} catch (Exception e) {
						log.error(e.getMessage(), e);
						messages.lastMessage("Операция завершена с ошибками:" + e.getMessage());
					}

				}
			};

			changeCardsStatusThread.start();
		}

		// Resets the cursor as soon as the thread starts, while the cards are still being
		// processed, or at once when there is no structured selection.
		Activator.getDefault().setLoadCursor(false);

	}

	private class SetCardStatusAction extends Action {
		private CardStatus cardStatusInner;

		@Override
		public String getText() {
			// The label comes from the accounting status text map, or a fixed unknown label when
			// no status is set.
			if (cardStatusInner != null) {
				return ItemsText.accountingCardStatusItem.get(cardStatusInner);
			} else {
				return "неизвестно";
			}
		}

		public SetCardStatusAction(CardStatus cardStatusInner) {
			super();
			this.cardStatusInner = cardStatusInner;
		}

		public CardStatus getCardStatusInner() {
			return cardStatusInner;
		}
	}
}
