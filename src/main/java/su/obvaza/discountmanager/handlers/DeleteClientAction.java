/*
 * Removes the clients selected in the workbench after the user confirms, then refreshes the client
 * directory model. For each client it can also remove the linked ClientAdditionalInfo record. It
 * does so only when the preference CLIENT_ADDITIONAL_INFO_INSTEAD_TEXT is on, the connection is a
 * cash server and the client is a ClientServerV144. A failed query is logged and shown in an error
 * dialog.
 */
package su.obvaza.discountmanager.handlers;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.domain.Client;
import ru.selnedor.cashadmin.domain.ClientAdditionalInfo;
import ru.selnedor.cashadmin.domain.ClientServerV144;
import ru.selnedor.cashadmin.excep.ExecuteQueryException;

import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.yuki.action.DirectoryRemoveAction;
import su.obvaza.yuki.model.ModelActivator;

public class DeleteClientAction extends DirectoryRemoveAction<Client> {

	private static final Logger log = LoggerFactory.getLogger(DeleteClientAction.class);

    public DeleteClientAction() {
        super(Client.class);
    }

    @Override
	public void run() {
		ISelection selection = window.getSelectionService().getSelection();
		log.trace("selection {}", selection);
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection elements = (IStructuredSelection) selection;
			try {
				if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Требуется подтверждение",
						"Удалить выбранных клиентов?")) {

					IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
					boolean useClientAdditionalInfo = preferenceStore.getBoolean("CLIENT_ADDITIONAL_INFO_INSTEAD_TEXT");

					// Each selected element is cast to Client, so the selection must hold only
					// clients. If one delete throws, the rest of the loop and the refresh below
					// are skipped.
					for (Object object : elements.toList()) {
						Client client = (Client) object;
						delete(client, useClientAdditionalInfo);
					}

				}
				// The refresh also runs when the user cancels the dialog.
				ModelActivator.getDefault().getModelProvider().getDirectoryModel(getClazz()).doRefresh();
			}
			catch (ExecuteQueryException e) {
				log.error(e.getMessage(), e);
	            ErrorMessageFactory.exceptionMessage(e);
			}
		}
	}

	private void delete(Client client, boolean useClientAdditionalInfo) throws ExecuteQueryException {
		// The additional info is read before the client is deleted and removed after it. It stays
		// null, and nothing extra is deleted, unless all three conditions hold.
		ClientAdditionalInfo clientAdditionalInfo = null;
		if (useClientAdditionalInfo && ObvazaAdminContextHolder.isCashserver()
				&& client != null && ClientServerV144.class.isAssignableFrom(client.getClass()))
			{
				ClientServerV144 clientServerV144 = (ClientServerV144) client;
				clientAdditionalInfo = clientServerV144.getClientAdditionalInfo();
			}

        ModelActivator.getDefault().getModelProvider().getDirectoryModel(Client.class).delete(client);

		if (clientAdditionalInfo != null)
			ModelActivator.getDefault().getModelProvider().getDirectoryModel(ClientAdditionalInfo.class).delete(clientAdditionalInfo);
	}
}
