/*
 * Shows bonus-earning rules as a tree in a workbench view fed by an EarnBonusSystemDAO bean. The
 * lifecycle matches the other system views: init keeps a memento, and createPartControl builds the
 * tree with EARN_BONUS_SYSTEM content and wires menu, selection and context. The focus, selection
 * and dirty-marker handlers update the shared ViewHolder and popup holders. A separate selected
 * flag is kept through setSelected and isSelected.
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
import su.obvaza.discountmanager.providers.bonussystem.EarnBonusSystemLabelProvider;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.EarnBonusSystemDAO;
import su.obvaza.yuki.view.MementoPersistStore;

/**
 * The security key title names this view as the bonus-earning rules.
 */
@SecurityKey(title = "Правила начисления бонусов")
public class EarnBonusSystemView extends BonusView implements ISelectionListener, IViewPartCustomize, MementoPersistStore {

    public static final String ID = "su.obvaza.discountmanager.views.earnview";
    /**
     * Assigned in createPartControl; every later method that touches the tree depends on that call
     * having run.
     */
    private CustomSystemTreeViewer systemTreeViewer;

    public IMemento getMemento() {
        return this.memento;
    }

    @Override
    public void saveState(IMemento memento) {
        // Copies the memento kept since init into the outgoing state before ViewPart saves its
        // own.
        memento.putMemento(this.memento);
        super.saveState(memento);
    }

    @Override
    public void init(IViewSite site, IMemento memento) throws PartInitException {
        super.init(site, memento);
        // A missing saved state yields an empty write root, so this.memento is never null after
        // init.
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
        systemTreeViewer = new CustomSystemTreeViewer(parent, this, EarnBonusSystemView.ID);
        systemTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent paramDoubleClickEvent) {
                CommandHolder.INSTANCE.executeCommand("su.obvaza.discountmanager.commands.edit", null);
            }
        });
        GridDataFactory.fillDefaults().grab(true, true).applyTo(systemTreeViewer.getTree());
        // The content provider has to be in place before setInput; EARN_BONUS_SYSTEM selects which
        // systems it serves.
        systemTreeViewer.setContentProvider(new DiscountSystemContentProvider(DiscountSystemDAO.SystemType.EARN_BONUS_SYSTEM));
        systemTreeViewer.setLabelProvider(new EarnBonusSystemLabelProvider());
        systemTreeViewer.setInput(systemDAO);
        // Runs after setInput so there are elements to expand.
        TreeUtils.expandTreeToGroups(systemTreeViewer);
        MenuManager menuManager = new MenuManager();
        Menu menu = menuManager.createContextMenu(systemTreeViewer.getTree());
        systemTreeViewer.getTree().setMenu(menu);
        // Registration lets menu contributions populate the otherwise empty context menu.
        getSite().registerContextMenu(menuManager, systemTreeViewer);
        getSite().getPage().addSelectionListener(this);
        // Selections in the tree reach the page selection service and return to selectionChanged
        // below.
        getSite().setSelectionProvider(systemTreeViewer);
        activateHandlers();
    }

    private void activateHandlers() {
        // Without a context service the context is simply not activated.
        IContextService contextService = (IContextService) getSite().getService(IContextService.class);
        if (contextService != null) {
            contextService.activateContext("yuki.discount.context");
        }
    }

    @Override
    public void setFocus() {
        systemTreeViewer.getControl().setFocus();
        ViewHolder.INSTANCE.setActiveSystemViewPart(this);
        // Capturing expanded elements around refresh keeps the user's open nodes open after
        // reloading.
        Object[] expandElements = systemTreeViewer.getExpandedElements();
        systemTreeViewer.refresh();
        systemTreeViewer.setExpandedElements(expandElements);
    }

    @Override
    public void dispose() {
        // Undoes the selection listener added in createPartControl.
        getSite().getPage().removeSelectionListener(this);
        super.dispose();
    }

    @Override
    public void selectionChanged(IWorkbenchPart workbenchPart, ISelection paramISelection) {
        // Non-structured selections are ignored outright.
        if (!(paramISelection instanceof IStructuredSelection)) {
            return;
        }
        IStructuredSelection selection = (IStructuredSelection) paramISelection;
        if (workbenchPart instanceof EarnBonusSystemView) {
            // The source part is stored as the active view part, rather than this instance.
            ViewHolder.INSTANCE.setActiveViewPart(workbenchPart);
            initializePopupMenu(selection.getFirstElement());
        }
    }

    public void initializePopupMenu(Object currentObject) {
        // Export is switched on for every selection, and the popup holder is initialised with the
        // first element, null when nothing is selected.
        MenuHolder.INSTANCE.setActiveExport(true);
        PopupMenuHolderDiscountSystem.INSTANCE.initialize(currentObject);
    }
    /**
     * The bean found for EarnBonusSystemDAO is cast to DiscountSystemDAO during construction, so
     * it must be assignable to that type or construction throws ClassCastException.
     */
    private final DiscountSystemDAO systemDAO = (DiscountSystemDAO) Activator.getDefault().getBeanByClass(EarnBonusSystemDAO.class);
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
        // For example, 'Earn' turns into '*Earn' on true and back into 'Earn' on false; removing
        // every asterisk first prevents '**Earn'. A null flag fails when unboxed.
        String title = StringUtils.remove(getTitle(), '*');
        if (isChanged) {
            setTitleName(new StringBuilder("*").append(title).toString());
        } else {
            setPartName(title);
        }
        systemTreeViewer.setIsChanged(isChanged);
    }

    /**
     * Plain flag, set and read only through this pair.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
