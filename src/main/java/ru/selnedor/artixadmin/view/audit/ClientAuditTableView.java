/*
 * Builds the client audit table view. The view panel is created in select mode, and rows load
 * through a lazy content provider sorted by id and are labelled from the panel's columns. The
 * directory action group is built without the add, edit, remove and copy actions, and then the
 * base part control and saved state are restored.
 */
package ru.selnedor.artixadmin.view.audit;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import ru.selnedor.artixadmin.provider.audit.ClientAuditLabelProvider;
import ru.selnedor.cashadmin.domain.ClientAudit;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.yuki.action.DirectoryEditActionGroup;
import su.obvaza.yuki.provider.LazyContentProvider;
import su.obvaza.yuki.view.DirectoryTableView;

@SecurityKey(title = "История изменений. История изменений карт. История изменений клиентов")
public class ClientAuditTableView extends DirectoryTableView<ClientAudit> {

	public static final String ID = "ru.selnedor.artixadmin.view.audit.ClientAuditTableView";
	
	protected String getID() {
        return ID;
    }

	@Override
	public void createPartControl(Composite parent) {
        setPojoClass(ClientAudit.class);
        // Comes before every getViewer() and getViewPanel() call in this method.
        setViewPanel(new ClientAuditViewPanel(parent, SWT.NONE, true));
        
        getSite().setSelectionProvider(getViewer());

        LazyContentProvider<ClientAudit> lazyContentProvider = new LazyContentProvider<ClientAudit>(ClientAudit.class, (TableViewer) getViewer());
        lazyContentProvider.setSortProperty("id");
        getViewer().setContentProvider(lazyContentProvider);
        
        getViewer().setLabelProvider(new ClientAuditLabelProvider(getColumns()));
        
        getViewPanel().setInput(null);
                   
		// The group returned by removeAction, without these four action ids, is the one that fills
		// the action bars.
		commonActionGroup = new DirectoryEditActionGroup(ClientAudit.class).removeAction(new String[]{
				"ru.selnedor.artixadmin.action.DirectoryAddAction",
				"ru.selnedor.artixadmin.action.DirectoryEditAction",
				"ru.selnedor.artixadmin.action.DirectoryRemoveAction",
				"ru.selnedor.artixadmin.action.DirectoryCopyAction"
		});
				
		commonActionGroup.fillActionBars(getViewSite().getActionBars());
		commonActionGroup.setEnabledEditGroupActions(true);

		super.createPartControl(parent);
		
		// Runs last, after the base createPartControl.
		restoreState();
	}

	
}
