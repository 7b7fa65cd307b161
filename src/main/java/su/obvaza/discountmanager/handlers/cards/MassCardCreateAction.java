/*
 * Creates a batch of cards from one template card and a number range, both taken from a dialog.
 * After OK, a background thread steps through the range, deep-clones the template for each number,
 * gives the clone that number and saves it, reporting each result to a multi-line message window.
 * The window's abort button sets a flag shared with the worker. The selection is only checked for
 * being structured, and its contents are not used. Afterwards the directory is refreshed and a
 * summary line shows whether any creation failed.
 */
package su.obvaza.discountmanager.handlers.cards;

import com.rits.cloning.Cloner;

import java.beans.PropertyChangeSupport;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.domain.Card;
import ru.selnedor.cashadmin.domain.CardRange;

import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.dialogs.cards.MassCreateForCardDialog;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.discountmanager.utils.InfoMessageFactory;
import su.obvaza.discountmanager.utils.MultiLineDialogOperations;
import su.obvaza.discountmanager.utils.MultiLineMessages;
import su.obvaza.yuki.model.directory.DirectoryEditModel;
import su.obvaza.yuki.model.directory.DirectoryModelFactory;

public class MassCardCreateAction extends Action {

	private static final Logger log = LoggerFactory.getLogger(MassCardCreateAction.class); 

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#getImageDescriptor()
	 */
	@Override
	public ImageDescriptor getImageDescriptor() {
		return ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/cards_mass_create.png");
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#getText()
	 */
	@Override
	public String getText() {
		return "Множественное создание";
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#getToolTipText()
	 */
	@Override
	public String getToolTipText() {
		return "Множественное создание";
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		
		MassCreateForCardDialog dlg = new MassCreateForCardDialog();
		
		if (dlg.open() == Dialog.OK) {
			final Card cardModel = dlg.getCardModel();
			final CardRange cardRange = dlg.getCardRangeModel();
			
			Activator.getDefault().setLoadCursor(true);
			
	        /**
	         * Выборка выделенных карт.
	         */
	        ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection();
	        
	        if (selection instanceof StructuredSelection) {

				// Set by the message window's abort callback and read by the worker before each
				// number.
				final AtomicBoolean abortCommand = new AtomicBoolean(false); 

				// Операции для диалога вывода сообщений при множественном создании.
				MultiLineDialogOperations cardMessageOperations = new MultiLineDialogOperations() {
					@Override
					public void abortOperation() {
						abortCommand.set(true);
					}
				};
	
				final MultiLineMessages messages = InfoMessageFactory.multiLineInfoMessage(cardMessageOperations);
				final String connectionId = ObvazaAdminContextHolder.getConnectionId();
				Thread changeCardsThread = new Thread("CardChangedThread") {
		
					@Override
					public void run() {
						// The connection id read on the calling thread is set again here, before
						// the worker touches the model.
						ObvazaAdminContextHolder.setConnectionId(connectionId);
						
						// Наличие ошибок в процессе операций
						boolean errorExist = false;
						
						DirectoryEditModel<Card> directoryModel = DirectoryModelFactory.getModel(Card.class);

						// Without a range nothing is created, but the refresh and the "no errors"
						// summary still follow.
						if (cardRange != null) {
							int begin = cardRange.getBegin();
							int end = cardRange.getEnd();
							int step = cardRange.getStep();
							
							// Both ends of the range are inclusive; for example begin 10, end 20
							// and step 5 give numbers 10, 15 and 20.
							for (int i = begin; i <= end; i+=step) {
								String cardNumber = cardRange.getGeneratedNumber(i);
								try {
									if (!abortCommand.get()){
										// Each number gets a fresh deep clone, so the saved cards
										// share no mutable state with the template;
										// PropertyChangeSupport objects are shared by reference
										// instead of being copied.
										Cloner cloner = new Cloner();
										cloner.dontCloneInstanceOf(PropertyChangeSupport.class);
										Card newCard = cloner.deepClone(cardModel);
										// The number is the only field that differs from the
										// template.
										newCard.setNumber(cardNumber);
										directoryModel.save(newCard);
										messages.addMessage("Карта №: " + newCard.getNumber() + " успешно создана");
									} else {
										break;
									}
								} catch (Exception e) {
									// A failure for one number is logged and reported, and the
									// loop then moves on to the next number.
									log.error(e.getMessage(), e);
									errorExist = true;
									messages.addMessage("Карта с номером " + cardNumber + " не создана: " + e.getMessage());
								}
							}
						}
						
						// обновляем справочник
						directoryModel.doRefresh();
						
						String endMessages;
						
						if (errorExist) {
							endMessages = "Операция завершена с ошибками";
						} else {
							endMessages = "Операция завершена без ошибок";
						}
						
						messages.lastMessage(endMessages);
					}
				};
				changeCardsThread.start();
				
				// The cursor is cleared right after the worker starts, not when creation finishes.
				Activator.getDefault().setLoadCursor(false);
	        }
		}
	}
}
