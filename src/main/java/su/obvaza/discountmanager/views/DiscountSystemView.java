/*
 * Shows discount systems as a tree in a workbench view, with a DiscountSystemDAO bean as the
 * tree's input. The workbench calls init first, which fixes the memento that saveState later
 * merges. createPartControl then builds the tree, context menu and selection wiring. Tree
 * selections go out through the site's selection provider and return through selectionChanged,
 * which updates the shared ViewHolder and popup-menu holders. setIsChangedView toggles a leading
 * asterisk in the part name.
 */
package su.obvaza.discountmanager.views;

import java.beans.PropertyChangeListener;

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
import org.eclipse.ui.part.ViewPart;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.holders.CommandHolder;
import su.obvaza.discountmanager.holders.MenuHolder;
import su.obvaza.discountmanager.holders.PopupMenuHolderDiscountSystem;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemLabelProvider;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.yuki.view.MementoPersistStore;

public class DiscountSystemView extends ViewPart implements ISelectionListener, IViewPartCustomize, MementoPersistStore {

    public static final String ID = "su.obvaza.discountmanager.views.discountsystemview";
    /**
     * Created only in createPartControl. setFocus, setIsChangedView and the property-listener
     * methods dereference it, so they need the part control to exist first.
     */
    private CustomSystemTreeViewer systemTreeViewer;

    public IMemento getMemento() {
        return this.memento;
    }

    /**
     * Copies the attributes and children of the memento held since init into the memento being
     * saved, then lets ViewPart add its own state.
     */
    @Override
    public void saveState(IMemento memento) {
        memento.putMemento(this.memento);
        super.saveState(memento);
    }

    @Override
    public void init(IViewSite site, IMemento memento) throws PartInitException {
        super.init(site, memento);
        // With no saved state the memento is null, so an empty write root is made instead;
        // getMemento and saveState can then rely on a non-null memento.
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
        systemTreeViewer = new CustomSystemTreeViewer(parent, this, DiscountSystemView.ID);
        systemTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent paramDoubleClickEvent) {
                // Runs the edit command with null parameters; the clicked element itself is not
                // passed along.
                CommandHolder.INSTANCE.executeCommand("su.obvaza.discountmanager.commands.edit", null);
            }
        });
        GridDataFactory.fillDefaults().grab(true, true).applyTo(systemTreeViewer.getTree());
        // The content provider must be set before setInput, because a JFace viewer needs one when
        // input arrives; it is told to serve the DISCOUNT_SYSTEM type.
        systemTreeViewer.setContentProvider(new DiscountSystemContentProvider(DiscountSystemDAO.SystemType.DISCOUNT_SYSTEM));
        systemTreeViewer.setLabelProvider(new DiscountSystemLabelProvider());
        systemTreeViewer.setInput(systemDAO);
        // Expanding runs after setInput so the tree already holds the DAO's elements.
        TreeUtils.expandTreeToGroups(systemTreeViewer);
        // The manager starts empty; registering it with the site lets menu contributions fill the
        // tree's context menu.
        MenuManager menuManager = new MenuManager();
        Menu menu = menuManager.createContextMenu(systemTreeViewer.getTree());
        systemTreeViewer.getTree().setMenu(menu);
        getSite().registerContextMenu(menuManager, systemTreeViewer);
        // Because the tree is both the published selection provider and watched by this listener,
        // its own selections come back to selectionChanged; dispose removes the listener.
        getSite().getPage().addSelectionListener(this);
        getSite().setSelectionProvider(systemTreeViewer);
        activateHandlers();
    }

    private void activateHandlers() {
        IContextService contextService = (IContextService) getSite().getService(IContextService.class);
        if (contextService != null) {
            contextService.activateContext("yuki.discount.context");
        }
    }

    @Override
    public void setFocus() {
        systemTreeViewer.getControl().setFocus();
        ViewHolder.INSTANCE.setActiveSystemViewPart(this);
        // Expanded elements are captured before the refresh and restored after it, so nodes open
        // before the reload stay open.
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
    public void selectionChanged(IWorkbenchPart workbenchPart, ISelection paramISelection) {
        if (paramISelection instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection) paramISelection;
            // Only selections from a DiscountSystemView part are handled. An empty selection
            // passes null as the first element.
            if (workbenchPart instanceof DiscountSystemView) {
                ViewHolder.INSTANCE.setActiveViewPart(this);
                initializePopupMenu(selection.getFirstElement());
            }
        }
    }

    public void initializePopupMenu(Object currentObject) {
        MenuHolder.INSTANCE.setActiveExport(true);
        PopupMenuHolderDiscountSystem.INSTANCE.initialize(currentObject);
    }
    /**
     * Field initializers run at construction, before init and createPartControl, so the DAO is
     * looked up by the time setInput uses it.
     */
    private final DiscountSystemDAO systemDAO = Activator.getDefault().getBeanByClass(DiscountSystemDAO.class);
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
        // Stripping every asterisk first keeps marks from stacking: 'Systems' becomes '*Systems'
        // on true, stays '*Systems' on a repeated true, and returns to 'Systems' on false. The
        // Boolean is unboxed in the if, so it must not be null.
        String title = StringUtils.remove(getTitle(), '*');
        if (isChanged) {
            setTitleName(new StringBuilder("*").append(title).toString());
        } else {
            setPartName(title);
        }
        systemTreeViewer.setIsChanged(isChanged);
    }

    /**
     * Listeners are attached to the tree viewer, not to the view.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        systemTreeViewer.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        systemTreeViewer.removePropertyChangeListener(listener);
    }
}
