/*
 * Applies one set of property values, chosen in a dialog, to every card in the current selection.
 * After the dialog closes with OK, a background thread walks the selection, writes each value
 * through the matching bean setter, saves the card and reports the result to a multi-line message
 * window. The window's abort button sets a flag shared with that thread. The connection id is read
 * on the calling thread and set again inside the worker before any model access. When the loop
 * ends, the directory is refreshed and a final summary line is shown.
 */
package su.obvaza.discountmanager.handlers.cards;

import java.beans.PropertyDescriptor;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.domain.Card;

import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.dialogs.cards.MassChangeForCardDialog;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.discountmanager.utils.InfoMessageFactory;
import su.obvaza.discountmanager.utils.MultiLineDialogOperations;
import su.obvaza.discountmanager.utils.MultiLineMessages;
import su.obvaza.yuki.action.SecurityActionImpl;
import su.obvaza.yuki.model.directory.DirectoryEditModel;
import su.obvaza.yuki.model.directory.DirectoryModelFactory;

public class MassCardChangeAction extends SecurityActionImpl<Card> {
	
	public MassCardChangeAction() {
		super(Card.class, false);
	}

	private static final Logger log = LoggerFactory.getLogger(MassCardChangeAction.class);
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#getImageDescriptor()
	 */
	@Override
	public ImageDescriptor getImageDescriptor() {
		return ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/cards_mass.png"); 
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#getToolTipText()
	 */
	@Override
	public String getToolTipText() {
		return "Множественные изменения";
	}
	
	public String getText() {
		return "Множественные изменения";
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		
		MassChangeForCardDialog dlg = new MassChangeForCardDialog();
		if (dlg.open() == Dialog.OK) {
			Activator.getDefault().setLoadCursor(true);
			
	        /**
	         * Выборка выделенных карт.
	         */
	        ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection();
	        
	        if (selection instanceof StructuredSelection) {
		        final StructuredSelection strucSelection = (StructuredSelection) selection;

				// Shared between the abort callback, which may run on another thread, and the
				// worker, which checks it before each card.
				final AtomicBoolean abortCommand = new AtomicBoolean(false); 

				// Операции для диалога вывода сообщений при множ изменении.
				MultiLineDialogOperations cardMessageOperations = new MultiLineDialogOperations() {
					@Override
					public void abortOperation() {
						abortCommand.set(true);
					}
				};
	
				// Вытаскиваем мапу с изменяемыми полями.
				final Map<String, Object> changedProperties = dlg.getMap();
				
				// создаем диалог для сообщений при изменении.
				final MultiLineMessages messages = InfoMessageFactory.multiLineInfoMessage(cardMessageOperations);
				// Captured here so that the worker thread can restore the same connection in its
				// first step.
				final String connectionId = ObvazaAdminContextHolder.getConnectionId();
				Thread changeCardsThread = new Thread("CardChangedThread") {
		
					@Override
					public void run() {
						ObvazaAdminContextHolder.setConnectionId(connectionId);
						
						// Наличие ошибок в процессе операций
						boolean errorExist = false;
						
						DirectoryEditModel<Card> directoryModel = DirectoryModelFactory.getModel(Card.class);
						Iterator<Card> iterator = strucSelection.iterator();
						
						Card card;
						while (iterator.hasNext()) {
							card = iterator.next();
							try {
								// Abort is checked once per card, so a card that is already being
								// changed still finishes its update first.
								if (!abortCommand.get()){
									// Изменения
									for (String property : changedProperties.keySet()) {
										// Each map key is a bean property name; PropertyDescriptor
										// resolves it to the getter and setter of that name, for
										// example key "x" to getX/setX, and fails when no such
										// pair exists.
										PropertyDescriptor pd = new PropertyDescriptor(property, card.getClass());
										// The map value is passed to the setter as is; a wrong
										// type, a missing setter or a failed update throws, is
										// caught below, and the card is reported as not updated
										// while the loop goes on with the next one.
										pd.getWriteMethod().invoke(card, changedProperties.get(property));
									}
									// сохраняем обновление
									directoryModel.update(card);
									messages.addMessage("Карта №: " + card.getNumber() + " успешно обновлена");
								} else {
									break;
								}
							} catch (Exception e) {
								log.error(e.getMessage(), e);
								errorExist = true;
								messages.addMessage("Карта с номером " + card.getNumber() + " не обновлена: " + e.getMessage());
							}
						}
						
						// обновляем справочник
						directoryModel.doRefresh();
						
						// The summary depends only on whether some card failed; an abort with no
						// failures is still reported as finished without errors.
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
				
				// The cursor is cleared as soon as the worker starts, so it covers only the setup
				// on the calling thread, not the updates themselves.
				Activator.getDefault().setLoadCursor(false);
			}
		}
	}
}
