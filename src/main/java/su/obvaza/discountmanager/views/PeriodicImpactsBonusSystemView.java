/*
 * Shows the periodic-impacts bonus system as a tree and reports the active view and the selected
 * element to shared holders. The DAO bean is fetched at construction, init keeps a memento, and
 * createPartControl builds the viewer and wires double-click editing, the context menu, a
 * page-wide selection listener and the discount key context. Page selections from views of this
 * type then drive the popup menu state.
 */
package su.obvaza.discountmanager.views;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.contexts.IContextService;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.holders.CommandHolder;
import su.obvaza.discountmanager.holders.MenuHolder;
import su.obvaza.discountmanager.holders.PopupMenuHolderDiscountSystem;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.providers.bonussystem.PeriodicImpactsBonusSystemLabelProvider;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.PeriodicImpactsBonusSystemDAO;
import su.obvaza.yuki.view.MementoPersistStore;

@SecurityKey(title = "Автоматическое начисление бонусов")
public class PeriodicImpactsBonusSystemView extends BonusView implements ISelectionListener, IViewPartCustomize, MementoPersistStore{
	
	public static final String ID = "su.obvaza.discountmanager.views.periodicimpactsview";

	private CustomSystemTreeViewer systemTreeViewer;
	
	/**
	 * Never null after init, because init substitutes an empty write root when no memento is
	 * given.
	 */
	public IMemento getMemento() {
		return memento;
	}
	
	@Override
	public void saveState(IMemento memento) {
		memento.putMemento(this.memento);
		super.saveState(memento);
	}
	
	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		if (memento == null) { 
			this.memento = XMLMemento.createWriteRoot("temped_null_memento");
		} else {
			this.memento = memento;
		}
	}
	
	@Override
	public void createPartControl(Composite parent) {
		GridLayoutFactory.swtDefaults().applyTo(parent);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(parent);
		systemTreeViewer = new CustomSystemTreeViewer(parent, this, ID);
		systemTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Every double-click runs the edit command without parameters, whichever row was
				// clicked.
				CommandHolder.INSTANCE.executeCommand("su.obvaza.discountmanager.commands.edit", null);
			} 
		});
		
		GridDataFactory.fillDefaults().grab(true, true).applyTo(systemTreeViewer.getTree());
		
		
		systemTreeViewer.setContentProvider(new DiscountSystemContentProvider(DiscountSystemDAO.SystemType.PERIODIC_IMPACTS_BONUS_SYSTEM));
		systemTreeViewer.setLabelProvider(new PeriodicImpactsBonusSystemLabelProvider());
		// Which system is shown comes from the type given to the content provider, not from this
		// input.
		systemTreeViewer.setInput(systemDAO);
		
		// Must follow setInput, because the helper reads the first tree item.
		TreeUtils.expandTreeToGroups(systemTreeViewer);
		
		
		
		MenuManager menuManager = new MenuManager();
		Menu menu = menuManager.createContextMenu(systemTreeViewer.getTree());
		systemTreeViewer.getTree().setMenu(menu);
		// Lets menu contributions declared elsewhere fill this context menu, with the viewer as
		// their selection source.
		getSite().registerContextMenu(menuManager, systemTreeViewer);
		
		
		getSite().getPage().addSelectionListener(this);
		getSite().setSelectionProvider(systemTreeViewer);
		
		activateHandlers();
	}

	private void activateHandlers() {
		final IContextService contextService = (IContextService) getSite().getService(IContextService.class);
		if (contextService != null) {
			contextService.activateContext("yuki.discount.context");
		}
	}

	@Override
	public void setFocus() {
		systemTreeViewer.getControl().setFocus();
		ViewHolder.INSTANCE.setActiveSystemViewPart(this);
		// The expanded elements are captured before the refresh and reapplied after it, so the
		// tree keeps its open branches.
		Object[] expandElements = systemTreeViewer.getExpandedElements();
		systemTreeViewer.refresh();
		systemTreeViewer.setExpandedElements(expandElements);
	}
	
	@Override
	public void dispose() {
		getSite().getPage().removeSelectionListener(this);
		super.dispose();
	}
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// the page listener also receives non-structured selections from other parts
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		IStructuredSelection selectionIn = (IStructuredSelection) selection;
		// Only selections from a view of this class count; the sending part becomes the active
		// view part, and the first element (null for an empty selection) sets up the popup menu.
		if (part instanceof PeriodicImpactsBonusSystemView) {
			ViewHolder.INSTANCE.setActiveViewPart(part);
			initializePopupMenu(selectionIn.getFirstElement());
		}
	}

	public void initializePopupMenu(Object currentObject) {
		MenuHolder.INSTANCE.setActiveExport(true);
		PopupMenuHolderDiscountSystem.INSTANCE.initialize(currentObject);
	}
	
	/**
	 * Fetched at construction, before init runs; the periodic-impacts DAO bean is held as the
	 * generic DiscountSystemDAO.
	 */
	private final DiscountSystemDAO systemDAO = (DiscountSystemDAO) Activator.getDefault().getBeanByClass(PeriodicImpactsBonusSystemDAO.class);
	/**
	 * Written only through setSelected and read only through isSelected.
	 */
	private boolean isSelected;
	private IMemento memento;

	@Override
	public void setImage(Image image) {
		setTitleImage(image);
	}

	@Override
	public void setTitleName(String title) {
		setPartName(title);
	}

	@Override
	public void setIsChangedView(Boolean isChanged) {
		// Stripping every asterisk first keeps the marker single, so 'Accruals' becomes
		// '*Accruals' when changed and returns to 'Accruals' when not; isChanged is unboxed, so a
		// null value throws.
		String title = StringUtils.remove(getTitle(), '*');
		if (isChanged) {
			setTitleName(new StringBuilder("*").append(title).toString());
		} else {
			setPartName(title);
		}
		systemTreeViewer.setIsChanged(isChanged);
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;		
	}

	public boolean isSelected() {
		return isSelected;
	}
}
