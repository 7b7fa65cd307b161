/*
 * Edits a client's additional cards inside the client editor: a toolbar with add, edit and remove
 * actions sits above a table of the client's cards without the client-name column. The table's
 * content provider holds a map from card to a pending action name, and propertyChange keeps that
 * map up to date from directory events. Edit and remove are enabled only while a card is selected.
 * Edit dialogs get their own directory model with this panel as a listener, so saved changes come
 * back through propertyChange. The SecurityKey annotations give titles to the panel, the list and
 * each action.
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
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.PlatformUI;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Additionalcard;
import ru.selnedor.cashadmin.domain.Client;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.providers.AdditionalcardOfClientContentProvider;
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

/**
 * Registered as a child security entry of ClientEditPanel; it listens for card directory events so
 * that it can record pending changes.
 */
@SecurityKey(title = "Клиент (Дополнительные карты)", parent = ClientEditPanel.class)
public class ClientAdditionalCardEditPanel
                                          extends
                                          EditorComposite<Client>
                                          implements
                                          PropertyChangeListener
{

    @SecurityKey(title = "Список карт")
    private DirectoryTableViewPanel<Additionalcard> viewPanel;
    /**
     * Created in initialize(); getCardContentProvider() returns null before that call.
     */
    private AdditionalcardOfClientContentProvider cardOfClientContentProvider;

    @SecurityKey(title = "Добавить карту")
    private TableViewerSelectAction<Additionalcard> addAction;
    @SecurityKey(title = "Редактировать карту")
    private TableViewerEditAction<Additionalcard> editAction;
    @SecurityKey(title = "Удалить карту")
    private TableViewerRemoveAction<Additionalcard> removeAction;

    public ClientAdditionalCardEditPanel(Composite parent, int style,
                                           Client model)
    {
        super(parent, style, Client.class, model);
    }

    public AdditionalcardOfClientContentProvider getCardContentProvider()
    {
        return cardOfClientContentProvider;
    }

    @Override
    public void initialize()
    {
        GridLayoutFactory.swtDefaults().applyTo(this);

        // The add action gets a prototype card, created through the class resolver and already
        // bound to the edited client.
        addAction = new TableViewerSelectAction<Additionalcard>(Additionalcard.class, this);
        Additionalcard card = (Additionalcard) LibActivator.getDefault().getActualClassResolver().getInstance(Additionalcard.class);
        card.setClient((Client) getModel());
        addAction.setModel(card);
        // Accepts a chosen card when it has no client or belongs to this client. Otherwise the
        // user is asked whether to rebind it: for example, a card held by client 5 picked while
        // editing client 7 opens the question, and answering No returns false and rejects the
        // card.
        addAction.setSelectionValidator(new CustomValidateSelection()
        {
            @Override
            public boolean validate(Object obj)
            {
                Additionalcard cardFromBase = (Additionalcard) obj;
                boolean updateCard = true;
                if (cardFromBase.getClient() != null
                    && !cardFromBase.getClient().getIdClient().equals(((Client) ClientAdditionalCardEditPanel.this.getModel()).getIdClient()))
                {
                    updateCard = MessageDialog.openQuestion(Display.getDefault().getActiveShell(),
                                                                             "Перепривязать клиента?",
                                                                             new StringBuilder("К карте №").append(cardFromBase.getAdditionalnumber())
                                                                                                     .append(" уже привязан клиент ")
                                                                                                     .append(cardFromBase.getClient().getName())
                                                                                                     .append(". Поменять привязку?")
                                                                                                     .toString());
                }
                return updateCard;
            }
        });

        // Edit opens the registered card editor in UPDATE mode for the first selected row, chained
        // to this panel's parent dialog when the editor supports it.
        editAction = new TableViewerEditAction<Additionalcard>(Additionalcard.class, this)
        {
            @SuppressWarnings("unchecked")
            @Override
            public void run()
            {
                final Object obj = ((StructuredSelection) ((TableViewer) viewPanel.getViewer()).getSelection()).getFirstElement();
                Dialog dialog = DirectoryEditorFactory.getEditor(Additionalcard.class,
                                                                 PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
                                                                 obj,
                                                                 DialogMode.UPDATE);
                if (dialog instanceof ParentDialog)
                {
                    ((ParentDialog) dialog).setParentDialog(ClientAdditionalCardEditPanel.this.getParentDialog());
                }
                // A model of its own per dialog: cascadeRefresh re-announces the edited card on
                // the shared card directory model as REFRESH_SINGLE_ITEM, and this panel listens
                // to it for the dialog's events.
                @SuppressWarnings("rawtypes")
                DirectoryEditModel model = new DirectoryModel<Additionalcard>(Additionalcard.class)
                {
                    public void cascadeRefresh()
                    {
                        DirectoryModelFactory.getModel(Additionalcard.class).firePropertyChange(DirectoryAction.REFRESH_SINGLE_ITEM, obj, null);
                    }
                };
                model.addPropertyChangeListener(ClientAdditionalCardEditPanel.this);
                ((DirectoryEditDialog<Additionalcard>) dialog).setDirectoryEditModel(model);
                dialog.open();

            };
        };
        // Both actions start disabled because nothing is selected yet; the selection listener
        // below switches them.
        editAction.setEnabled(false);
        removeAction = new TableViewerRemoveAction<Additionalcard>(Additionalcard.class, this);
        removeAction.setEnabled(false);

        // Tool items appear in the order add, edit, remove.
        ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(toolBar);
        ToolBarManager toolBarManager = new ToolBarManager(toolBar);
        toolBarManager.add(addAction);
        toolBarManager.add(editAction);
        toolBarManager.add(removeAction);
        toolBarManager.update(true);

        viewPanel = new AdditionalcardViewPanel(this,SWT.NONE,false,false)

        {
            // Double-clicking a row runs the same edit action as the toolbar button.
            public void addEditByDoubleClick()
            {
                ((TableViewer) getViewer()).addDoubleClickListener(new IDoubleClickListener()
                {
                    @Override
                    public void doubleClick(DoubleClickEvent event)
                    {
                        ClientAdditionalCardEditPanel.this.editAction.run();
                    }
                });

            }

            // Skips the client.name column, since every row belongs to the edited client; the
            // other columns are passed on unchanged.
            @Override
            protected void addColumn(String title, String columnProperty, String sortProperty, Integer width, String hideMenuTitle, boolean editable, CellEditorType cellEditorType, String defaultDisplayValue, IConverter converter)
            {
                if(!StringUtils.equals( columnProperty,"client.name"))
                {
                    super.addColumn(title, columnProperty, sortProperty, width, hideMenuTitle, editable, cellEditorType, defaultDisplayValue, converter);
                }
            }

        };

        // The content provider gets the client and the viewer; its map is what propertyChange
        // updates.
        cardOfClientContentProvider = new AdditionalcardOfClientContentProvider((Client) getModel(),
                                                                                (TableViewer) viewPanel.getViewer());
        ((TableViewer) this.viewPanel.getViewer()).setContentProvider(cardOfClientContentProvider);
        ((TableViewer) viewPanel.getViewer()).setLabelProvider(new PojoTableLabelProvider(viewPanel.getColumns(), false));
        ((TableViewer) this.viewPanel.getViewer()).addSelectionChangedListener(editAction);
        ((TableViewer) this.viewPanel.getViewer()).addSelectionChangedListener(removeAction);
        ((TableViewer) this.viewPanel.getViewer()).addSelectionChangedListener(new ISelectionChangedListener()
        {

            @Override
            public void selectionChanged(SelectionChangedEvent event)
            {
                StructuredSelection selection = (StructuredSelection) event.getSelection();
                if (selection.getFirstElement() instanceof Additionalcard)
                {
                    editAction.setEnabled(true);
                    removeAction.setEnabled(true);
                }
                else
                {
                    editAction.setEnabled(false);
                    removeAction.setEnabled(false);
                }

            }
        });
        // JFace calls inputChanged and refresh even for a null input, so the table is first filled
        // here from what the content provider holds.
        viewPanel.setInput(null);

    }

    /**
     * Selection listeners are removed and this panel is detached from the client directory model
     * before super.dispose(), so the disposed panel gets no further events.
     */
    @Override
    public void dispose()
    {
        ((TableViewer) this.viewPanel.getViewer()).removeSelectionChangedListener(editAction);
        ((TableViewer) this.viewPanel.getViewer()).removeSelectionChangedListener(removeAction);
        ModelActivator.getDefault().getModelProvider()
                                .getDirectoryModel(Client.class)
                                .removePropertyChangeListener(this);
        super.dispose();
    }

    /**
     * Records a pending action per card in the content provider's map, then refreshes the table.
     * ADD of a card marked REMOVE cancels out to NONE, and REMOVE of a card marked ADD just drops
     * the entry, since that card was never saved. Lookups depend on Additionalcard
     * equals/hashCode.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        Map<Additionalcard, String> map = cardOfClientContentProvider.getMap();
        Object newCard = evt.getNewValue();

        if (evt.getPropertyName().equals(DirectoryAction.ADD.toString()))
        {

            // Example: remove card A (A→REMOVE), then add it back: the REMOVE entry is dropped and
            // A→NONE is stored, so nothing is pending for A.
            DirectoryAction action = DirectoryAction.ADD;
            if (map.get(newCard) != null
                    && map.get(newCard).equals(DirectoryAction.REMOVE.toString()))
            {
                map.remove(newCard);
                action = DirectoryAction.NONE;
            }

            map.put((Additionalcard) newCard,action.toString());

        }
        if (evt.getPropertyName().equals(DirectoryAction.UPDATE.toString()))
        {
            Additionalcard changedCard = (Additionalcard) newCard;
            // Removing before put makes the map keep the edited instance as its key, because put
            // on an existing equal key keeps the old key object in common maps such as HashMap.
            map.remove(changedCard);
            map.put((Additionalcard) newCard, DirectoryAction.UPDATE.toString());
        }

        if (evt.getPropertyName().equals(DirectoryAction.REMOVE.toString()))
        {

                // Example: add card B (B→ADD), then remove it: the entry is dropped. A card with
                // no entry or UPDATE becomes REMOVE.
                DirectoryAction action = DirectoryAction.REMOVE;
                if (map.get(newCard) != null
                        && map.get(newCard).equals(DirectoryAction.ADD.toString()))
                {
                    map.remove(newCard);
                }
                else
                {
                    map.put((Additionalcard) newCard, action.toString());
                }

        }
        ((TableViewer) viewPanel.getViewer()).refresh();

    }
}
