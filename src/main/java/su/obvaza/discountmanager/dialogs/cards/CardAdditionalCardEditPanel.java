/*
 * Builds the tab that lists a card's additional cards and lets the user add, edit and remove them
 * from a toolbar. initialize creates the three actions, the toolbar and the table, then ties the
 * table's selection to the edit and remove buttons. Edit dialogs report back through
 * propertyChange. It turns each ADD, UPDATE or REMOVE event into an entry in the content
 * provider's map, keyed by card and holding a pending action name, and then refreshes the table.
 */
package su.obvaza.discountmanager.dialogs.cards;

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
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.PlatformUI;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Additionalcard;
import ru.selnedor.cashadmin.domain.Card;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.providers.AdditionalcardOfCardContentProvider;
import su.obvaza.discountmanager.views.AdditionalcardViewPanel;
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

@SecurityKey(title = "Карты (Дополнительные карты)", parent = CardEditPanel.class)
public class CardAdditionalCardEditPanel extends EditorComposite<Card> implements PropertyChangeListener {

	@SecurityKey(title = "Список карт")
	private DirectoryTableViewPanel<Additionalcard> viewPanel;

	/**
	 * Owns the map of pending per-card actions that propertyChange edits; it is created in
	 * initialize, so it is null before that call.
	 */
	private AdditionalcardOfCardContentProvider cardOfClientContentProvider;

	@SecurityKey(title = "Добавить карту")
	private TableViewerSelectAction<Additionalcard> addAction;
	@SecurityKey(title = "Редактировать карту")
	private TableViewerEditAction<Additionalcard> editAction;
	@SecurityKey(title = "Удалить карту")
	private TableViewerRemoveAction<Additionalcard> removeAction;

	public CardAdditionalCardEditPanel(Composite parent, int style, Card model) {
		super(parent, style, Card.class, model);
	}

	public AdditionalcardOfCardContentProvider getCardContentProvider() {
		return cardOfClientContentProvider;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initialize() {
		GridLayoutFactory.swtDefaults().applyTo(this);

		// The template model given to the add action already points at this panel's card.
		addAction = new TableViewerSelectAction<Additionalcard>(Additionalcard.class, CardAdditionalCardEditPanel.this);
		final Additionalcard card = LibActivator.getDefault().getActualClassResolver()
				.getInstance(Additionalcard.class);
		card.setCard((Card) getModel());
		addAction.setModel(card);

		// Runs for each picked card. A card with no linked number, or one already linked to this
		// card's number, is accepted at once. A card linked to another number, say 100 while this
		// card is 200, is accepted only if the user agrees to relink it in a question dialog.
		addAction.setSelectionValidator(new CustomValidateSelection() {

			@Override
			public boolean validate(Object obj) {
				Additionalcard cardFromBase = ((Additionalcard) obj);
				boolean updateCard = true;
				if (cardFromBase.getCardnumber() != null) {
					if (!cardFromBase.getCardnumber().equals(((Card) CardAdditionalCardEditPanel.this.getModel()).getNumber())) {
						updateCard = MessageDialog.openQuestion(Display.getDefault().getActiveShell(),
								"Перепривязать карту?", "К карте №" + cardFromBase.getAdditionalnumber()
										+ " уже привязана карта " + cardFromBase.getCardnumber() + ". Поменять привязку?");
					}
				}
				return updateCard;
			}
		});

		// Overrides run to open the update dialog for the first selected row. The dialog gets a
		// fresh model that has this panel as a listener, so the dialog's events reach
		// propertyChange.
		editAction = new TableViewerEditAction<Additionalcard>(Additionalcard.class, CardAdditionalCardEditPanel.this) {

			@Override
			public void run() {
				StructuredSelection selection = ((StructuredSelection) ((TableViewer) viewPanel.getViewer())
						.getSelection());
				final Object obj = selection.getFirstElement();
				Dialog dialog = DirectoryEditorFactory.getEditor(Additionalcard.class, PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow(), obj, DialogMode.UPDATE);
				// Only dialogs that implement ParentDialog are told about the surrounding dialog;
				// other dialog types skip this step.
				if (dialog instanceof ParentDialog) {
					((ParentDialog) dialog).setParentDialog(CardAdditionalCardEditPanel.this.getParentDialog());
				}
				DirectoryEditModel<Additionalcard> model = new DirectoryModel<Additionalcard>(Additionalcard.class) {

					// After an edit, the shared Additionalcard model fires REFRESH_SINGLE_ITEM for
					// the edited object so its other listeners can redraw that row.
					public void cascadeRefresh() {
						DirectoryModelFactory.getModel(Additionalcard.class).firePropertyChange(DirectoryAction.REFRESH_SINGLE_ITEM,
								obj, null);
					}
				};
				model.addPropertyChangeListener(CardAdditionalCardEditPanel.this);
				((DirectoryEditDialog) dialog).setDirectoryEditModel(model);
				dialog.open();
			}
		};
		// Edit and remove start disabled because nothing is selected yet; the selection listener
		// below enables them.
		editAction.setEnabled(false);
		removeAction = new TableViewerRemoveAction<Additionalcard>(Additionalcard.class, CardAdditionalCardEditPanel.this);
		removeAction.setEnabled(false);

		ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(toolBar);

		ToolBarManager toolBarManager = new ToolBarManager(toolBar);
		toolBarManager.add(addAction);
		toolBarManager.add(editAction);
		toolBarManager.add(removeAction);
		// update(true) forces the toolbar to create items for the three actions just added.
		toolBarManager.update(true);

		// Double-clicking a row runs the same edit action as the toolbar button.
		viewPanel = new AdditionalcardViewPanel(this, SWT.NONE, false, false) {

			public void addEditByDoubleClick() {
				((TableViewer) getViewer()).addDoubleClickListener(new IDoubleClickListener() {
					@Override
					public void doubleClick(DoubleClickEvent event) {
						CardAdditionalCardEditPanel.this.editAction.run();
					}
				});

			};

			// the card number column is hidden: all listed cards belong to this card
			@Override
			protected void addColumn(String title, String columnProperty, String sortProperty, Integer width,
					String hideMenuTitle, boolean editable, CellEditorType cellEditorType, String defaultDisplayValue,
					IConverter converter) {
				// StringUtils.equals accepts a null property, and such a column is added as a
				// normal one.
				if (!StringUtils.equals(columnProperty, "cardnumber")) {
					super.addColumn(title, columnProperty, sortProperty, width, hideMenuTitle, editable, cellEditorType,
							defaultDisplayValue, converter);
				}
			}

		};
		// The provider is given this card and the viewer directly, and it must exist before
		// propertyChange can read its map.
		cardOfClientContentProvider = new AdditionalcardOfCardContentProvider((Card) getModel(), viewPanel.getViewer());
		viewPanel.getViewer().setContentProvider(cardOfClientContentProvider);
		// Labels are built from the panel's column list as it stands once the panel has been
		// constructed.
		PojoTableLabelProvider labelProvider = new PojoTableLabelProvider(viewPanel.getColumns(), false);
		viewPanel.getViewer().setLabelProvider(labelProvider);

		viewPanel.getViewer().addSelectionChangedListener(editAction);
		viewPanel.getViewer().addSelectionChangedListener(removeAction);
		// Both buttons are enabled only when the first selected element is an Additionalcard; an
		// empty selection yields null and disables both.
		viewPanel.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				StructuredSelection selection = ((StructuredSelection) event.getSelection());
				if (selection.getFirstElement() instanceof Additionalcard) {
					editAction.setEnabled(true);
					removeAction.setEnabled(true);
				} else {
					editAction.setEnabled(false);
					removeAction.setEnabled(false);
				}
			}
		});
		// The input is null; the content provider already received the card in its constructor.
		viewPanel.setInput(null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		// Detaches both actions from the viewer, and this panel from the Card directory model's
		// listeners, before the widget is disposed.
		viewPanel.getViewer().removeSelectionChangedListener(editAction);
		viewPanel.getViewer().removeSelectionChangedListener(removeAction);
		ModelActivator.getDefault().getModelProvider().getDirectoryModel(Card.class).removePropertyChangeListener(this);
		super.dispose();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Merges each event into the map so that opposite steps cancel. ADD then REMOVE leaves no
		// entry. REMOVE then ADD leaves NONE.
		Map<Additionalcard, String> list = cardOfClientContentProvider.getMap();

		Object newCard = evt.getNewValue();
		// If the card is marked REMOVE, it is re-added as NONE. Otherwise it is marked ADD, which
		// replaces any UPDATE mark.
		if (evt.getPropertyName().equals(DirectoryAction.ADD.toString())) {
			DirectoryAction action = DirectoryAction.ADD;
			if (list.get(newCard) != null) {
				if (list.get(newCard).equals(DirectoryAction.REMOVE.toString())) {
					list.remove(newCard);
					action = DirectoryAction.NONE;
				}
			}
			list.put((Additionalcard) newCard, action.toString());
		}
		// An update always overwrites the mark with UPDATE, even for a card marked ADD. Removing
		// the key first makes the new object the stored key, since HashMap and TreeMap keep the
		// existing key on put.
		if (evt.getPropertyName().equals(DirectoryAction.UPDATE.toString())) {
			Additionalcard changedCard = (Additionalcard) newCard;
			list.remove(changedCard);
			list.put((Additionalcard) newCard, DirectoryAction.UPDATE.toString());
		}
		// A card still marked ADD is dropped from the map entirely. Any other card, including one
		// marked UPDATE, is marked REMOVE.
		if (evt.getPropertyName().equals(DirectoryAction.REMOVE.toString())) {
			DirectoryAction action = DirectoryAction.REMOVE;
			if (list.get(newCard) != null && list.get(newCard).equals(DirectoryAction.ADD.toString())) {
				list.remove(newCard);
			} else {
				list.put((Additionalcard) newCard, action.toString());
			}
		}
		// The table is refreshed after every event, including events whose name matches none of
		// the three actions.
		viewPanel.getViewer().refresh();
	}
}
