/*
 * Tree viewer for a discount system that keeps its rows in step with model property events and
 * records an undo/redo history for each connection id. Each model event updates the rows, marks
 * the changed model and its ancestors as changed, rebuilds the active view's popup menu, then
 * schedules a background job that stores the whole system as YAML together with per-row expansion
 * and selection flags. Undo and redo parse a stored YAML entry back into a system, put it into the
 * content provider, compare it with the first history entry to set the dirty flag, and reapply the
 * saved flags. When the user leaves the view with unsaved edits, a prompt saves, reverts to the
 * first entry, or cancels and reopens the view.
 */
package su.obvaza.discountmanager.trees;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ArrayUtils;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.compare.structuremergeviewer.IDiffContainer;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.python.core.PyObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.discountmanager.discountsystem.compare.CompareItem;
import su.obvaza.discountmanager.discountsystem.compare.DiscountDifferencer;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.views.DiscountGanttChartView;
import su.obvaza.discountmanager.views.DiscountSystemUndoRedoToolbar;
import su.obvaza.discountmanager.views.DiscountSystemView;
import su.obvaza.discountmanager.views.EarnBonusSystemView;
import su.obvaza.discountmanager.views.LimitBonusSystemView;
import su.obvaza.discountmanager.views.PeriodicImpactsBonusSystemView;
import su.obvaza.discountmanager.views.SecondSystemView;
import su.obvaza.loyaltylib.convertor.discountsystem.DiscountSystem2Yaml;
import su.obvaza.loyaltylib.convertor.discountsystem.DiscountSystemFromYaml;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;
import su.obvaza.loyaltylib.domain.java.observable.DiscountTreeTypeAction;

public class CustomSystemTreeViewer extends TreeViewer implements PropertyChangeListener {

	private static final Logger log = LoggerFactory.getLogger(CustomSystemTreeViewer.class);
	
	/**
	 * Removes this viewer's view from ViewHolder before the widget is disposed, undoing the
	 * registration made in the constructor.
	 */
	@Override
	protected void handleDispose(DisposeEvent event) {
		
		ViewHolder.INSTANCE.removeLoadedDiscountSystemView(joinedViewID);
	
		super.handleDispose(event);
	}
	
	/**
	 * One change history per connection id, created on first use by getChangeHistoryList; a
	 * concurrent map because the history job reads it from a worker thread.
	 */
	private Map <String,ListForItemChange> changeHistoryListMap;
	/**
	 * Dirty flag: every property event sets it, and only saving, discarding or setIsChanged clears
	 * it.
	 */
	private Boolean isChanged;
	/**
	 * List handed to each added model so that the model's events come back to propertyChange; it
	 * holds this viewer from construction.
	 */
	private List<PropertyChangeListener> listeners;
	/**
	 * Passes each handled model event on to listeners registered through
	 * addPropertyChangeListener.
	 */
	private final transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private IWorkbenchPart joinedView;
	private String joinedViewID;

	private static final String STATE_KEY = "state";
	/**
	 * Bit flags stored per row in the tree state; for example, an expanded and selected row is
	 * stored as 1 | 2 = 3.
	 */
	private static final int COLLAPSED_ITEM = 0; 
	private static final int EXPANDED_ITEM = 1; 
	private static final int SELECTED_ITEM = 2;
	
	
    private ListForItemChange getChangeHistoryList(String connectionId) {
        ListForItemChange listForItemChange = changeHistoryListMap.get(connectionId);
        if (listForItemChange == null) {
            listForItemChange = new ListForItemChange();
            changeHistoryListMap.put(connectionId, listForItemChange);
        }
        return listForItemChange;
    }
    
	public CustomSystemTreeViewer(Composite parent, IWorkbenchPart joinedView, String joinedViewId ) {
		super(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		changeHistoryListMap = new ConcurrentHashMap<String, ListForItemChange>();
		isChanged = false;
		this.joinedView = joinedView;
		this.joinedViewID = joinedViewId;
		listeners = new ArrayList<PropertyChangeListener>();
		listeners.add(this);

		// On focus, the undo/redo toolbar and the Gantt chart are pointed at this tree and the
		// current connection.
		this.getTree().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				String connectionId = ObvazaAdminContextHolder.getConnectionId();
				updateUndoRedo(connectionId);
				updateGant();
            }
		});
		ViewHolder.INSTANCE.addLoadedDiscountSystemView(joinedViewId, (IViewPart) joinedView);
		
	}
	
	public void saveTreeState() {
		isChanged = false;
	}
	
	public Boolean isChanged() {
		return isChanged;
		
	}
	
	/**
	 * Depth-first walk that reads one flag entry for each row carrying data and returns the index
	 * of the next unread entry. For example, restoring from the root with index 0 reads entry 0
	 * and returns 1 plus the number of entries consumed by its children. A row is expanded through
	 * createChildren before its children are visited, so those children exist when the walk
	 * reaches them.
	 */
	private int restoreTreeState(TreeItem item, List<Integer> treeState, int indexOfTreeState) {
		Assert.notNull(treeState);
		Assert.notNull(item);
		if (item.getData() == null) {
			return indexOfTreeState;
		} else {
			indexOfTreeState ++;
			int itemState = treeState.get(indexOfTreeState -1);
			if ((itemState & EXPANDED_ITEM) != 0) {
				createChildren(item);
				item.setExpanded(true);
			}
			if ((itemState & SELECTED_ITEM) != 0) {
				getTree().select(item);
			}
			if (item.getItemCount() > 0) {
				for (TreeItem childItem: item.getItems()) {
					indexOfTreeState = restoreTreeState(childItem, treeState, indexOfTreeState);
				}			
				return indexOfTreeState;
			} else {
				return indexOfTreeState;
			}
		}
	}
	
	private List <Integer> getTreeState(TreeItem item, List<Integer> treeState) {
		Assert.notNull(treeState);
		Assert.notNull(item);
		// A placeholder item is skipped here as in restoreTreeState, so both walks stay aligned.
		if (item.getData() == null) {
			return treeState;
		}
		// Builds the row's flags in the same depth-first order that restoreTreeState reads them,
		// and only descends into a row that is expanded or selected.
		int itemState = COLLAPSED_ITEM;
		if (item.getExpanded()) itemState = itemState | EXPANDED_ITEM;
		if (ArrayUtils.contains(getTree().getSelection(), item))     itemState = itemState | SELECTED_ITEM;
		treeState.add(itemState);
			if (item.getItemCount() > 0 && itemState != COLLAPSED_ITEM) {
				for (TreeItem childItem: item.getItems()) {
					getTreeState(childItem, treeState);
				}			
				return treeState;
			} else {
				return treeState;
			}
	}

    /**
     * Stores the system tree as YAML along with a meta map of "state" to the flag list. Failures
     * are logged and swallowed, so a lost history entry never interrupts editing; the elapsed time
     * is logged either way.
     */
    private void addHistoryItem(List<Integer> treeState, String connectionId, PyObject discountTree) {
    	long point = System.currentTimeMillis();
        try {
            ListForItemChange list = getChangeHistoryList(connectionId);
            boolean result = list.add(DiscountSystem2Yaml.getDiscountSystemYaml(discountTree), MapUtils.putAll(new HashMap<>(), new Object[] {
                    STATE_KEY, treeState
            }));
            log.debug("add to history result={}", result);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.warn("Can't save discount change history because: {}", e.getMessage());
        }
    	log.info("history save delta={}", System.currentTimeMillis() - point);
        
    }

    @Override
    public void refresh() {
        // After each refresh the toolbar is updated from the pointer position of the current
        // connection's history.
        super.refresh();
        String connectionId = ObvazaAdminContextHolder.getConnectionId();
        updateUndoRedo(connectionId);
    }

    private void updateUndoRedo(String connectionId) {
        DiscountSystemUndoRedoToolbar.setItemPlace(getChangeHistoryList(connectionId).getPlaceOfPointer());
    }
	
	/**
	 * A model child gets the shared listener list attached before it is added, so its later events
	 * reach propertyChange. The parent is then expanded by one level to show the new child.
	 */
	public void add(Object parentElementOrTreePath, Object childElement) {		
		if (childElement instanceof AbstractDiscountModel ) {
			AbstractDiscountModel model = (AbstractDiscountModel)childElement;
			model.addPropertyChangeListener(listeners);			
			super.add(parentElementOrTreePath, model);
		} else {
			super.add(parentElementOrTreePath, childElement);
		}
		this.expandToLevel(parentElementOrTreePath, 1);
	}
	
	/**
	 * For a model, only its listeners are detached and the row stays in the tree; any other
	 * argument goes to the superclass removal.
	 */
	public void remove(Object elementsOrTreePaths){		
		if (elementsOrTreePaths instanceof AbstractDiscountModel){
			AbstractDiscountModel model = (AbstractDiscountModel)elementsOrTreePaths;
			model.removePropertyChangeListeners();
		} else {
			super.remove(elementsOrTreePaths);
		}
	}
	
	/**
	 * Marks the model and then each ancestor that is also a model as changed, stopping at the
	 * first parent that is not one.
	 */
	void setParentsChanged(AbstractDiscountModel adm){
		adm.setChanged(true);
		if (adm.getParent() instanceof AbstractDiscountModel) {
			AbstractDiscountModel a = (AbstractDiscountModel) adm.getParent();
			setParentsChanged(a);
		} else {
			return;
		}
	}
	
	/**
	 * Dispatches on the event name: SAVE relabels the model; ADD optionally replaces the old value
	 * with the new one; REMOVE drops the value; REFRESH only marks ancestors. The Gantt chart is
	 * refreshed only for campaign-level changes.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		log.trace("Discount change event: {}", evt.getNewValue());
		isChanged =true;
		if (DiscountTreeTypeAction.SAVE.toString().equals(evt.getPropertyName())){
			AbstractDiscountModel adm = (AbstractDiscountModel) evt.getNewValue();
			setParentsChanged(adm);
			update(evt.getNewValue(), null);
			
		} else if (DiscountTreeTypeAction.ADD.toString().equals(evt.getPropertyName())){
			// A non-null old value in an ADD event means replacement: the old discount's rate and
			// object listeners are detached before its row is removed.
			if (evt.getOldValue() != null){
				if (evt.getOldValue() instanceof Discount){
					Discount discountOld = (Discount) evt.getOldValue();
					discountOld.getDiscountRate().removePropertyChangeListeners();
					discountOld.getDiscountObject().removePropertyChangeListeners();
				}			
				remove(((AbstractDiscountModel)evt.getOldValue()).getParent(), new Object[] { evt.getOldValue() });
			}
			if (evt.getNewValue() != null) {
				AbstractDiscountModel adm = (AbstractDiscountModel) evt.getNewValue();
				setParentsChanged(adm);
				add(((AbstractDiscountModel)evt.getNewValue()).getParent(), evt.getNewValue());	
				if (evt.getNewValue() instanceof Discount){
					Discount discountNew = (Discount) evt.getNewValue();
					// The rate and object of a new discount get the same listeners, so edits to
					// them are also recorded.
					discountNew.getDiscountRate().addPropertyChangeListener(listeners);
					discountNew.getDiscountObject().addPropertyChangeListener(listeners);
				}
				if (adm instanceof DiscountCampaign){
				    updateGant();
				}				
				
			}
		} else if (DiscountTreeTypeAction.REMOVE.toString().equals(evt.getPropertyName())) {
			AbstractDiscountModel adm = (AbstractDiscountModel) evt.getNewValue();
			setParentsChanged(adm);
			if (evt.getNewValue() != null) {
				if (evt.getNewValue() instanceof Discount){
					Discount discount = (Discount) evt.getNewValue();
					discount.getDiscountRate().removePropertyChangeListeners();				
				}
				remove(((AbstractDiscountModel)evt.getNewValue()).getParent(), new Object[] { evt.getNewValue() });
			}
			if (adm instanceof DiscountCampaign){
			    updateGant();
			}				
		} else if (DiscountTreeTypeAction.REFRESH.toString().equals(evt.getPropertyName())) {
			AbstractDiscountModel adm = (AbstractDiscountModel) evt.getNewValue();
			setParentsChanged(adm);
			if (adm instanceof DiscountCampaign || adm instanceof DiscountCampaignGroup) {
			    updateGant();
			}			
		}
		// Whichever known view type is active gets its popup menu rebuilt for the current
		// selection, since the edit may change which actions apply.
		Object currentObject = ViewHolder.INSTANCE.getSelectionElementFromActiveView();
		if (ViewHolder.INSTANCE.getActiveViewPart() instanceof DiscountSystemView) {
			((DiscountSystemView) ViewHolder.INSTANCE.getActiveViewPart()).initializePopupMenu(currentObject);			
		} else if (ViewHolder.INSTANCE.getActiveViewPart() instanceof EarnBonusSystemView) {
			((EarnBonusSystemView) ViewHolder.INSTANCE.getActiveViewPart()).initializePopupMenu(currentObject);			
		} else if (ViewHolder.INSTANCE.getActiveViewPart() instanceof PeriodicImpactsBonusSystemView) {
			((PeriodicImpactsBonusSystemView) ViewHolder.INSTANCE.getActiveViewPart()).initializePopupMenu(currentObject);
		} else if (ViewHolder.INSTANCE.getActiveViewPart() instanceof LimitBonusSystemView) {
			((LimitBonusSystemView) ViewHolder.INSTANCE.getActiveViewPart()).initializePopupMenu(currentObject);
		} else if (ViewHolder.INSTANCE.getActiveViewPart() instanceof SecondSystemView) {
			((SecondSystemView) ViewHolder.INSTANCE.getActiveViewPart()).initializePopupMenu(currentObject);
		} 
		// The history is recorded before the refresh, and the event is forwarded last, so outside
		// listeners see the tree already updated.
		addHistoryJob();
		refresh();
		changeSupport.firePropertyChange(evt);
	}

	/**
	 * A single rule instance shared by every history job this viewer schedules.
	 */
	private MutexRule mutexRule = new MutexRule();

	/**
	 * The tree state, the connection id and the Python tree are taken on the calling thread before
	 * the job starts, since SWT widgets may only be read on the UI thread. The first top-level row
	 * is used as the root, so the tree must have at least one row.
	 */
	private void addHistoryJob() {
        List<Integer> treeState = getTreeState(this.getTree().getItems()[0], new ArrayList<Integer>());
        String connectionId = ObvazaAdminContextHolder.getConnectionId();
		DiscountSystem discountSystem = ((DiscountSystemContentProvider) getContentProvider()).getCurrentSystem();
		PyObject pyTree = DiscountSystem2Yaml.getPyDiscountSystemTree(discountSystem);
        Job job = new Job("AddHistoryItem") {
			
			@Override
			protected IStatus run(IProgressMonitor monitor) {
                addHistoryItem(treeState, connectionId, pyTree);
                updateUndoRedo(connectionId);
				return Status.OK_STATUS;
			}
		};
		job.setRule(mutexRule);
		job.schedule();
	}
	
	/**
	 * Lets the content provider's viewer be marked clean or dirty after a history step is compared
	 * with the first entry.
	 */
	public void setIsChanged(boolean b) {
		this.isChanged = b;
	}
	
	// устанавливаем чендж взависимости от того есть ли отличие
	private void setChangeByCompare(Object parent) {
		// Recursively walks the difference tree and marks the left-side discount object of each
		// node as changed. A null or non-node argument ends that branch.
		if (parent instanceof DiffNode) {
			Object item = ((DiffNode) parent).getLeft();
			if (item instanceof CompareItem) {
				CompareItem compareItem = (CompareItem) item;
				if (compareItem.getDiscountObject() instanceof AbstractDiscountModel) {
					((AbstractDiscountModel) ((CompareItem) ((DiffNode) parent).getLeft()).getDiscountObject()).setChanged(true);
				}
			}			
		} else {
			return;
		}
		for (Object child: ((DiffNode) parent).getChildren())
			setChangeByCompare(child);
	}

    /**
     * A null entry means there is no step in that direction, so the tree is left as it is and the
     * current position is returned. Otherwise the parsed system replaces the connection's entry in
     * the provider's map and gets listeners attached. It is then compared with the first history
     * entry, which decides the dirty flag and which models are marked changed. Saved row flags are
     * reapplied if present; otherwise three levels are expanded.
     */
    private HistoryItemPlace updateTree(String stringDiscount, ListForItemChange currentList) {
        if (stringDiscount == null) {
            return currentList.getPlaceOfPointer();
        }
        List<Integer> treeState = null;
        Map<String, Object> historyMeta = currentList.getCurrentHistoryMeta();
        if (historyMeta != null) {
            treeState = (List<Integer>) historyMeta.get(STATE_KEY);
        }
        DiscountSystem system = DiscountSystemFromYaml.getDiscountSystem(stringDiscount);
        String idShop = ObvazaAdminContextHolder.getConnectionId();
        DiscountSystemContentProvider provider = (DiscountSystemContentProvider) getContentProvider();
        provider.getMap().remove(idShop);
        provider.getMap().put(idShop, system);
        provider.addListenerTo(system);
        provider.getSystemTreeViewer().refresh();
        IDiffContainer diff = (IDiffContainer) new DiscountDifferencer(provider, (ILabelProvider) getLabelProvider()).findDifferences(system, DiscountSystemFromYaml.getDiscountSystem(currentList.getFirstValue()));
        provider.getSystemTreeViewer().setIsChanged(diff != null);
        setChangeByCompare(diff);
        if (treeState == null) {
            expandToLevel(3);
        } else {
            this.createChildren(this.getTree());
            restoreTreeState(this.getTree().getItem(0), treeState, 0);
        }
        getTree().showSelection();
        return currentList.getPlaceOfPointer();
    }
	
    /**
     * Reports whether the current connection's history has been initialized.
     */
    public boolean isHistoryAlreadyInitialized() {
        String connectionId = ObvazaAdminContextHolder.getConnectionId();
        return getChangeHistoryList(connectionId).isHistoryInitialized();
    }
	
    /**
     * The current, next and previous variants differ only in which entry they ask the history for;
     * each rebuilds the tree and the Gantt chart and returns the pointer position for the toolbar.
     */
    public HistoryItemPlace showCurrentChange() {
        String connectionId = ObvazaAdminContextHolder.getConnectionId();
        String current = getChangeHistoryList(connectionId).getCurrentItem();
        HistoryItemPlace place = updateTree(current, getChangeHistoryList(connectionId));
        updateGant();
        return place;
    }
	
    public HistoryItemPlace showNextChange() {
        String connectionId = ObvazaAdminContextHolder.getConnectionId();
        String next = getChangeHistoryList(connectionId).getNextItem();
        HistoryItemPlace place = updateTree(next, getChangeHistoryList(connectionId));
        updateGant();
        return place;
    }
	
	public HistoryItemPlace showPreviousChange() {
        String connectionId = ObvazaAdminContextHolder.getConnectionId();
        String previous = getChangeHistoryList(connectionId).getPreviousItem();
        HistoryItemPlace place = updateTree(previous, getChangeHistoryList(connectionId));
        updateGant();
        return place;
    }

    /**
     * Entries added here carry no meta map, so restoring them falls back to expanding three
     * levels.
     */
    public void addHistoryItemValue(String item) {
        String connectionId = ObvazaAdminContextHolder.getConnectionId();
        try {
            getChangeHistoryList(connectionId).add(item, null);
        } catch (Exception e) {
            log.warn("Can't save discount change history because: {}", e.getMessage());
        }
    }

    /**
     * Sets the first history value, which later serves as the baseline for comparison and for
     * discarding changes.
     */
    public boolean setInitHistoryItem(String initItem) {
        String connectionId = ObvazaAdminContextHolder.getConnectionId();
        return getChangeHistoryList(connectionId).setInitialValue(initItem);
    }
	
	/**
	 * Only asks to save when another part has become active. On cancel the joined view is shown
	 * again and false is returned; a failure to open it is rethrown unchecked.
	 */
	public boolean checkAndSaveDiscountTree(IWorkbenchPart activeViewPart) {
		if (!joinedView.equals(activeViewPart)) {
			if(saveSystemTreeWithRequest()){
				return true;
			}  else {
				try {
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(joinedViewID);
				} catch (PartInitException partInitException) {
					throw new RuntimeException(partInitException);
				}
				return false;
			} 
		} else {
			return true;
		}
	}
	
	public boolean saveSystemTreeWithRequest() {
		boolean success = false;
		if (isChanged) {
			String connectionId = ObvazaAdminContextHolder.getConnectionId();
            ListForItemChange historyList = getChangeHistoryList(connectionId);
    	    // Button indices 0, 1 and 2 map to save, discard and cancel, and the default button is
    	    // save.
    	    MessageDialog dialog = new MessageDialog(Display.getCurrent().getActiveShell(),"Сохранить последние изменения в дисконте?", 
    	    		null,String.format("Вы покидаете окно редактирования текущего дерева дисконта (%s).\n" +
    	    				"Сохранить изменения?",joinedView.getTitle()), MessageDialog.QUESTION, new String[] {"Сохранить", "Не сохранять","Отмена" }, 0); 
    	    int resultCode = dialog.open();
			switch (resultCode) {
			case 0:
				((DiscountSystemContentProvider) getContentProvider()).saveDiscountSystemWithoutDialog();
				saveTreeState();
				refresh();
				isChanged = false;
				success = true;
				break;
            // Discarding pushes the first value as a new history entry and rebuilds the tree from
            // it, so the revert can itself be undone.
            case 1: {
                addHistoryItemValue(historyList.getFirstValue());
                updateTree(historyList.getFirstValue(), historyList);
                success = true;
                isChanged = false;
                break;
            }
			case 2:
				isChanged = true;
				success = false;
			// Any other result, such as closing the dialog, leaves success false and the dirty
			// flag unchanged.
			default:
				break;
			}
			log.trace("dialog result code: {}", resultCode);
		} else {
			// Without unsaved edits no dialog is shown and leaving is allowed.
			success = true;
		}
		
		return success;
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}
	
	public String getJoinedViewID() {
		return joinedViewID;
	}
	
	/**
	 * When the Gantt chart view is open, it is pointed at this tree's view id and sent an empty
	 * event so it redraws.
	 */
	private void updateGant() {
		IViewPart partViewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("su.obvaza.discountmanager.views.DiscountGanttChartView");
		if (partViewPart != null){
			((DiscountGanttChartView) partViewPart).setActiveParentId(joinedViewID);
			PropertyChangeEvent changeEvent = new PropertyChangeEvent(this, null, null, null);
			((PropertyChangeListener) partViewPart).propertyChange(changeEvent);
			log.debug("set active view id={}", joinedViewID);
		}
	}
	
}
