/*
 * Shows the cards linked to one client in a table with add, edit and remove toolbar actions, and
 * records link changes as pending instead of saving them at once. initialize builds the actions,
 * the toolbar and a card table whose rows come from a CardOfClientContentProvider built around the
 * client model. That provider's map from card to action name is the shared state. propertyChange
 * receives directory events, for example from the model that the edit action registers this panel
 * with, folds each ADD, UPDATE or REMOVE into the map and refreshes the table. The saving dialog
 * later reads the map through getCardContentProvider, which returns null until initialize has run.
 */
package su.obvaza.discountmanager.dialogs.clients;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.PlatformUI;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Card;
import ru.selnedor.cashadmin.domain.Client;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.providers.CardOfClientContentProvider;
import su.obvaza.discountmanager.views.CardViewPanel;
import su.obvaza.yuki.action.TableViewerEditAction;
import su.obvaza.yuki.action.TableViewerRemoveAction;
import su.obvaza.yuki.action.TableViewerSelectAction;
import su.obvaza.yuki.editors.CustomValidateSelection;
import su.obvaza.yuki.editors.DialogMode;
import su.obvaza.yuki.editors.DirectoryEditDialog;
import su.obvaza.yuki.editors.DirectoryEditorFactory;
import su.obvaza.yuki.editors.EditorComposite;
import su.obvaza.yuki.editors.ParentDialog;
import su.obvaza.yuki.model.ModelActivator;
import su.obvaza.yuki.model.directory.DirectoryAction;
import su.obvaza.yuki.model.directory.DirectoryEditModel;
import su.obvaza.yuki.model.directory.DirectoryModel;
import su.obvaza.yuki.model.directory.DirectoryModelFactory;
import su.obvaza.yuki.provider.PojoTableLabelProvider;
import su.obvaza.yuki.view.CellEditorType;
import su.obvaza.yuki.view.DirectoryTableViewPanel;

@SecurityKey(title = "Клиент (Карты)", parent = ClientEditPanel.class)
public class ClientCardEditPanel extends EditorComposite<Client>
		implements PropertyChangeListener {

	@SecurityKey(title = "Список карт")
	private DirectoryTableViewPanel<Card> viewPanel;
	/**
	 * Created in initialize. Its map of pending card changes is written by propertyChange and read
	 * by the dialog that saves the client.
	 */
	private CardOfClientContentProvider cardOfClientContentProvider;

	@SecurityKey(title = "Добавить карту")
	private TableViewerSelectAction<Card> addAction;
	@SecurityKey(title = "Редактировать карту")
	private TableViewerEditAction<Card> editAction;
	@SecurityKey(title = "Удалить карту")
	private TableViewerRemoveAction<Card> removeAction;
	
	public ClientCardEditPanel(Composite parent, int style, Client model) {
		super(parent, style, Client.class, model);
	}

	public CardOfClientContentProvider getCardContentProvider() {
		return cardOfClientContentProvider;
	}
	
	@Override
	public void initialize() {

		GridLayoutFactory.swtDefaults().applyTo(this);

		addAction = new TableViewerSelectAction<Card>(Card.class, this);
		// The template card given to the add action is created through the class resolver and
		// already has the edited client set.
		Card card = (Card)LibActivator.getDefault().getActualClassResolver().getInstance(Card.class);
		card.setClient((Client)getModel());
		addAction.setModel(card);
		addAction.setSelectionValidator(new CustomValidateSelection() {

			@Override
			public boolean validate(Object obj) {
				Card card = (Card)obj;
				boolean updateCard = true;
				// A prompt appears only when the chosen card is linked to a different client,
				// compared by id. A card with no client, or one already on this client, is
				// accepted without asking. Answering no returns false and rejects the selection.
				if (card.getClient() != null && !card.getClient().getIdClient()
						.equals(((Client) ClientCardEditPanel.this.getModel()).getIdClient()))
					updateCard = MessageDialog.openQuestion(
							Display.getDefault().getActiveShell(),
							"Перепривязать клиента?",
							"К карте №" + card.getNumber() +
							" уже привязан клиент " +
							card.getClient().getName() +
							". Поменять привязку?");	
				return updateCard;
			}
			
		});
		
		editAction = new TableViewerEditAction<Card>(Card.class, this) {

			@Override
			public void run() {
				// Edits the first selected element. The selection listener below enables this
				// action only when that element is a Card.
				Object obj = ((StructuredSelection) ClientCardEditPanel.this.viewPanel.getViewer()
						.getSelection()).getFirstElement();
				Dialog dialog = DirectoryEditorFactory.getEditor(Card.class,
						PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow(), obj,
						DialogMode.UPDATE);
				if (dialog instanceof ParentDialog)
					((ParentDialog) dialog)
							.setParentDialog(ClientCardEditPanel.this.getParentDialog());
				// A new directory model is made for each dialog, and this panel listens to it so
				// that its events reach propertyChange. Its cascadeRefresh only asks the shared
				// Card directory model to redraw the edited card.
				DirectoryEditModel<Card> model = new DirectoryModel<Card>(
						Card.class) {
					@Override
					public void cascadeRefresh() {
						DirectoryModelFactory
								.getModel(Card.class)
								.firePropertyChange(
										DirectoryAction.REFRESH_SINGLE_ITEM,
										obj, null);
					}
				};
				model.addPropertyChangeListener(ClientCardEditPanel.this);
				((DirectoryEditDialog) dialog).setDirectoryEditModel(model);
				dialog.open();
			}
		};
		// Edit and remove start disabled because nothing is selected yet.
		editAction.setEnabled(false);
		removeAction = new TableViewerRemoveAction<Card>(Card.class, this);
		removeAction.setEnabled(false);
		ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(toolBar);
		ToolBarManager toolBarManager = new ToolBarManager(toolBar);
		toolBarManager.add(addAction);
		toolBarManager.add(editAction);
		toolBarManager.add(removeAction);
		toolBarManager.update(true);

		viewPanel = new CardViewPanel(this, SWT.NONE, false, false, false){

			@Override
			public void addEditByDoubleClick() {
				// A double-click runs the same edit action as the toolbar button, so both paths
				// open the same dialog.
				getViewer().addDoubleClickListener(new IDoubleClickListener() {

					@Override
					public void doubleClick(DoubleClickEvent event) {
						ClientCardEditPanel.this.editAction.run();
					}
				});
			}
			@Override
            protected void addColumn(String title, String columnProperty,
                    String sortProperty, Integer width, String hideMenuTitle,
                    boolean editable, CellEditorType cellEditorType, String defaultDisplayValue, IConverter converter) {
			    // Drops only the client name column, since every row here belongs to the same
			    // client. All other columns are passed on unchanged.
			    if (!StringUtils.equals(columnProperty, "client.name")){
			        super.addColumn(title, columnProperty, sortProperty, width, hideMenuTitle, editable, cellEditorType, defaultDisplayValue, converter);
			    }
			}			
		};
		cardOfClientContentProvider = new
				CardOfClientContentProvider((Client)getModel(),viewPanel.getViewer());
		viewPanel.getViewer().setContentProvider(cardOfClientContentProvider);
		// This must come after the view panel is constructed, because the label provider is built
		// from the columns that panel has already created.
		viewPanel.getViewer().setLabelProvider(new PojoTableLabelProvider(viewPanel.getColumns()));
		
		viewPanel.getViewer().addSelectionChangedListener(editAction);
		viewPanel.getViewer().addSelectionChangedListener(removeAction);
		viewPanel.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				StructuredSelection sel = (StructuredSelection)event.getSelection();
				// An empty selection or a non-card element disables both actions. This keeps the
				// edit and remove code from running without a card.
				if (sel.getFirstElement() instanceof Card){
					editAction.setEnabled(true);
					removeAction.setEnabled(true);
				}
				else{
					editAction.setEnabled(false);
					removeAction.setEnabled(false);					
				}
			}
		});
		viewPanel.setInput(null);
	}	

	@Override
	public void dispose() {
		viewPanel.getViewer().removeSelectionChangedListener(editAction);
		viewPanel.getViewer().removeSelectionChangedListener(removeAction);
		ModelActivator
		.getDefault()
		.getModelProvider()
		.getDirectoryModel(Client.class).removePropertyChangeListener(ClientCardEditPanel.this);
		super.dispose();
	}

	// Слушаем изменения визуальных списков
	// добавляем в кард провайдер список изменений
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Keeps at most one pending action per card. For example, adding new card A gives {A:ADD},
		// and then removing A gives {}. Removing existing card B gives {B:REMOVE}, and adding B
		// back gives {B:NONE}, which the save step skips.
		Map<Card,String> map = cardOfClientContentProvider.getMap();
		Object newCard = evt.getNewValue();
		if (evt.getPropertyName().equals(DirectoryAction.ADD.toString())) {
			DirectoryAction action = DirectoryAction.ADD;
			// A card that was removed earlier in this session and is now added back cancels out,
			// so it is marked NONE rather than ADD.
			if (map.get(newCard) != null)
				if (map.get(newCard)
						.equals(DirectoryAction.REMOVE.toString())) {
					map.remove(newCard);
					action = DirectoryAction.NONE;
				}
			map.put((Card) newCard, action.toString());
		}
		if (evt.getPropertyName().equals(DirectoryAction.UPDATE.toString())) {
			Card changedCard = (Card)evt.getNewValue();
			// Removing before putting makes the stored key the event's card object even in a map
			// that keeps the first equal key on put, such as HashMap.
			map.remove(changedCard);
			map.put((Card) newCard, DirectoryAction.UPDATE.toString());
		}
		if (evt.getPropertyName().equals(DirectoryAction.REMOVE.toString())) {
			DirectoryAction action = DirectoryAction.REMOVE;
			// Removing a card whose add is still pending drops the entry, so the card is never
			// linked. Any other earlier state, such as UPDATE, NONE or none at all, becomes
			// REMOVE.
			if (map.get(newCard) != null && map.get(newCard)
						.equals(DirectoryAction.ADD.toString())) {
				map.remove(newCard);					
			} else {
				map.put((Card) newCard, action.toString());
			}
		}
		viewPanel.getViewer().refresh();
	}

}
