package su.obvaza.discountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.discountmanager.views.DiscountSystemView;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;

/**
 * Test data for the discount-system tree: a system built from the model classes, saved through the
 * program's DAO and loaded into the discount view by its refresh command. Call on the UI thread.
 */
public final class CampaignFixture {

	private CampaignFixture() {
	}

	/** A name no other run has used. */
	public static String unique(String prefix) {
		return prefix + " " + Long.toString(System.nanoTime(), 36);
	}

	/** A date the given number of days from today. */
	public static Date day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, fromToday);
		return c.getTime();
	}

	public static DiscountCampaign campaign(long id, String name, boolean active, Date begin, Date end) {
		DiscountCampaign campaign = new DiscountCampaign();
		campaign.setId(id);
		campaign.setName(name);
		campaign.setActive(active);
		campaign.setBeginDate(begin);
		campaign.setEndDate(end);
		return campaign;
	}

	/** A top group named name holding the campaigns. */
	public static DiscountCampaignGroup group(String name, DiscountCampaign... campaigns) {
		DiscountCampaignGroup group = new DiscountCampaignGroup("2.1");
		group.setName(name);
		for (DiscountCampaign campaign : campaigns) {
			group.addDiscountCampaign(campaign);
		}
		return group;
	}

	/**
	 * Waits (off the UI thread) until the discount view has loaded its first system: at start the
	 * view loads it in a progress dialog whose event loop already runs UI.call code.
	 */
	public static void awaitDiscountView() throws Exception {
		for (int i = 0; i < 1200; i++) {
			boolean ready = UI.call(new Callable<Boolean>() {
				public Boolean call() {
					IViewPart view = page().findView(DiscountSystemView.ID);
					return view != null && view.getSite().getSelectionProvider() instanceof CustomSystemTreeViewer
							&& ((DiscountSystemContentProvider) viewer((DiscountSystemView) view).getContentProvider())
									.getCurrentSystem() != null;
				}
			});
			if (ready) {
				return;
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("the discount view did not load");
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	public static void execute(String commandId) throws Exception {
		((IHandlerService) PlatformUI.getWorkbench().getService(IHandlerService.class)).executeCommand(commandId, null);
	}

	/** Opens the main perspective and the discount view, activates it and selects its root. */
	public static DiscountSystemView discountView() throws Exception {
		page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry()
				.findPerspectiveWithId("su.obvaza.discountmanager.perspective"));
		DiscountSystemView view = (DiscountSystemView) page().showView(DiscountSystemView.ID);
		page().activate(view);
		return view;
	}

	public static CustomSystemTreeViewer viewer(DiscountSystemView view) {
		return (CustomSystemTreeViewer) view.getSite().getSelectionProvider();
	}

	/**
	 * Saves a system made of the group as the stored discount system, reloads the discount view
	 * with the refresh command, and selects the root (as a user's click does, making it the
	 * active system view). Returns the loaded system.
	 */
	public static DiscountSystem load(DiscountCampaignGroup group) throws Exception {
		DiscountSystemView view = discountView();
		DiscountSystem system = new DiscountSystem();
		system.setCampaignGroup(group);
		DiscountSystemDAO dao = Activator.getDefault().getBeanByClass(DiscountSystemDAO.class);
		dao.saveDiscountSystem(system, dao.isLocalEdit());
		execute("su.obvaza.discountmanager.commands.discountsystem.refresh");
		CustomSystemTreeViewer viewer = viewer(view);
		DiscountSystem loaded = ((DiscountSystemContentProvider) viewer.getContentProvider()).getCurrentSystem();
		viewer.setSelection(new StructuredSelection(loaded), true);
		UI.flush();
		return loaded;
	}

	public static final int ACTIVE = 0;
	public static final int PERIOD = 1;

	/** The view's tool bar as the user sees it. */
	public static ToolBar toolBar(IViewPart view) {
		ToolBar toolBar = ((ToolBarManager) view.getViewSite().getActionBars().getToolBarManager()).getControl();
		assertNotNull("the view has a tool bar", toolBar);
		return toolBar;
	}

	/** Clicks the check tool item: 0 the active-campaign toggle, 1 the period toggle (left to right). */
	public static void toggle(ToolBar toolBar, int index) {
		List<ToolItem> checks = new ArrayList<ToolItem>();
		for (ToolBar bar : UI.find(toolBar, ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				if ((item.getStyle() & SWT.CHECK) != 0) {
					checks.add(item);
				}
			}
		}
		assertEquals("the two toggles", 2, checks.size());
		ToolItem item = checks.get(index);
		item.setSelection(!item.getSelection());
		item.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Saves the tree with the save command when it has unsaved edits, so that leaving the view asks
	 * nothing (a reload keeps the edited mark).
	 */
	public static void saveIfChanged() throws Exception {
		if (viewer(discountView()).isChanged()) {
			UI.onNextShell(new UI.ShellAction() {
				public void run(org.eclipse.swt.widgets.Shell shell) {
					UI.press(shell, "OK");
				}
			});
			execute("su.obvaza.discountmanager.commands.savesystem");
			UI.checkDialogs();
		}
	}

	/** The texts of every node the tree shows, all expanded. */
	public static List<String> shown(CustomSystemTreeViewer viewer) {
		viewer.expandAll();
		List<String> texts = new ArrayList<String>();
		for (TreeItem item : viewer.getTree().getItems()) {
			collect(item, texts);
		}
		return texts;
	}

	private static void collect(TreeItem item, List<String> texts) {
		texts.add(item.getText());
		for (TreeItem child : item.getItems()) {
			collect(child, texts);
		}
	}

	/** True when one of the texts contains the name. */
	public static boolean has(List<String> texts, String name) {
		for (String text : texts) {
			if (text.contains(name)) {
				return true;
			}
		}
		return false;
	}
}
