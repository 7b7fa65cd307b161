/*
 * Deletes the cards in the current structured selection after one general confirmation. Cards
 * without a client are deleted at once, while a card bound to a client goes through its own
 * dialog, whose answer can also settle all later client-bound cards or stop the loop. The flags
 * ask, delete and cancel carry that answer from one card to the next and are reset at the start of
 * each run. Once the loop ends, the card directory model is refreshed. A query failure is logged
 * and shown to the user, and it ends the loop early.
 */
package su.obvaza.discountmanager.handlers.cards;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.domain.Card;
import ru.selnedor.cashadmin.excep.ExecuteQueryException;

import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.yuki.action.DirectoryRemoveAction;
import su.obvaza.yuki.model.ModelActivator;

public class DeleteCardAction extends DirectoryRemoveAction<Card> {
	
	public DeleteCardAction() {
		super(Card.class);
	}
	
	private static final Logger log = LoggerFactory.getLogger(DeleteCardAction.class);   
	
	/**
	 * While ask is true, each client-bound card gets its own dialog; after a "to all" answer it
	 * becomes false and delete alone decides the fate of the remaining client-bound cards.
	 */
	private boolean ask;
	private boolean delete;
	private boolean cancel;
	
	@Override
	public void run() {
		ask = true;
		delete = false;
		cancel = false;
		
		// Проверка выделенного объекта.
		ISelection selection = window.getSelectionService().getSelection();
		log.trace("selection {}", selection);
		
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			try {
				if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Требуется подтверждение", "Удалить выбранные карты?")) {
					for (Object obj : structuredSelection.toList()) {
						// Only confirmClientedCard sets cancel; breaking here leaves later cards
						// untouched, but cards already deleted stay deleted.
						if (cancel) {
							break;
						}
						Card card = (Card) obj;
						if (card.getClient() != null) {
							if (ask) {
								confirmClientedCard(card);
							} else {
								if (delete) {
									delete(card);
								}
							}
						} else {
							delete(card);
						}
					}
				}
				
				// The refresh also runs when the user declines the first confirmation or cancels
				// partway, so the list always matches what was actually deleted.
				ModelActivator.getDefault().getModelProvider().getDirectoryModel(getClazz()).doRefresh();
			} catch (ExecuteQueryException e) {
				log.error(e.getMessage(), e);
				ErrorMessageFactory.exceptionMessage(e);
			}
		}
	}

	/**
	 * Выдает подтверждение на удаление клиентской карты. 
	 * @param card
	 * @throws ExecuteQueryException 
	 */
	private void confirmClientedCard(Card card) throws ExecuteQueryException {
		ConfirmDialog messageBox = new ConfirmDialog(Display.getCurrent().getActiveShell(), "Внимание!", null, 
				new StringBuilder("Карта с номером ").append(card.getNumber()).append(" привязана к клиенту ").append(card.getClient().getName()).append(". Удалить?").toString(), 
				MessageDialog.NONE, new String[0], 1);
		int rc = messageBox.open();
		// YES deletes only this card, CANCEL stops the loop, YES_TO_ALL deletes this card and
		// every later client-bound card without asking, and NO_TO_ALL keeps this one and the later
		// ones; any other return code skips this card and keeps asking.
		switch (rc) {
		case IDialogConstants.YES_ID:
			delete(card);
			break;

		case IDialogConstants.CANCEL_ID:
			cancel = true;
			break;
		case IDialogConstants.YES_TO_ALL_ID:
			delete(card);
			ask = false;
			delete = true;
			break;
		case IDialogConstants.NO_TO_ALL_ID:
			ask = false;
			delete = false;
			break;
		}
	}
	
	/**
	 * The delete goes through the shared card directory model, and its ExecuteQueryException
	 * propagates up to the catch in run.
	 */
	private void delete(Card card) throws ExecuteQueryException {
		ModelActivator.getDefault().getModelProvider().getDirectoryModel(Card.class).delete(card);
	}
}
