/*
 * Holds the application-wide record of which workbench parts are active and which discount-system
 * views are loaded, kept in thread-safe containers reached through INSTANCE. setActiveViewPart
 * switches the active part. It carries the local-DB-edit flag from the outgoing view's content
 * provider into the incoming one. When the part class changes, it can let the outgoing tree veto
 * the switch. It then syncs the ChangeOwnerDbAction check mark. Loaded views are kept in a map
 * keyed by view id, and getViewPart only returns those whose shell is not disposed. The selection
 * getters read from the active part and need one to have been set.
 */
package su.obvaza.discountmanager.holders;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.controls.actions.ChangeOwnerDbAction;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;

public enum ViewHolder {
    INSTANCE;

    private static final Logger log = LoggerFactory.getLogger(ViewHolder.class);
    /**
     * Null until the first successful setActiveViewPart. Many methods dereference it without a
     * check.
     */
    private final AtomicReference<IWorkbenchPart> activeViewPart = new AtomicReference<IWorkbenchPart>();

    public IWorkbenchPart getActiveViewPart() {
        return activeViewPart.get();
    }

    /**
     * Keyed by view id. Adding the same id again replaces the earlier part.
     */
    private ConcurrentMap<String, IViewPart> loadedDiscountSystemViewIds = new ConcurrentHashMap<>();
    private final AtomicReference<IWorkbenchPart> activeSystemViewPart = new AtomicReference<IWorkbenchPart>();

    public void addLoadedDiscountSystemView(String discountSystemViewId, IViewPart discountSystemView) {
        loadedDiscountSystemViewIds.put(discountSystemViewId, discountSystemView);
    }

    public void removeLoadedDiscountSystemView(String discountSystemViewId) {
        loadedDiscountSystemViewIds.remove(discountSystemViewId);
    }

    public void setActiveViewPart(IWorkbenchPart activeViewPart) {

        // The initial value is always replaced by one of the two branches below.
        Boolean localDBEditValue = true;

        // The incoming part's selection provider must be a CustomSystemTreeViewer, and its content
        // provider a DiscountSystemContentProvider. Otherwise the casts throw before any state
        // changes.
        CustomSystemTreeViewer treeViewer = ( CustomSystemTreeViewer ) activeViewPart.getSite().getSelectionProvider();
        DiscountSystemContentProvider contentProvider = ( DiscountSystemContentProvider ) treeViewer.getContentProvider();

        // берём значение из предыдущего активного вида, если он есть, иначе из нового
        if (ViewHolder.INSTANCE.getActiveViewPart() != null
                && ((CustomSystemTreeViewer) ViewHolder.INSTANCE.getActiveViewPart().getSite().getSelectionProvider()).getContentProvider() != null)
            localDBEditValue = ((DiscountSystemContentProvider) ((CustomSystemTreeViewer) ViewHolder.INSTANCE.getActiveViewPart().getSite()
                    .getSelectionProvider()).getContentProvider()).isLocalDBEdit();
        else localDBEditValue = contentProvider.isLocalDBEdit();

        // The save check only runs when a previous part exists, it has a CustomSystemTreeViewer,
        // and the new part is of a different class. If checkAndSaveDiscountTree returns false, the
        // method returns here. The previous part stays active, and neither the flag nor the action
        // is touched.
        if(this.activeViewPart.get() != null && this.activeViewPart.get().getSite().getSelectionProvider() instanceof CustomSystemTreeViewer) {
            if(!activeViewPart.getClass().equals(this.activeViewPart.get().getClass())) {
                if(!((CustomSystemTreeViewer)this.activeViewPart.get().getSite().getSelectionProvider()).checkAndSaveDiscountTree(activeViewPart)) return;
            }
        }
        // From here on, getActiveViewPart returns the new part, so everything read above must
        // happen before this line.
        this.activeViewPart.set(activeViewPart);

        /*получаем новый, выставляем старый*/
        contentProvider.setLocalDBEdit(localDBEditValue);
        // The check mark follows the value just written into the new content provider, which is
        // the value carried over from the previous view.
        ChangeOwnerDbAction.getInstance().setChecked(contentProvider.isLocalDBEdit());
    }

    public List<String> getLoadedDiscountSystemViewIds() {
        // Returns a copy of the keys, so callers can iterate while views are added or removed.
        return new ArrayList<>(loadedDiscountSystemViewIds.keySet());
    }

    public IViewPart getViewPart(String viewId) {
        IViewPart viewPart = loadedDiscountSystemViewIds.get(viewId);
        // Returns null when the workbench is not running, when the id is unknown, or when the
        // view's shell is disposed. A disposed entry is only logged and stays in the map.
        if (PlatformUI.isWorkbenchRunning() && viewPart != null) {
            if(!viewPart.getViewSite().getShell().isDisposed()) {
                return viewPart;
            } else {
                log.warn("View part with ID: {} is disposed", viewId);
            }
        }

        return null;
    }

    /**
     * Получить текущий выбранный элемент дерева
     * @return - текущий выбранный элемент дерева
     */
    public Object getSelectionElementFromActiveView() {
        Object result = null;
        // Needs an active part to have been set. A part without a selection provider yields null.
        ISelectionProvider selectionProvider = getActiveViewPart().getSite().getSelectionProvider();
        if (selectionProvider != null) {
            // The cast requires a StructuredSelection. For an empty selection, getFirstElement
            // returns null.
            StructuredSelection selection = (StructuredSelection) selectionProvider.getSelection();
            result = selection.getFirstElement();
        }
        return result;
    }

    /**
     * Получить текущий выделенный объект
     * @return - структурный объект текущего выделения
     */
    public StructuredSelection getSelectionFromActiveView() {
        StructuredSelection result = null;
        // Same preconditions as getSelectionElementFromActiveView, but returns the whole selection
        // rather than its first element.
        ISelectionProvider selectionProvider = getActiveViewPart().getSite().getSelectionProvider();
        if (selectionProvider != null) {
            result = (StructuredSelection) selectionProvider.getSelection();
        }
        return result;
    }

    /**
     * Separate from activeViewPart. setActiveViewPart never updates it, so it changes only through
     * setActiveSystemViewPart.
     */
    public IWorkbenchPart getActiveSystemViewPart() {
        return activeSystemViewPart.get();
    }

    public void setActiveSystemViewPart(IWorkbenchPart activeSystemViewPart) {
        this.activeSystemViewPart.set(activeSystemViewPart);
    }
}
