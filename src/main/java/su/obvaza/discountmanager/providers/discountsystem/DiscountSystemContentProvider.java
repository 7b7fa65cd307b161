/*
 * Supplies a JFace tree viewer with the discount-system model for the current connection and
 * writes that model back through a DiscountSystemDAO. When the viewer gets a DAO as input, refresh
 * loads the system. The first load runs through a progress dialog and DiscountSystemLoading, and
 * later loads call loadSystem directly. Each loaded system is cached in map under the connection
 * id, and the viewer is registered as a property-change listener on its nodes. getElements,
 * getChildren and hasChildren then walk system, campaign group, campaigns and subgroups, discounts
 * and their parts. Every read, save and clear works on map.get(currentId), so refresh must have
 * run for a connection before those calls.
 */
package su.obvaza.discountmanager.providers.discountsystem;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.controls.actions.ChangeOwnerDbAction;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.discountmanager.utils.QuestionMessageFactory;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO.SystemType;
import su.obvaza.loyaltylib.convertor.discountsystem.DiscountSystem2Yaml;
import su.obvaza.loyaltylib.domain.java.discountsystem.Counter;
import su.obvaza.loyaltylib.domain.java.discountsystem.Coupon;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.loyaltylib.domain.java.discountsystem.Gift;
import su.obvaza.loyaltylib.domain.java.discountsystem.LegacyObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.Report;
import su.obvaza.loyaltylib.domain.java.discountsystem.SimpleObject;
import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;
import su.obvaza.yuki.directory.Directory;

/**
 * One instance serves one SystemType, and the viewer passed to inputChanged must be a
 * CustomSystemTreeViewer because it is cast without a check.
 */
public class DiscountSystemContentProvider implements ITreeContentProvider {
	private static final Logger log = LoggerFactory
			.getLogger(DiscountSystemContentProvider.class);
	private SystemType systemType;
	private DiscountSystemDAO dao;
	private CustomSystemTreeViewer systemTreeViewer;
	/**
	 * Connection id taken from ObvazaAdminContextHolder at the last refresh; it selects the cached
	 * system for display, save, clear and getCurrentSystem.
	 */
	private String currentId;
	/**
	 * Copied from dao.isLocalEdit() after a load and passed unchanged to every DAO save call.
	 */
	private boolean localDBEdit;
	/**
	 * Per-connection cache; this class only adds entries, so a connection is loaded once and later
	 * refreshes for the same id reuse the cached model.
	 */
	private Map<String, DiscountSystem> map;
	private final Object[] EMPTY_ARRAY = new Object[] {};
	/**
	 * Only the first successful load, for any connection, goes through the progress dialog.
	 */
	private boolean firstInterpreterInit = true;

	/**
	 * Saves the cached system of the current connection, then records its YAML as the viewer's
	 * initial history item and clears its changed flag. The load cursor is reset in finally even
	 * when the DAO throws.
	 */
	public void saveSystem() {
		Activator.getDefault().setLoadCursor(true);
		try {
			DiscountSystem unknownSystem = (DiscountSystem) map.get(currentId);
			// Each system type has its own DAO save method; an unmatched type saves nothing but
			// still resets history and the changed flag below.
			switch (getSystemType()) {
			case DISCOUNT_SYSTEM:
				dao.saveDiscountSystem(unknownSystem, localDBEdit);
				break;
			case LIMIT_BONUS_SYSTEM:
				dao.saveLimitBonusSystem(unknownSystem, localDBEdit);
				break;
			case EARN_BONUS_SYSTEM:
				dao.saveEarnBonusSystem(unknownSystem, localDBEdit);
				break;
			case PERIODIC_IMPACTS_BONUS_SYSTEM:
				dao.savePeriodicImpactsBonusSystem(unknownSystem, localDBEdit);
				break;
			case SECOND_SYSTEM:
				dao.saveSecondSystem(unknownSystem, localDBEdit);
				break;
			default:
				break;
			}
			// The YAML is taken after the DAO call, so the history baseline matches what was just
			// saved.
			getSystemTreeViewer().setInitHistoryItem(
					DiscountSystem2Yaml.getDiscountSystemYaml(unknownSystem));
			unknownSystem.setChanged(false);
		} finally {
			Activator.getDefault().setLoadCursor(false);
		}
	}

	/**
	 * The map starts empty and dao stays null, so getElements returns no roots until inputChanged
	 * or refresh supplies a DAO.
	 */
	public DiscountSystemContentProvider(SystemType systemType) {
		setSystemType(systemType);
		setMap(new HashMap<String, DiscountSystem>());
	}

	/**
	 * Nothing is released here; cached systems keep their listeners.
	 */
	@Override
	public void dispose() {
	}

	/**
	 * Saves without asking, and only when the viewer reports pending changes; if saveSystem
	 * throws, the viewer flag is left set.
	 */
	public void saveDiscountSystemWithoutDialog() {
		if (systemTreeViewer.isChanged()) {
			saveSystem();
			systemTreeViewer.setIsChanged(false);
		}
	}

	/**
	 * Removes the group from the cached system in memory only; nothing is saved and the viewer's
	 * changed flag is not touched here.
	 */
	public void clearCurrentDiscountSystem() {
		Activator.getDefault().setLoadCursor(true);
		DiscountSystem discountSystem = (DiscountSystem) map.get(currentId);
		discountSystem.deleteGroup();
		Activator.getDefault().setLoadCursor(false);
	}

	/**
	 * Returns true when nothing changed or the user agreed and the save ran, false when the user
	 * declined. The viewer flag is cleared on both answers, so declined edits are not asked about
	 * again.
	 */
	public boolean saveDiscountSystem() {
		if (systemTreeViewer.isChanged()) {
			boolean result = false;
			// Each string names the system type inside the save question; an unmatched type leaves
			// result false and is handled as a refusal.
			switch (getSystemType()) {
			case DISCOUNT_SYSTEM:
				result = QuestionMessageFactory
						.saveSystemQuestionMessage("дисконтной системы");
				break;
			case LIMIT_BONUS_SYSTEM:
				result = QuestionMessageFactory
						.saveSystemQuestionMessage("системы ограничений");
				break;
			case EARN_BONUS_SYSTEM:
				result = QuestionMessageFactory
						.saveSystemQuestionMessage("бонусной системы");
				break;
			case PERIODIC_IMPACTS_BONUS_SYSTEM:
				result = QuestionMessageFactory
						.saveSystemQuestionMessage("системы периодических начислений");
				break;
			case SECOND_SYSTEM:
				result = QuestionMessageFactory
						.saveSystemQuestionMessage("дополнительная дисконтная система");
				break;
			default:
				break;
			}
			if (result) {
				// The flag is cleared before saveSystem runs, so it stays cleared even if the save
				// throws.
				systemTreeViewer.setIsChanged(false);
				saveSystem();
				return true;
			} else {
				systemTreeViewer.setIsChanged(false);
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Reuses the DAO from the previous refresh.
	 */
	public void refresh(boolean saveRefreshInHistory) {
		refresh(dao, saveRefreshInHistory);
	}

	/**
	 * Reads the connection id and stores the DAO, then loads only when that id is not cached yet.
	 * Any failure is logged and swallowed, and nothing is cached, so the next refresh for that id
	 * tries again.
	 */
	public void refresh(DiscountSystemDAO dao, boolean saveRefreshInHistory) {
		try {
			log.debug("reload ds content provider");
			this.currentId = ObvazaAdminContextHolder.getConnectionId();
			this.dao = dao;
			// Example: load connection A, switch to B, and B is loaded; switch back to A and the
			// cached A model is shown with no reload, even if a different DAO is passed.
			if (!map.containsKey(currentId)) {
				systemTreeViewer.getTree().setVisible(false);
				DiscountSystem system;
				// The first load shows a progress dialog while the system is loaded
				if (firstInterpreterInit) {
					ProgressMonitorDialog dialog = new ProgressMonitorDialog(
							Display.getDefault().getActiveShell());
					DiscountSystemLoading loading = new DiscountSystemLoading(
							this.dao,
							ObvazaAdminContextHolder.getConnectionId());
					// fork=true runs the loader off the UI thread while the modal dialog blocks
					// here, and cancelable=false hides Cancel. A RuntimeException from loadSystem
					// reaches the outer catch wrapped by the dialog.
					dialog.run(true, false, loading);
					// Flipped only after a successful dialog run, so a failed first load shows the
					// dialog again next time.
					firstInterpreterInit = false;
					system = loading.getSystem();
				} else {
					// Later loads run on the calling thread with no dialog, and the caller decides
					// whether a history item is added; the dialog path always adds one.
					system = loadSystem(this.dao, saveRefreshInHistory);
				}
				// Listeners are attached before the model is cached and the tree is shown again,
				// so edits from then on reach the viewer.
				addListenerTo(system);
				map.put(currentId, system);
				systemTreeViewer.getTree().setVisible(true);
				// The local-edit flag is read only after a new load and mirrored into the shared
				// ChangeOwnerDbAction check state.
				setLocalDBEdit(this.dao.isLocalEdit());
				ChangeOwnerDbAction.getInstance().setChecked(isLocalDBEdit());
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * The viewer reference is updated for every input, but only a DiscountSystemDAO input triggers
	 * a refresh; other inputs, null included, leave the cache and currentId as they are.
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		setSystemTreeViewer((CustomSystemTreeViewer) viewer);
		try {
			if (newInput instanceof DiscountSystemDAO) {
				refresh((DiscountSystemDAO) newInput, true);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * The input element is ignored; the single root is the cached system for currentId, and a null
	 * DAO means no roots.
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		try {
			if (dao != null) {
				DiscountSystem ds = map.get(currentId);
				return new Object[] { ds };
			} else {
				return EMPTY_ARRAY;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return EMPTY_ARRAY;
		}
	}

	/**
	 * Walks the model tree recursively and registers the viewer on each node it reaches, from the
	 * system down through group, campaigns, subgroups, discounts and their parts. Coupons and
	 * types not listed get no listener.
	 */
	public void addListenerTo(AbstractDiscountModel model) {
		// A fresh one-element list is built at every level, so no node shares its list with
		// another.
		List<PropertyChangeListener> listeners = new ArrayList<>();
		listeners.add(getSystemTreeViewer());
		if (model instanceof DiscountSystem) {
			DiscountSystem system = (DiscountSystem) model;
			system.addPropertyChangeListener(listeners);
			if (system.getCampaignGroup() != null)
				addListenerTo(system.getCampaignGroup());
		}else if (model instanceof DiscountCampaignGroup) {
			DiscountCampaignGroup group = (DiscountCampaignGroup) model;
			group.addPropertyChangeListener(listeners);
			for (DiscountCampaign s : group.getDiscountCampaigns()) {
				addListenerTo(s);
			}
			for (DiscountCampaignGroup s : group.getSubGroups()) {
				addListenerTo(s);
			}

		}else if (model instanceof DiscountCampaign) {
			DiscountCampaign campaign = (DiscountCampaign) model;
			campaign.addPropertyChangeListener(listeners);
			for (Discount s : campaign.getDiscounts()) {
				addListenerTo(s);
			}
		}else if (model instanceof Discount) {
			Discount discount = (Discount) model;
			discount.addPropertyChangeListener(listeners);
			for (DiscountCondition s : discount.getDiscountConditions()) {
				addListenerTo(s);
			}
			// Object and rate are null-checked here because a discount may lack them; conditions,
			// counters, gifts and reports are iterated as collections.
			if (((Discount) model).getDiscountObject() != null)
				addListenerTo(((Discount) model).getDiscountObject());
			if (((Discount) model).getDiscountRate() != null)
				addListenerTo(((Discount) model).getDiscountRate());
			for (Counter s : discount.getCounters()) {
				addListenerTo(s);
			}
			for (Gift s : discount.getGifts()) {
				addListenerTo(s);
			}
			for (Report s : discount.getReports()) {
				addListenerTo(s);
			}
		}else if (model instanceof DiscountRate) {
			DiscountRate discount = (DiscountRate) model;
			discount.addPropertyChangeListener(listeners);
		}else if (model instanceof DiscountCondition) {
			DiscountCondition discount = (DiscountCondition) model;
			discount.addPropertyChangeListener(listeners);
		}else if (model instanceof DiscountObject) {
			DiscountObject discount = (DiscountObject) model;
			discount.addPropertyChangeListener(listeners);
		}else if (model instanceof Counter) {
			Counter counter = (Counter) model;
			counter.addPropertyChangeListener(listeners);
		}else if (model instanceof Gift) {
			Gift gift = (Gift) model;
			gift.addPropertyChangeListener(listeners);
		}else if (model instanceof Report) {
			Report report = (Report) model;
			report.addPropertyChangeListener(listeners);
		}
	}

	/**
	 * Mirrors addListenerTo over the same hierarchy. Most nodes drop every registered listener,
	 * while a Discount removes only the tree viewer.
	 */
	public void removeListenerFrom(AbstractDiscountModel model) {
		if (model instanceof DiscountSystem) {
			DiscountSystem system = (DiscountSystem) model;
			system.removePropertyChangeListeners();
			if (system.getCampaignGroup() != null)
				removeListenerFrom(system.getCampaignGroup());
		}else if (model instanceof DiscountCampaignGroup) {
			DiscountCampaignGroup group = (DiscountCampaignGroup) model;
			group.removePropertyChangeListeners();
			for (DiscountCampaign s : group.getDiscountCampaigns()) {
				removeListenerFrom(s);
			}
			for (DiscountCampaignGroup s : group.getSubGroups()) {
				removeListenerFrom(s);
			}
		}

		else if (model instanceof DiscountCampaign) {
			DiscountCampaign campaign = (DiscountCampaign) model;
			campaign.removePropertyChangeListeners();
			for (Discount s : campaign.getDiscounts()) {
				removeListenerFrom(s);
			}

		}
		 else if (model instanceof Discount) {
			Discount discount = (Discount) model;
			discount.removePropertyChangeListener(getSystemTreeViewer());
			for (DiscountCondition s : discount.getDiscountConditions()) {
				removeListenerFrom(s);
			}
			if (((Discount) model).getDiscountObject() != null)
				removeListenerFrom(((Discount) model).getDiscountObject());
			if (((Discount) model).getDiscountRate() != null)
				removeListenerFrom(((Discount) model).getDiscountRate());
			for (Counter s : discount.getCounters()) {
				removeListenerFrom(s);
			}
			for (Gift s : discount.getGifts()) {
				removeListenerFrom(s);
			}
			for (Report s : discount.getReports()) {
				removeListenerFrom(s);
			}

		}
		 else if (model instanceof DiscountRate) {
			DiscountRate discount = (DiscountRate) model;
			discount.removePropertyChangeListeners();
		}else if (model instanceof DiscountCondition) {
			DiscountCondition discount = (DiscountCondition) model;
			discount.removePropertyChangeListeners();
		}else if (model instanceof DiscountObject) {
			DiscountObject discount = (DiscountObject) model;
			discount.removePropertyChangeListeners();
		}else if (model instanceof Counter) {
			Counter counter = (Counter) model;
			counter.removePropertyChangeListeners();
		}else if (model instanceof Gift) {
			Gift gift = (Gift) model;
			gift.removePropertyChangeListeners();
		}else if (model instanceof Report) {
			Report report = (Report) model;
			report.removePropertyChangeListeners();
		}
	}

	/**
	 * Builds the children of each node type and, when the viewer has no pending changes, clears
	 * the changed flag on those children first, so a clean model is shown unmarked. Detail nodes
	 * under counters, coupons, gifts and reports are plain label strings.
	 */
	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof DiscountSystem) {
			if (((DiscountSystem) parentElement).getCampaignGroup() != null) {
				// Only the group's flag is reset here; its own children are reset when the group
				// itself is expanded.
				if (!systemTreeViewer.isChanged()) {
					((DiscountSystem) parentElement).getCampaignGroup().setChanged(false);
				}
				return new Object[] {
						((DiscountSystem) parentElement).getCampaignGroup() };
			}
			return EMPTY_ARRAY;
		}
		if (parentElement instanceof DiscountCampaignGroup) {
			DiscountCampaignGroup dcg = (DiscountCampaignGroup) parentElement;
			List<Object> childs = new ArrayList<Object>();
			if (!systemTreeViewer.isChanged()) {
				for (DiscountCampaign dc : dcg.getDiscountCampaigns()) {
					dc.setChanged(false);
				}
				for (DiscountCampaignGroup group : dcg.getSubGroups()) {
					group.setChanged(false);
				}
			}
			// Campaigns are listed before subgroups.
			childs.addAll(dcg.getDiscountCampaigns());
			childs.addAll(dcg.getSubGroups());
			return childs.toArray();
		}
		if (parentElement instanceof DiscountCampaign) {
			DiscountCampaign dc = (DiscountCampaign) parentElement;
			List<Object> childs = new ArrayList<Object>();
			if (!systemTreeViewer.isChanged()) {
				for (Discount d : dc.getDiscounts()) {
					d.setChanged(false);
				}
			}
			childs.addAll(dc.getDiscounts());
			return childs.toArray();
		}
		if (parentElement instanceof Discount) {
			Discount discount = (Discount) parentElement;
			List<Object> childs = new ArrayList<Object>();
			if (!systemTreeViewer.isChanged()) {
				discount.getDiscountObject().setChanged(false);
				discount.getDiscountRate().setChanged(false);
				for (DiscountCondition dc : discount.getDiscountConditions()) {
					dc.setChanged(false);
				}
				for (Counter counter : discount.getCounters()) {
					counter.setChanged(false);
				}
				for (Coupon coupon : discount.getCoupons()) {
					coupon.setChanged(false);
				}
				for (Gift gift : discount.getGifts()) {
					gift.setChanged(false);
				}
				for (Report report : discount.getReports()) {
					report.setChanged(false);
				}
			}
			// Discount children come in a fixed order: object, conditions, rate, counters,
			// coupons, gifts, reports.
			childs.add(discount.getDiscountObject());
			childs.addAll(discount.getDiscountConditions());
			// The rate node is left out when the discount object is a LegacyObject or
			// SimpleObject.
			if (!(discount.getDiscountObject() instanceof LegacyObject)
					&& !(discount.getDiscountObject() instanceof SimpleObject))
				childs.add(discount.getDiscountRate());
			childs.addAll(discount.getCounters());
			childs.addAll(discount.getCoupons());
			childs.addAll(discount.getGifts());
			childs.addAll(discount.getReports());
			return childs.toArray();
		}
		// Three label lines; BooleanUtils.isTrue turns a null position flag into the negative
		// answer.
		if (parentElement instanceof Counter) {
			List<Object> childs = new ArrayList<Object>();
			Counter counter = (Counter) parentElement;
			childs.add("ID: " + counter.getCounterId());
			childs.add("Ставка: " + counter.getRate().getNameTreeNode());
			childs.add("Считать для каждой позиции: "
					+ (BooleanUtils.isTrue(counter.getPosition()) ? "да"
							: "нет"));
			return childs.toArray();
		}
		if (parentElement instanceof Coupon) {
			List<Object> childs = new ArrayList<Object>();
			Coupon coupon = (Coupon) parentElement;
			childs.add("Номер: " + coupon.getNumber());
			return childs.toArray();
		}
		if (parentElement instanceof Gift) {
			List<Object> childs = new ArrayList<Object>();
			Gift gift = (Gift) parentElement;
			childs.add("При покупке из каталога: " + gift.getCatalogCode());
			// A null minimum count is shown as 0, while the maximum count is concatenated as it
			// is.
			childs.add("Количество подарков от: "
					+ (gift.getMinCount() == null ? 0 : gift.getMinCount()));
			childs.add("Количество подарков до: " + gift.getCount());
			childs.add("Кассир может отказаться от выдачи: "
					+ (BooleanUtils.isTrue(gift.getCanCancel()) ? "да"
							: "нет"));
			childs.add("Добавлять подарки как товар: "
					+ (BooleanUtils.isTrue(gift.getAsGoods()) ? "да"
							: "нет"));
			return childs.toArray();
		}
		if (parentElement instanceof Report) {
			List<Object> childs = new ArrayList<Object>();
			Report report = (Report) parentElement;
			// A null report type is looked up as "xml"; the name line is added only when the type
			// is exactly "name".
			childs.add("Тип отчета: "
							+ Directory.discountXmlType.getDisplayValue(report
									.getType() == null ? "xml" : report
									.getType()));
			if ("name".equals(report.getType())) {
				childs.add("Название отчета: " + report.getValue());
			}
			return childs.toArray();
		}
		return EMPTY_ARRAY;
	}

	/**
	 * No parent lookup is provided, so the viewer cannot walk upward from an element.
	 */
	@Override
	public Object getParent(Object element) {
		return null;
	}

	/**
	 * Agrees with getChildren for the container types. Counter, Coupon, Gift and Report always
	 * report children because getChildren always returns label lines for them, and the strings
	 * themselves fall through to false.
	 */
	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof DiscountSystem) {
			return ((DiscountSystem) element).getCampaignGroup() != null;
		}
		if (element instanceof DiscountCampaignGroup) {
			DiscountCampaignGroup dcg = (DiscountCampaignGroup) element;
			return !(dcg.getSubGroups().isEmpty() && dcg
					.getDiscountCampaigns().isEmpty());
		}
		if (element instanceof DiscountCampaign) {
			return !((DiscountCampaign) element).getDiscounts().isEmpty();
		}
		// True when at least one of object, conditions or rate is present; counters, coupons,
		// gifts and reports are not checked.
		if (element instanceof Discount) {
			Discount d = (Discount) element;
			return !(d.getDiscountObject() == null
					&& d.getDiscountConditions().isEmpty() && d
					.getDiscountRate() == null);
		}
		if (element instanceof DiscountObject) {
			return false;
		}
		if (element instanceof DiscountCondition) {
			return false;
		}
		if (element instanceof DiscountRate) {
			return false;
		}
		if (element instanceof Counter) {
			return true;
		}
		if (element instanceof Coupon) {
			return true;
		}
		if (element instanceof Gift) {
			return true;
		}
		if (element instanceof Report) {
			return true;
		}
		return false;
	}

	public void setSystemTreeViewer(CustomSystemTreeViewer treeViewer) {
		this.systemTreeViewer = treeViewer;
	}

	public CustomSystemTreeViewer getSystemTreeViewer() {
		return systemTreeViewer;
	}

	public void setMap(Map<String, DiscountSystem> map) {
		this.map = map;
	}

	public Map<String, DiscountSystem> getMap() {
		return map;
	}

	public void setSystemType(SystemType systemType) {
		this.systemType = systemType;
	}

	public SystemType getSystemType() {
		return systemType;
	}

	public boolean isLocalDBEdit() {
		return localDBEdit;
	}

	public void setLocalDBEdit(boolean localDBEdit) {
		this.localDBEdit = localDBEdit;
	}

	/**
	 * Flips the flag and saves the new value through the DAO; later saveSystem calls pass it on.
	 * The ChangeOwnerDbAction check state is not updated here.
	 */
	public void changeLocalDbEditValue() {
		setLocalDBEdit(!isLocalDBEdit());
		dao.saveLocalEditValue(localDBEdit);
	}

	/**
	 * Returns null when the current connection has not been loaded yet.
	 */
	public DiscountSystem getCurrentSystem() {
		return map.get(currentId);
	}

	/**
	 * If loading fails, the error is logged and rethrown unchecked, so nothing is cached.
	 */
	private DiscountSystem loadSystem(DiscountSystemDAO dao,
			boolean saveRefreshInHistory) {
		// The empty system is replaced by the DAO result; the catch always rethrows, so this
		// placeholder is never returned.
		DiscountSystem system = new DiscountSystem();
		try {
			// The DAO is called only after the interpreter wait below, which can delay loading by
			// up to its full timeout.
			waitPythonInterpreter();
			system = dao.getDiscountSystem(getSystemType());
			// The snapshot is added as a history item only on request; the dialog loader always
			// requests it.
			if (saveRefreshInHistory) {
				getSystemTreeViewer().addHistoryItemValue(
						DiscountSystem2Yaml.getDiscountSystemYaml(system));
			}
			log.trace("System loaded: " + system.toString());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e);
		}
		log.debug("System loaded for " + currentId);
		return system;
	}

	// Waits up to ten seconds for the Python interpreter init job to finish
	private void waitPythonInterpreter() throws InterruptedException {
		// A missing job counts as not ready. Loading goes ahead after the last try even if the job
		// never finished, and no error is raised. Example: a job that ends after 3.5 seconds fails
		// the checks at 0, 1, 2 and 3 seconds and passes the check at about 4 seconds.
		for (int i = 0; i < 10; i++) {
			Job job = Activator.getDefault().getPythonInterpreterInitJob();
			// Job.NONE means the job is neither waiting, scheduled nor running.
			if (job != null && job.getState() == Job.NONE)
				break;
			Thread.sleep(1000);
			log.trace("waiting python...");
		}
	}
	/**
	 * Runnable run by the progress dialog on a worker thread; it keeps the DAO and the connection
	 * id captured on the calling thread and returns the loaded system through getSystem.
	 */
	class DiscountSystemLoading implements IRunnableWithProgress {
		/**
		 * Written on the worker thread and read by refresh after dialog.run returns.
		 */
		DiscountSystem system;
		private DiscountSystemDAO dao;
		private String connectionId;

		public DiscountSystemLoading(DiscountSystemDAO dao,
				String currentConnectionId) {
			this.dao = dao;
			this.connectionId = currentConnectionId;
		}

		public DiscountSystem getSystem() {
			return system;
		}

		@Override
		public void run(IProgressMonitor monitor) {
			// Puts the captured connection id back into the context holder before any loading
			// starts.
			ObvazaAdminContextHolder.setConnectionId(connectionId);
			String loadingString;
			// The task label follows the outer provider's system type; an unmatched type uses the
			// same label as DISCOUNT_SYSTEM.
			switch (DiscountSystemContentProvider.this.getSystemType()) {
			case DISCOUNT_SYSTEM:
				loadingString = "Загрузка дисконтной системы ...";
				break;
			case LIMIT_BONUS_SYSTEM:
				loadingString = "Загрузка системы ограничений ...";
				break;
			case EARN_BONUS_SYSTEM:
				loadingString = "Загрузка бонусной системы ...";
				break;
			case PERIODIC_IMPACTS_BONUS_SYSTEM:
				loadingString = "Загрузка системы периодических начислений...";
				break;
			case SECOND_SYSTEM:
				loadingString = "Загрузка дополнительной дисконтной системы...";
				break;

			default:
				loadingString = "Загрузка дисконтной системы ...";
				break;
			}
			// IProgressMonitor.UNKNOWN gives an indeterminate bar, since the load reports no
			// steps.
			monitor.beginTask(loadingString, IProgressMonitor.UNKNOWN);
			// Exceptions from loadSystem leave run unhandled, so monitor.done is skipped and the
			// dialog passes the failure on to refresh.
			system = loadSystem(dao, true);
			monitor.done();
		}

	}
}
