/*
 * Eclipse view that lists card audit records in a lazily loaded table sorted by the date property.
 * createPartControl wires the view panel, the content provider and CardAuditLabelProvider. It then
 * builds the directory action group with the add, edit, remove and copy actions taken out, and
 * finally hands over to the base class and calls restoreState.
 */
package ru.selnedor.artixadmin.view.audit;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import ru.selnedor.artixadmin.provider.audit.CardAuditLabelProvider;
import ru.selnedor.cashadmin.domain.CardAudit;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.yuki.action.DirectoryEditActionGroup;
import su.obvaza.yuki.provider.LazyContentProvider;
import su.obvaza.yuki.view.DirectoryTableView;

@SecurityKey(title = "История изменений. История изменений карт. История изменений карт")
public class CardAuditTableView extends DirectoryTableView<CardAudit>{
	public static final String ID = "ru.selnedor.artixadmin.view.audit.CardAuditTableView";

	protected String getID() {
		return ID;
	}

	@Override
	public void createPartControl(Composite parent) {
		setPojoClass(CardAudit.class);
		setViewPanel(new CardAuditViewPanel(parent, SWT.NONE, false));
		
		getSite().setSelectionProvider(getViewer());
		
		LazyContentProvider<CardAudit> lazyContentProvider = new LazyContentProvider<CardAudit>(CardAudit.class, (TableViewer) getViewer());
		// Rows are requested in order of the CardAudit date property.
		lazyContentProvider.setSortProperty("date");
		
		((TableViewer) getViewer()).setContentProvider(lazyContentProvider);
		((TableViewer) getViewer()).setLabelProvider(new CardAuditLabelProvider(getColumns()));

		getViewPanel().setInput(null);
		
		commonActionGroup = new DirectoryEditActionGroup(CardAudit.class).removeAction(
				"ru.selnedor.artixadmin.action.DirectoryAddAction",
				"ru.selnedor.artixadmin.action.DirectoryEditAction",
				"ru.selnedor.artixadmin.action.DirectoryRemoveAction",
				"ru.selnedor.artixadmin.action.DirectoryCopyAction");
		
		commonActionGroup.fillActionBars(getViewSite().getActionBars());
		commonActionGroup.setEnabledEditGroupActions(true);
		
		// The base setup runs only after the panel, providers and action group are in place, and
		// restoreState is called last.
		super.createPartControl(parent);

		restoreState();
	}
}
