/*
 * A dialog for creating, copying or editing a client. Its body is a ClientEditPanel, and its
 * post-save step writes out what that panel's sub-panels collected. getEditPanel creates the
 * panel, first loading the client's additional info record when the preference and cash-server
 * mode allow it. doAfterSave later casts the same panel to reach the basic, card and
 * additional-card sub-panels, so it depends on getEditPanel having run. After the client is saved,
 * doAfterSave updates or creates the ClientAdditionalInfo record. It then turns each pending card
 * link change into a card whose client field is set or cleared, and hands those cards to the
 * directory model.
 */
package su.obvaza.discountmanager.dialogs.clients;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.domain.Additionalcard;
import ru.selnedor.cashadmin.domain.Card;
import ru.selnedor.cashadmin.domain.Client;
import ru.selnedor.cashadmin.domain.ClientAdditionalInfo;
import ru.selnedor.cashadmin.domain.ClientServerV144;
import ru.selnedor.cashadmin.excep.ExecuteQueryException;

import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.discountmanager.Activator;
import su.obvaza.yuki.editors.DialogMode;
import su.obvaza.yuki.editors.DirectoryEditDialog;
import su.obvaza.yuki.editors.EditorComposite;
import su.obvaza.yuki.model.ModelActivator;
import su.obvaza.yuki.model.directory.DirectoryAction;
import su.obvaza.yuki.model.directory.DirectoryEditModel;

public class ClientDialog extends DirectoryEditDialog<Client> {

    private static final Logger log = LoggerFactory.getLogger(ClientDialog.class);

    private EditorComposite<Client> panel;

    public ClientDialog(Shell parentShell, Client model, DialogMode dialogMode) {
        super(parentShell, model, dialogMode);
    }

    @Override
    protected Control createContents(Composite parent) {
        Control control = super.createContents(parent);
        super.setTitle("Редактирование клиента", "Добавление клиента");
        super.setMessage("Редактирование клиента", "Добавление клиента", 1);
        return control;
    }

    @Override
    protected EditorComposite<Client> getEditPanel(Composite parent, Client model) {
        boolean useClientAdditionalInfo = Activator.getDefault().getPreferenceStore()
                .getBoolean("CLIENT_ADDITIONAL_INFO_INSTEAD_TEXT");
        // The additional info record is loaded only for an existing client of the ClientServerV144
        // type, outside CREATE mode, when the preference is on and the connection is a cash
        // server. In every other case the panel opens with the model as given.
        if (useClientAdditionalInfo && ObvazaAdminContextHolder.isCashserver() && model != null
                && model.getIdClient() != null && ClientServerV144.class.isAssignableFrom(model.getClass())
                && getDialogMode() != DialogMode.CREATE) {
            DirectoryEditModel<ClientAdditionalInfo> clientAdditionalInfoDirectoryModel = ModelActivator.getDefault()
                    .getModelProvider().getDirectoryModel(ClientAdditionalInfo.class);
            ((ClientServerV144) model).setClientAdditionalInfo((ClientAdditionalInfo) clientAdditionalInfoDirectoryModel
                    .getById(model.getIdClient()));
        }
        panel = new ClientEditPanel(parent, SWT.NONE, model);
        panel.setParentDialog(this);
        panel.initialize();
        return panel;
    }

    @Override
    public boolean close() {
        // Disposing the panel lets its sub-panels remove their listeners before the dialog closes.
        panel.dispose();
        return super.close();
    }

    @Override
    protected void doAfterSave(Client domain, DialogMode mode) {
        super.doAfterSave(domain, mode);

        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        boolean useClientAdditionalInfo = store
                .getBoolean("CLIENT_ADDITIONAL_INFO_INSTEAD_TEXT");
        // The checks here match getEditPanel, with two differences. They require a non-empty id,
        // which the saved client now has, and they do not check the mode, so a newly created
        // client is included.
        if (useClientAdditionalInfo && ObvazaAdminContextHolder.isCashserver()
                && domain != null && StringUtils.isNotEmpty(domain.getIdClient())
                && ClientServerV144.class.isAssignableFrom(domain.getClass())) {
            ClientServerV144 clientServerV144 = (ClientServerV144) domain;
            DirectoryEditModel<ClientAdditionalInfo> clientAdditionalInfoDirectoryModel = ModelActivator.getDefault()
                    .getModelProvider().getDirectoryModel(ClientAdditionalInfo.class);
            // A copy must not share the original client's record. Clearing it here lets the
            // creation step below build a fresh record with the copy's id and text.
            if (mode == DialogMode.COPY) {
                clientServerV144.setClientAdditionalInfo(null);
            } else {
                // Only a loaded record that has a client id is updated. A failure is logged and
                // not rethrown, so the client save itself still stands.
                if (clientServerV144.getClientAdditionalInfo() != null
                        && StringUtils.isNotEmpty(clientServerV144.getClientAdditionalInfo()
                                .getIdClient())) {
                    try {
                        clientAdditionalInfoDirectoryModel.update(clientServerV144.getClientAdditionalInfo());
                    } catch (ExecuteQueryException e) {
                        log.error("Can't update clientAdditionalInfo for idClient = {}", clientServerV144
                                .getClientAdditionalInfo().getIdClient(), e);
                    }
                }
            }
            String newText = ((ClientBasicEditPanel) ((ClientEditPanel) panel).getBasicPanel()).getAdditionalInfo()
                    .getText();
            // A record is created only when there is some text and no record exists. For example,
            // a COPY with panel text "VIP" gets a new record holding the copy's id and "VIP".
            if ((StringUtils.isNotEmpty(newText) || StringUtils.isNotEmpty(domain.getText()))
                    && clientServerV144.getClientAdditionalInfo() == null) {
                ClientAdditionalInfo clientAdditionalInfo = new ClientAdditionalInfo();
                clientAdditionalInfo.setIdClient(domain.getIdClient());
                // Text from the panel field takes precedence, and the client's own text is used
                // only when that field is empty.
                clientAdditionalInfo.setInformation(StringUtils.isEmpty(newText) ? domain.getText() : newText);
                try {
                    clientAdditionalInfoDirectoryModel.save(clientAdditionalInfo);
                } catch (ExecuteQueryException e) {
                    log.error("Can't save clientAdditionalInfo for idClient = {}",
                            clientAdditionalInfo.getIdClient(), e);
                }
            }
        }

        ClientCardEditPanel clientCardEditPanel = (ClientCardEditPanel)((ClientEditPanel) panel).getCardPanel();
        // A null card panel means there are no card changes to apply.
        if (clientCardEditPanel != null) {
            Map<Card,String> map = ((ClientCardEditPanel) ((ClientEditPanel) panel)
                    .getCardPanel()).getCardContentProvider().getMap();
            Map<Card,String> cardsForUpdate = new HashMap<Card, String>();
            DirectoryEditModel<Card> editModel = ModelActivator.getDefault()
                    .getModelProvider()
                    .getDirectoryModel(Card.class);
            // NONE entries are skipped. Each remaining card is fetched again by id from the Card
            // directory model, so the change is made on that model's instance and not on the map
            // key.
            for (Map.Entry<Card,String> next : map.entrySet()) {
                DirectoryAction action = DirectoryAction.valueOf(next.getValue());
                if (!action.equals(DirectoryAction.NONE)) {
                    Card card1 = (Card) editModel.getById(next.getKey()
                            .getIdCard());
                    // ADD and UPDATE both link the card to the saved client, which matters for a
                    // newly created client that only now has its id. REMOVE unlinks the card.
                    switch (action) {
                    case ADD:
                        card1.setClient(domain);
                        break;
                    case UPDATE:
                        card1.setClient(domain);
                        break;
                    case REMOVE:
                        card1.setClient(null);
                        break;
                    default:
                        break;
                    }
                    // Every card is passed on as UPDATE, because the card record stays in the
                    // directory and only its client link changes.
                    cardsForUpdate.put(card1, DirectoryAction.UPDATE.toString());
                }
            }
            DirectoryEditModel<Card> directoryApplyChangesModel = ModelActivator.getDefault().getModelProvider().getDirectoryModel(Card.class);
            // The collected map is applied through the directory model in one call. Each changed
            // card then gets a REFRESH_SINGLE_ITEM event so that open views redraw it.
            directoryApplyChangesModel.updateActionsMap(cardsForUpdate);
            for (Card card1 : cardsForUpdate.keySet()){
                directoryApplyChangesModel.firePropertyChange(DirectoryAction.REFRESH_SINGLE_ITEM, card1, null);
            }
        }

        // Additional cards follow the same steps as cards, except that they are looked up by their
        // additional number instead of a card id.
        ClientAdditionalCardEditPanel addcard = (ClientAdditionalCardEditPanel)((ClientEditPanel) panel).getAdditionalcardPanel();
        if (addcard != null) {
            Map<Additionalcard,String> map = ((ClientAdditionalCardEditPanel) ((ClientEditPanel) panel)
                    .getAdditionalcardPanel()).getCardContentProvider().getMap();
            Map<Additionalcard,String> cardsForUpdate = new HashMap<Additionalcard, String>();
            DirectoryEditModel<Additionalcard> editModel = ModelActivator.getDefault()
                    .getModelProvider()
                    .getDirectoryModel(Additionalcard.class);
            for (Map.Entry<Additionalcard,String> next : map.entrySet()) {
                DirectoryAction action = DirectoryAction.valueOf(next.getValue());
                // As for cards, NONE entries are skipped, and every other entry becomes an UPDATE
                // of the additional card's client link.
                if (!action.equals(DirectoryAction.NONE)) {
                    Additionalcard card = (Additionalcard) editModel.getById(next.getKey()
                            .getAdditionalnumber());
                    switch (action) {
                    case ADD:
                        card.setClient(domain);
                        break;
                    case UPDATE:
                        card.setClient(domain);
                        break;
                    case REMOVE:
                        card.setClient(null);
                        break;
                    default:
                        break;
                    }
                    cardsForUpdate.put(card, DirectoryAction.UPDATE.toString());
                }
            }
            DirectoryEditModel<Additionalcard> directoryApplyChangesModel = ModelActivator.getDefault().getModelProvider().getDirectoryModel(Additionalcard.class);
            // This applies the additional-card changes and refreshes each changed item, in the
            // same order as for cards.
            directoryApplyChangesModel.updateActionsMap(cardsForUpdate);
            for (Additionalcard card : cardsForUpdate.keySet()){
            		directoryApplyChangesModel.firePropertyChange(DirectoryAction.REFRESH_SINGLE_ITEM, card, null);
            }
        }
    }
}
