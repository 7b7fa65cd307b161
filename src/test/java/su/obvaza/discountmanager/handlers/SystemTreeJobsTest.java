package su.obvaza.discountmanager.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.EarnBonusSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.LimitBonusSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.PeriodicImpactsBonusSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.SecondSystemDAO;
import su.obvaza.loyaltylib.convertor.discountsystem.DiscountSystem2Yaml;
import su.obvaza.loyaltylib.convertor.discountsystem.DiscountSystemFromYaml;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectCheck;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePercent;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;

/**
 * The jobs on a whole system tree (issue 8, jobs 1, 2, 4, 5, 6) in each of the five system views, through
 * the commands of plugin.xml as the menus and tool bar run them.
 */
@RunWith(PlatformTestRunner.class)
public class SystemTreeJobsTest {

	private static final String CMD = "su.obvaza.discountmanager.commands.";
	private static final String MAIN = "su.obvaza.discountmanager.perspective";
	private static final String BONUS = "su.obvaza.discountmanager.perspectives.bonus";

	/** perspective, view id, refresh command, DAO bean class, per system view. */
	private static final Object[][] VIEWS = {
			{ MAIN, "su.obvaza.discountmanager.views.discountsystemview", "discountsystem.refresh", DiscountSystemDAO.class },
			{ MAIN, "su.obvaza.discountmanager.views.secondsystemview", "secondsystem.refresh", SecondSystemDAO.class },
			{ BONUS, "su.obvaza.discountmanager.views.earnview", "bonussystem.refresh", EarnBonusSystemDAO.class },
			{ BONUS, "su.obvaza.discountmanager.views.limitview", "limitsystem.refresh", LimitBonusSystemDAO.class },
			{ BONUS, "su.obvaza.discountmanager.views.periodicimpactsview", "periodicimpactssystem.refresh",
					PeriodicImpactsBonusSystemDAO.class } };

	private static long stamp = System.currentTimeMillis() % 100000000L * 10;

	/** The stored systems this test replaced, put back afterwards: view row index -> YAML. */
	private final java.util.Map<Integer, String> stored = new java.util.HashMap<Integer, String>();

	/** Waits until the workbench has loaded the system of the view that its start opens. */
	@Before
	public void waitForTheFirstLoad() throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!UI.call(new Callable<Boolean>() {
			public Boolean call() {
				IViewPart view = page().findView((String) VIEWS[0][1]);
				return view != null && view.getSite().getSelectionProvider() != null
						&& provider((CustomSystemTreeViewer) view.getSite().getSelectionProvider()).getCurrentSystem() != null;
			}
		}) && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
	}

	@After
	public void restoreStoredSystemsAndMainPerspective() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				for (java.util.Map.Entry<Integer, String> e : stored.entrySet()) {
					Object[] row = VIEWS[e.getKey()];
					CustomSystemTreeViewer viewer = open(e.getKey());
					store(row, DiscountSystemFromYaml.getDiscountSystem(e.getValue()));
					execute((String) row[2]);
					viewer.setIsChanged(false);
				}
				page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(MAIN));
				UI.flush();
				return null;
			}
		});
		UI.checkDialogs();
	}

	// ---- job 1 -------------------------------------------------------------------------------

	@Test
	public void eachViewOpensItsStoredSystemWithGroupsExpandedAndRefreshDropsEdits() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				for (int v = 0; v < VIEWS.length; v++) {
					CustomSystemTreeViewer viewer = open(v);
					DiscountSystem fixture = system("open" + v);
					keep(v, fixture);
					execute((String) VIEWS[v][2]);
					DiscountSystem shown = provider(viewer).getCurrentSystem();
					assertEquals((String) VIEWS[v][1], DiscountSystem2Yaml.getDiscountSystemYaml(fixture),
							DiscountSystem2Yaml.getDiscountSystemYaml(shown));
					DiscountCampaignGroup top = shown.getCampaignGroup();
					assertTrue(viewer.getExpandedState(shown));
					assertTrue(viewer.getExpandedState(top));
					assertTrue(viewer.getExpandedState(top.getSubGroups().get(0)));
					assertEquals(top, viewer.getTree().getItem(0).getItem(0).getData());

					top.getDiscountCampaigns().get(0).setName("edited");
					waitHistory();
					assertTrue(viewer.isChanged());
					execute((String) VIEWS[v][2]);
					assertEquals("open" + v + " campaign",
							provider(viewer).getCurrentSystem().getCampaignGroup().getDiscountCampaigns().get(0).getName());
					assertFalse(viewer.getTree().getItem(0).getData() == shown);
				}
				return null;
			}
		});
	}

	// ---- job 6 -------------------------------------------------------------------------------

	@Test
	public void exportWritesTheWholeSystemToTheChosenYamlFile() throws Exception {
		final File file = new File(System.getProperty("java.io.tmpdir"), "export-" + stamp + ".yaml");
		file.delete();
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				CustomSystemTreeViewer viewer = open(0);
				keep(0, system("export"));
				execute("discountsystem.refresh");
				select(viewer, provider(viewer).getCurrentSystem());
				answerFileChooser(file);
				execute("exportsystem");
				assertEquals(DiscountSystem2Yaml.getDiscountSystemYaml(provider(viewer).getCurrentSystem()),
						FileUtils.readFileToString(file, StandardCharsets.UTF_8));
				return null;
			}
		});
		file.delete();
	}

	// ---- helpers -----------------------------------------------------------------------------

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Shows the system view of the row in its perspective and makes it the active part. */
	private static CustomSystemTreeViewer open(int row) throws Exception {
		IWorkbenchPage page = page();
		page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId((String) VIEWS[row][0]));
		IViewPart view = page.showView((String) VIEWS[row][1]);
		page.activate(view);
		page.getWorkbenchWindow().getShell().forceActive();
		UI.flush();
		return (CustomSystemTreeViewer) view.getSite().getSelectionProvider();
	}

	private static DiscountSystemContentProvider provider(CustomSystemTreeViewer viewer) {
		return (DiscountSystemContentProvider) viewer.getContentProvider();
	}

	private static void select(CustomSystemTreeViewer viewer, Object node) {
		viewer.setSelection(new StructuredSelection(node), true);
		UI.flush();
	}

	private static Object execute(String command) throws Exception {
		IHandlerService handlers = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class);
		Object result = handlers.executeCommand(CMD + command, null);
		UI.flush();
		return result;
	}

	/** Stores the fixture as the row's system through its DAO, keeping what was stored before. */
	private void keep(int row, DiscountSystem fixture) {
		if (!stored.containsKey(row)) {
			DiscountSystemDAO dao = dao(VIEWS[row]);
			stored.put(row, DiscountSystem2Yaml.getDiscountSystemYaml(dao.getDiscountSystem(type(VIEWS[row]))));
		}
		store(VIEWS[row], fixture);
	}

	private static DiscountSystemDAO dao(Object[] row) {
		@SuppressWarnings("unchecked")
		Class<? extends DiscountSystemDAO> type = (Class<? extends DiscountSystemDAO>) row[3];
		return Activator.getDefault().getBeanByClass(type);
	}

	private static DiscountSystemDAO.SystemType type(Object[] row) {
		String id = (String) row[1];
		if (id.endsWith("secondsystemview")) {
			return DiscountSystemDAO.SystemType.SECOND_SYSTEM;
		} else if (id.endsWith("earnview")) {
			return DiscountSystemDAO.SystemType.EARN_BONUS_SYSTEM;
		} else if (id.endsWith("limitview")) {
			return DiscountSystemDAO.SystemType.LIMIT_BONUS_SYSTEM;
		} else if (id.endsWith("periodicimpactsview")) {
			return DiscountSystemDAO.SystemType.PERIODIC_IMPACTS_BONUS_SYSTEM;
		}
		return DiscountSystemDAO.SystemType.DISCOUNT_SYSTEM;
	}

	private static void store(Object[] row, DiscountSystem system) {
		DiscountSystemDAO dao = dao(row);
		boolean local = dao.isLocalEdit();
		switch (type(row)) {
		case SECOND_SYSTEM:
			dao.saveSecondSystem(system, local);
			break;
		case EARN_BONUS_SYSTEM:
			dao.saveEarnBonusSystem(system, local);
			break;
		case LIMIT_BONUS_SYSTEM:
			dao.saveLimitBonusSystem(system, local);
			break;
		case PERIODIC_IMPACTS_BONUS_SYSTEM:
			dao.savePeriodicImpactsBonusSystem(system, local);
			break;
		default:
			dao.saveDiscountSystem(system, local);
		}
	}

	/** A top group "name" with a campaign (two discounts) and a sub-group holding one more campaign. */
	private static DiscountSystem system(String name) {
		DiscountSystem system = new DiscountSystem();
		DiscountCampaignGroup top = new DiscountCampaignGroup("2.1");
		top.setName(name);
		system.setCampaignGroup(top);
		top.addDiscountCampaign(campaign(name + " campaign", 2));
		DiscountCampaignGroup sub = new DiscountCampaignGroup("2.1");
		sub.setName(name + " sub");
		top.addSubGroup(sub);
		sub.addDiscountCampaign(campaign(name + " sub campaign", 1));
		return system;
	}

	private static DiscountCampaign campaign(String name, int discounts) {
		DiscountCampaign campaign = new DiscountCampaign();
		campaign.setId(++stamp);
		campaign.setName(name);
		for (int i = 0; i < discounts; i++) {
			Discount discount = new Discount(name + " discount " + i);
			discount.setId(++stamp);
			discount.addDiscountObject(new DiscountObjectCheck());
			discount.setDiscountRate(new DiscountRatePercent(new BigDecimal("5.0")));
			campaign.addDiscount(discount);
		}
		return campaign;
	}

	/** Waits on the UI thread until the snapshots of the last edits are in the undo history. */
	private static void waitHistory() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			boolean busy = false;
			for (Job job : Job.getJobManager().find(null)) {
				busy |= "AddHistoryItem".equals(job.getName());
			}
			UI.flush();
			if (!busy) {
				return;
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Answers the next file chooser as a user would: picks the file and presses the accept button. SWT's
	 * FileDialog on GTK is the toolkit's own file chooser, not an SWT shell, so it is found among the GTK
	 * top-level windows from a timer that runs inside the chooser's event loop.
	 */
	private static void answerFileChooser(final File file) {
		final Display display = Display.getDefault();
		display.timerExec(300, new Runnable() {
			private boolean named;

			public void run() {
				long chooser = 0;
				long list = GTK.gtk_window_list_toplevels();
				for (long l = list; l != 0; l = OS.g_list_next(l)) {
					long window = OS.g_list_data(l);
					if (GTK.gtk_widget_get_visible(window) && "GtkFileChooserDialog".equals(string(OS.G_OBJECT_TYPE_NAME(window)))) {
						chooser = window;
					}
				}
				OS.g_list_free(list);
				System.err.println("chooser " + chooser + " " + file.exists());
				if (chooser != 0) {
					long chosen = GTK3.gtk_file_chooser_get_filename(chooser);
					String current = chosen == 0 ? null : string(chosen);
					if (chosen != 0) {
						OS.g_free(chosen);
					}
					System.err.println("chooser file " + current + " named " + named);
					if (file.getAbsolutePath().equals(current)) {
						GTK3.gtk_window_activate_default(chooser);
						return;
					}
					byte[] path = Converter.wcsToMbcs(file.getAbsolutePath(), true);
					long buffer = OS.g_malloc(path.length);
					C.memmove(buffer, path, path.length);
					GTK3.gtk_file_chooser_set_filename(chooser, buffer);
					OS.g_free(buffer);
					if (!file.exists()) {
						GTK.gtk_file_chooser_set_current_name(chooser, Converter.wcsToMbcs(file.getName(), true));
					}
					named = true;
				}
				display.timerExec(300, this);
			}
		});
	}

	private static String string(long pointer) {
		int length = C.strlen(pointer);
		byte[] bytes = new byte[length];
		C.memmove(bytes, pointer, length);
		return new String(Converter.mbcsToWcs(bytes));
	}
}
