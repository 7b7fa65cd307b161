/*
 * Shows bonus write-off limit rules as a tree in a workbench view, with a LimitBonusSystemDAO bean
 * as input. init keeps a memento; createPartControl builds the tree with LIMIT_BONUS_SYSTEM
 * content and wires context menu, selection listener, selection provider and the discount context.
 * Focus and selection handlers push this view into the shared ViewHolder and reset the popup-menu
 * holders. setIsChangedView toggles an asterisk in the part name and sets the tree's changed flag.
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.holders.CommandHolder;
import su.obvaza.discountmanager.holders.MenuHolder;
import su.obvaza.discountmanager.holders.PopupMenuHolderDiscountSystem;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.providers.bonussystem.LimitBonusSystemLabelProvider;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.LimitBonusSystemDAO;
import su.obvaza.yuki.view.MementoPersistStore;

/**
 * The security key title names this view as the bonus write-off rules.
 */
@SecurityKey(title = "Правила списания бонусов")
public class LimitBonusSystemView extends BonusView implements ISelectionListener, IViewPartCustomize, MementoPersistStore {

    private static final Logger log = LoggerFactory.getLogger(LimitBonusSystemView.class);
    public static final String ID = "su.obvaza.discountmanager.views.limitview";
    /**
     * Created in createPartControl; methods that touch the tree assume that has happened.
     */
    private CustomSystemTreeViewer systemTreeViewer;

    public IMemento getMemento() {
        return this.memento;
    }

    @Override
    public void saveState(IMemento memento) {
        // Merges the memento kept since init into the state being saved, then ViewPart saves its
        // own part.
        memento.putMemento(this.memento);
        super.saveState(memento);
    }

    @Override
    public void init(IViewSite site, IMemento memento) throws PartInitException {
        super.init(site, memento);
        // A null memento, as when no state was saved, is replaced by an empty write root.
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
        systemTreeViewer = new CustomSystemTreeViewer(parent, this, LimitBonusSystemView.ID);
        systemTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent paramDoubleClickEvent) {
                CommandHolder.INSTANCE.executeCommand("su.obvaza.discountmanager.commands.edit", null);
            }
        });
        GridDataFactory.fillDefaults().grab(true, true).applyTo(systemTreeViewer.getTree());
        // The LIMIT_BONUS_SYSTEM content provider is set before setInput, which needs it.
        systemTreeViewer.setContentProvider(new DiscountSystemContentProvider(DiscountSystemDAO.SystemType.LIMIT_BONUS_SYSTEM));
        systemTreeViewer.setLabelProvider(new LimitBonusSystemLabelProvider());
        systemTreeViewer.setInput(systemDAO);
        // Placed after setInput so the tree has groups to expand.
        TreeUtils.expandTreeToGroups(systemTreeViewer);
        MenuManager menuManager = new MenuManager();
        Menu menu = menuManager.createContextMenu(systemTreeViewer.getTree());
        systemTreeViewer.getTree().setMenu(menu);
        // The empty menu manager is filled by contributions registered against the tree.
        getSite().registerContextMenu(menuManager, systemTreeViewer);
        getSite().getPage().addSelectionListener(this);
        // Publishing the tree's selection makes it arrive back at selectionChanged.
        getSite().setSelectionProvider(systemTreeViewer);
        activateHandlers();
    }

    private void activateHandlers() {
        // The context is activated only when a context service is available.
        IContextService contextService = (IContextService) getSite().getService(IContextService.class);
        if (contextService != null) {
            contextService.activateContext("yuki.discount.context");
        }
    }

    @Override
    public void setFocus() {
        systemTreeViewer.getControl().setFocus();
        ViewHolder.INSTANCE.setActiveSystemViewPart(this);
        // Expansion state is saved before refresh and restored after, so a reload does not change
        // which nodes are open.
        Object[] expandElements = systemTreeViewer.getExpandedElements();
        systemTreeViewer.refresh();
        systemTreeViewer.setExpandedElements(expandElements);
    }

    @Override
    public void dispose() {
        // Removes the page selection listener registered in createPartControl.
        getSite().getPage().removeSelectionListener(this);
        super.dispose();
    }

    @Override
    public void selectionChanged(IWorkbenchPart workbenchPart, ISelection selection) {
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection selectionIn = (IStructuredSelection) selection;
            // Any LimitBonusSystemView part counts; other parts' selections are skipped. An empty
            // selection hands null to initializePopupMenu.
            if (workbenchPart instanceof LimitBonusSystemView) {
                ViewHolder.INSTANCE.setActiveViewPart(this);
                initializePopupMenu(selectionIn.getFirstElement());
            }
        }
    }

    public void initializePopupMenu(Object currentObject) {
        // Export is enabled for every selection, and the popup holder is initialised with the
        // possibly null element.
        MenuHolder.INSTANCE.setActiveExport(true);
        PopupMenuHolderDiscountSystem.INSTANCE.initialize(currentObject);
    }
    /**
     * Looked up and cast at construction, before createPartControl passes it to setInput; the bean
     * must be assignable to DiscountSystemDAO.
     */
    private final DiscountSystemDAO systemDAO = (DiscountSystemDAO) Activator.getDefault().getBeanByClass(LimitBonusSystemDAO.class);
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
        // With every asterisk stripped first, 'Limits' gives '*Limits' on true and 'Limits' on
        // false, however often either is repeated. The flag is unboxed, so null fails.
        String title = StringUtils.remove(getTitle(), '*');
        if (isChanged) {
            setTitleName(new StringBuilder("*").append(title).toString());
            systemTreeViewer.setIsChanged(true);
        } else {
            setPartName(title);
            systemTreeViewer.setIsChanged(false);
        }
    }
}
