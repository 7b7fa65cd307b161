/*
 * Exercises the tree commands of the five system views through IHandlerService, the way the menus
 * and tool bar run them. Each test opens a view by its row in VIEWS, stores a fixture system
 * through that row's DAO with keep(), and runs the row's refresh command so the viewer loads it.
 * The first time keep() touches a row, it records that row's stored system as YAML. The @After
 * method clears the viewers' changed flags, calls saveLocalEditValue(true) on every DAO, writes
 * the recorded systems back, refreshes, and returns to the main perspective. Dialogs are answered
 * in advance with UI.onNextShell, and waitHistory() lets the undo-history jobs finish after each
 * edit.
 */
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.hibernate.envers.AuditReaderFactory;
import ru.selnedor.cashadmin.dao.SessionManager;
import java.util.Arrays;
import java.util.List;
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
import su.obvaza.discountmanager.controls.actions.ChangeOwnerDbAction;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemRecord;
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
 * The jobs on a whole system tree in each of the five system views, through
 * the commands of plugin.xml as the menus and tool bar run them.
 */
@RunWith(PlatformTestRunner.class)
public class SystemTreeJobsTest {

	/**
	 * Prefix joined to the short names passed to execute(), so "copy" becomes
	 * "su.obvaza.discountmanager.commands.copy".
	 */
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

	/**
	 * Seed for ids and unique names: the current milliseconds are kept below 10^8 and multiplied
	 * by 10. For example, 1234567890123 ms gives 67890123 * 10 = 678901230. campaign() increments
	 * the seed before each id, so ids made within one run never repeat, and names built with stamp
	 * differ from one run to the next.
	 */
	private static long stamp = System.currentTimeMillis() % 100000000L * 10;

	/** The stored systems this test replaced, put back afterwards: view row index -> YAML. */
	private final java.util.Map<Integer, String> stored = new java.util.HashMap<Integer, String>();

	/** Waits until the workbench has loaded the system of the view that its start opens. */
	@Before
	public void waitForTheFirstLoad() throws Exception {
		// Allows the workbench up to 60 seconds. The loop stops as soon as the first view's
		// content provider holds a system, and it ends without failing if the time runs out.
		long end = System.currentTimeMillis() + 60000;
		// The check runs through UI.call every 200 ms because the view, its selection provider and
		// the content provider are SWT/JFace objects that belong to the UI thread.
		while (!UI.call(new Callable<Boolean>() {
			public Boolean call() {
				IViewPart view = page().findView((String) VIEWS[0][1]);
				// The view may not exist yet, and its site may have no selection provider until
				// the part is created, so both are checked before the cast.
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
				// Clears the changed flag of every open viewer first, so the refreshes and the
				// perspective switch below have no changed tree to prompt about.
				for (Object[] row : VIEWS) {
					IViewPart view = ViewHolder.INSTANCE.getViewPart((String) row[1]);
					if (view != null) {
						((CustomSystemTreeViewer) view.getSite().getSelectionProvider()).setIsChanged(false);
					}
				}
				// Resets the edit mode of every DAO before the old systems are written back.
				// store() passes dao.isLocalEdit(), so the systems go back into the store selected
				// by this call.
				for (Object[] row : VIEWS) {
					dao(row).saveLocalEditValue(true);
				}
				// Only rows that keep() touched have an entry. Each such row's view is reopened,
				// its YAML is parsed and stored, and the refresh command reloads it into the
				// viewer.
				for (java.util.Map.Entry<Integer, String> e : stored.entrySet()) {
					Object[] row = VIEWS[e.getKey()];
					CustomSystemTreeViewer viewer = open(e.getKey());
					store(row, DiscountSystemFromYaml.getDiscountSystem(e.getValue()));
					execute((String) row[2]);
					// Cleared again after the refresh, so switching to the main perspective raises
					// no save prompt.
					viewer.setIsChanged(false);
				}
				page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(MAIN));
				UI.flush();
				return null;
			}
		});
		UI.checkDialogs();
	}

	@Test
	public void eachViewOpensItsStoredSystemWithGroupsExpandedAndRefreshDropsEdits() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				// For each row: store the fixture "open"+v, refresh, and compare the YAML of the
				// fixture with the YAML of what the provider now holds. Equal YAML means the whole
				// tree came through the DAO.
				for (int v = 0; v < VIEWS.length; v++) {
					CustomSystemTreeViewer viewer = open(v);
					DiscountSystem fixture = system("open" + v);
					keep(v, fixture);
					execute((String) VIEWS[v][2]);
					DiscountSystem shown = provider(viewer).getCurrentSystem();
					assertEquals((String) VIEWS[v][1], DiscountSystem2Yaml.getDiscountSystemYaml(fixture),
							DiscountSystem2Yaml.getDiscountSystemYaml(shown));
					DiscountCampaignGroup top = shown.getCampaignGroup();
					// The root, the top group and its first sub-group must be expanded. system()
					// always builds exactly one sub-group, so get(0) exists.
					assertTrue(viewer.getExpandedState(shown));
					assertTrue(viewer.getExpandedState(top));
					assertTrue(viewer.getExpandedState(top.getSubGroups().get(0)));
					// The tree's first item holds the system, and that item's first child holds
					// the top group.
					assertEquals(top, viewer.getTree().getItem(0).getItem(0).getData());

					// Renames the first campaign directly on the shown model. After waitHistory
					// the viewer must report the change.
					top.getDiscountCampaigns().get(0).setName("edited");
					waitHistory();
					assertTrue(viewer.isChanged());
					// A second refresh reloads from the DAO. The name is back to the stored one
					// (for example "open0 campaign" for row 0), and the root item now holds a new
					// system object rather than the edited one.
					execute((String) VIEWS[v][2]);
					assertEquals("open" + v + " campaign",
							provider(viewer).getCurrentSystem().getCampaignGroup().getDiscountCampaigns().get(0).getName());
					assertFalse(viewer.getTree().getItem(0).getData() == shown);
				}
				return null;
			}
		});
	}

	@Test
	public void newSystemEmptiesTheTreeAndSaveStoresItAsANewRevision() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				for (int v = 0; v < VIEWS.length; v++) {
					CustomSystemTreeViewer viewer = open(v);
					keep(v, system("new" + v));
					execute((String) VIEWS[v][2]);
					DiscountSystem system = provider(viewer).getCurrentSystem();
					// The root is selected so newsystem acts on this view. The next shell that
					// opens is closed without pressing any button.
					select(viewer, system);
					UI.onNextShell(close());
					execute("newsystem");
					// newsystem clears the same system object in place: it has no campaign group,
					// and the root item shows no children.
					assertEquals(null, system.getCampaignGroup());
					assertEquals(0, viewer.getTree().getItem(0).getItemCount());
					assertTrue(viewer.isChanged());

					// The group is added in code rather than through a command. Its name carries
					// stamp, so the name read back from the DAO can only come from this save.
					DiscountCampaignGroup group = new DiscountCampaignGroup("2.1");
					system.setCampaignGroup(group);
					group.setName("saved" + stamp + v);
					waitHistory();
					// Counts the audit revisions before saving, because savesystem must add
					// exactly one: for example, 4 before gives 5 after.
					int revisions = revisions(VIEWS[v]);
					UI.onNextShell(close());
					execute("savesystem");
					assertFalse(viewer.isChanged());
					assertEquals(revisions + 1, revisions(VIEWS[v]));
					assertEquals("saved" + stamp + v, dao(VIEWS[v]).getDiscountSystem(type(VIEWS[v])).getCampaignGroup().getName());
				}
				return null;
			}
		});
		UI.checkDialogs();
	}

	@Test
	public void leavingAChangedTreeForAnotherSystemViewAsksToSaveDiscardOrCancel() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				// Only the discount view (row 0) and the second view (row 1) are used; moving from
				// a changed row 0 to row 1 is what raises the prompt.
				CustomSystemTreeViewer viewer = open(0);
				keep(0, system("leave"));
				execute("discountsystem.refresh");
				DiscountSystem system = provider(viewer).getCurrentSystem();
				// First saves a tree named "saved", so the discard branch below has a known stored
				// state to reload.
				select(viewer, system.getCampaignGroup());
				system.getCampaignGroup().setName("saved");
				waitHistory();
				UI.onNextShell(close());
				execute("savesystem");

				// This second edit is left unsaved, so opening row 1 has to ask first.
				provider(viewer).getCurrentSystem().getCampaignGroup().setName("cancelled");
				waitHistory();
				// on cancel the program shows the tree it keeps, and the workbench, still activating the other
				// view, asks once more: both are cancelled
				UI.onNextShell(new UI.ShellAction() {
					public void run(Shell shell) {
						UI.onNextShell(press("Отмена"));
						UI.press(shell, "Отмена");
					}
				});
				// With both prompts cancelled, the discount view stays active and its tree is
				// still marked changed.
				open(1);
				assertEquals(VIEWS[0][1], ViewHolder.INSTANCE.getActiveViewPart().getSite().getId());
				assertTrue(viewer.isChanged());

				// Discarding lets row 1 become active. The discount viewer reloads the stored
				// "saved" tree and drops its changed flag.
				UI.onNextShell(press("Не сохранять"));
				open(1);
				assertEquals(VIEWS[1][1], ViewHolder.INSTANCE.getActiveViewPart().getSite().getId());
				assertEquals("saved", provider(viewer).getCurrentSystem().getCampaignGroup().getName());
				assertFalse(viewer.isChanged());

				open(0);
				provider(viewer).getCurrentSystem().getCampaignGroup().setName("kept");
				waitHistory();
				// Saving from the prompt writes "kept" through the DAO before row 1 becomes
				// active, which the DAO read below confirms.
				UI.onNextShell(press("Сохранить"));
				open(1);
				assertFalse(viewer.isChanged());
				assertEquals("kept", dao(VIEWS[0]).getDiscountSystem(type(VIEWS[0])).getCampaignGroup().getName());
				return null;
			}
		});
		UI.checkDialogs();
	}

	@Test
	public void ownerToggleSwitchesEachViewBetweenTheLocalAndTheAllSystem() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				for (int v = 0; v < VIEWS.length; v++) {
					CustomSystemTreeViewer viewer = open(v);
					keep(v, system("local" + v));
					execute((String) VIEWS[v][2]);
					select(viewer, provider(viewer).getCurrentSystem());
					// The first run turns local edit off for the selected view, and the action's
					// tool tip changes. The refresh then loads from the other store, where this
					// test saves a group named "all"+stamp+v.
					ChangeOwnerDbAction.getInstance().run();
					assertFalse(provider(viewer).isLocalDBEdit());
					assertEquals("Дисконт из All", ChangeOwnerDbAction.getInstance().getToolTipText());
					execute((String) VIEWS[v][2]);
					DiscountSystem all = provider(viewer).getCurrentSystem();
					all.setCampaignGroup(new DiscountCampaignGroup("2.1"));
					all.getCampaignGroup().setName("all" + stamp + v);
					waitHistory();
					UI.onNextShell(close());
					execute("savesystem");
					assertEquals("all" + stamp + v, dao(VIEWS[v]).getDiscountSystem(type(VIEWS[v])).getCampaignGroup().getName());

					// The second run turns local edit back on. The refresh then shows the local
					// fixture again, which shows that the two stores are kept apart.
					ChangeOwnerDbAction.getInstance().run();
					assertTrue(provider(viewer).isLocalDBEdit());
					assertEquals("Локальный дисконт", ChangeOwnerDbAction.getInstance().getToolTipText());
					execute((String) VIEWS[v][2]);
					assertEquals("local" + v, provider(viewer).getCurrentSystem().getCampaignGroup().getName());
				}
				return null;
			}
		});
		UI.checkDialogs();
	}

	@Test
	public void copiedCampaignIsPastedWithNewIdsThenMovedUpAndDownAndTheTreeExpandsAndCollapses() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				for (int v = 0; v < VIEWS.length; v++) {
					CustomSystemTreeViewer viewer = open(v);
					keep(v, system("copy" + v));
					execute((String) VIEWS[v][2]);
					DiscountCampaignGroup top = provider(viewer).getCurrentSystem().getCampaignGroup();
					DiscountCampaign source = top.getDiscountCampaigns().get(0);
					select(viewer, source);
					// Copies with the campaign selected and pastes with its parent group selected,
					// so the copy lands as the group's second campaign.
					execute("copy");
					select(viewer, top);
					execute("paste");
					assertEquals(2, top.getDiscountCampaigns().size());
					DiscountCampaign pasted = top.getDiscountCampaigns().get(1);
					assertEquals(source.getName(), pasted.getName());
					assertTrue(pasted != source);
					assertEquals(top, pasted.getParent());
					// Collects every id in one set: two campaigns plus two discounts each give
					// six. Six distinct values means paste gave the campaign and both of its
					// discounts new ids.
					java.util.Set<Long> ids = new java.util.HashSet<Long>(Arrays.asList(source.getId(), pasted.getId()));
					for (Discount discount : source.getDiscounts()) {
						ids.add(discount.getId());
					}
					for (Discount discount : pasted.getDiscounts()) {
						ids.add(discount.getId());
						assertEquals(pasted, discount.getParent());
					}
					assertEquals(6, ids.size());
					assertTrue(viewer.isChanged());

					select(viewer, pasted);
					execute("up");
					// up moves the selected pasted campaign ahead of the source, and down puts it
					// back.
					assertEquals(Arrays.asList(pasted, source), top.getDiscountCampaigns());
					execute("down");
					assertEquals(Arrays.asList(source, pasted), top.getDiscountCampaigns());

					execute("expandall");
					// expandall must reach the discount level, so the pasted campaign's second
					// discount is expanded.
					assertTrue(viewer.getExpandedState(pasted.getDiscounts().get(1)));
					execute("collapseall");
					assertEquals(0, viewer.getExpandedElements().length);
					// Waits for the history and then refreshes, dropping this row's edits before
					// the next row.
					waitHistory();
					execute((String) VIEWS[v][2]);
				}
				return null;
			}
		});
		UI.checkDialogs();
	}

	@Test
	public void undoAndRedoStepThroughTheEditsAndSetTheToolbarButtons() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				for (int v = 0; v < VIEWS.length; v++) {
					CustomSystemTreeViewer viewer = open(v);
					keep(v, system("undo" + v));
					execute((String) VIEWS[v][2]);
					select(viewer, provider(viewer).getCurrentSystem().getCampaignGroup());
					provider(viewer).getCurrentSystem().getCampaignGroup().setName("first");
					waitHistory();
					provider(viewer).getCurrentSystem().getCampaignGroup().setName("second");
					waitHistory();
					// button() finds tool bar items by tool tip. After two edits, undo is enabled
					// and redo is disabled.
					assertEquals(Boolean.TRUE, button(UNDO));
					assertEquals(Boolean.FALSE, button(REDO));

					// The undo and redo commands carry discountsystem ids but are run here against
					// every view.
					execute("discountsystem.undocommand");
					assertEquals("first", provider(viewer).getCurrentSystem().getCampaignGroup().getName());
					assertEquals(Boolean.TRUE, button(UNDO));
					assertEquals(Boolean.TRUE, button(REDO));
					// After one undo the tree still differs from the stored one, so it stays
					// marked changed.
					assertTrue(viewer.isChanged());
					execute("discountsystem.redocommand");
					assertEquals("second", provider(viewer).getCurrentSystem().getCampaignGroup().getName());
					assertEquals(Boolean.TRUE, button(UNDO));
					assertEquals(Boolean.FALSE, button(REDO));
					execute((String) VIEWS[v][2]);
				}
				return null;
			}
		});
	}

	@Test
	public void exportWritesTheWholeSystemToAYamlFileAndImportReadsItBack() throws Exception {
		// One temp file is shared by every row and deleted before each export, so a file left from
		// an earlier row cannot satisfy the comparison.
		final File file = new File(System.getProperty("java.io.tmpdir"), "export-" + stamp + ".yaml");
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				for (int v = 0; v < VIEWS.length; v++) {
					file.delete();
					CustomSystemTreeViewer viewer = open(v);
					keep(v, system("export" + v));
					execute((String) VIEWS[v][2]);
					DiscountSystem exported = provider(viewer).getCurrentSystem();
					select(viewer, exported);
					// The chooser's answer is set up before the command, because the dialog blocks
					// inside execute().
					UI.answerFileChooser(file);
					execute("exportsystem");
					String yaml = DiscountSystem2Yaml.getDiscountSystemYaml(exported);
					assertEquals(yaml, FileUtils.readFileToString(file, StandardCharsets.UTF_8));

					UI.onNextShell(close());
					// Empties the tree first, so the root afterwards shows the imported system.
					execute("newsystem");
					UI.answerFileChooser(file);
					execute("importsystem");
					DiscountSystem imported = provider(viewer).getCurrentSystem();
					assertEquals(yaml, DiscountSystem2Yaml.getDiscountSystemYaml(imported));
					// The imported group is flagged changed, and the viewer is marked changed,
					// because the tree no longer matches the store.
					assertTrue(imported.getCampaignGroup().isChanged());
					assertTrue(imported == viewer.getTree().getItem(0).getData());
					assertTrue(viewer.isChanged());
					execute((String) VIEWS[v][2]);
				}
				return null;
			}
		});
		file.delete();
		UI.checkDialogs();
	}

	@Test
	public void aSubtreeIsExportedAndImportedWithClashingIdsSkippedRenumberedOrAborted() throws Exception {
		final File file = new File(System.getProperty("java.io.tmpdir"), "subtree-" + stamp + ".yaml");
		file.delete();
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				CustomSystemTreeViewer viewer = open(0);
				keep(0, system("subtree"));
				execute("discountsystem.refresh");
				DiscountCampaignGroup top = provider(viewer).getCurrentSystem().getCampaignGroup();
				DiscountCampaign campaign = top.getDiscountCampaigns().get(0);
				// Selects a campaign and a sub-group together. The file must equal
				// getDiscountModelYaml of that list, in that order.
				viewer.setSelection(new StructuredSelection(Arrays.asList(campaign, top.getSubGroups().get(0))), true);
				UI.flush();
				UI.answerFileChooser(file);
				execute("exportsubtree");
				assertEquals(DiscountSystem2Yaml.getDiscountModelYaml(Arrays.asList(campaign, top.getSubGroups().get(0))),
						FileUtils.readFileToString(file, StandardCharsets.UTF_8));

				// the campaign's id is taken: skip it; the group has no id and goes in
				select(viewer, top);
				UI.answerFileChooser(file);
				UI.onNextShell(press("Не загружать данный элемент"));
				execute("importsubtree");
				// After the skip, campaigns stay at one and sub-groups go from one to two.
				assertEquals(1, top.getDiscountCampaigns().size());
				assertEquals(2, top.getSubGroups().size());
				assertTrue(viewer.isChanged());

				UI.answerFileChooser(file);
				// Generating new ids adds the campaign as the second one, with ids that differ
				// from the original on both the campaign and its first discount.
				UI.onNextShell(press("Сгенерировать новый id"));
				execute("importsubtree");
				assertEquals(2, top.getDiscountCampaigns().size());
				DiscountCampaign renumbered = top.getDiscountCampaigns().get(1);
				assertEquals(campaign.getName(), renumbered.getName());
				assertFalse(campaign.getId().equals(renumbered.getId()));
				assertFalse(campaign.getDiscounts().get(0).getId().equals(renumbered.getDiscounts().get(0).getId()));

				UI.answerFileChooser(file);
				final String[] error = new String[1];
				// The abort answer opens a further shell. The inner action records that shell's
				// title and closes it, so a non-null error[0] shows that a message followed the
				// abort.
				UI.onNextShell(new UI.ShellAction() {
					public void run(Shell shell) throws Exception {
						UI.onNextShell(new UI.ShellAction() {
							public void run(Shell shell) {
								error[0] = shell.getText();
								shell.close();
							}
						});
						UI.press(shell, "Прервать загрузку");
					}
				});
				execute("importsubtree");
				UI.flush();
				assertNotNull(error[0]);
				// The aborted import adds no campaign, so the count stays at two.
				assertEquals(2, top.getDiscountCampaigns().size());
				waitHistory();
				execute("discountsystem.refresh");
				return null;
			}
		});
		file.delete();
		UI.checkDialogs();
	}

	// ---- helpers -----------------------------------------------------------------------------

	private static IWorkbenchPage page() {
		// Every helper works on the active page of the active workbench window.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Shows the system view of the row in its perspective and makes it the active part. */
	private static CustomSystemTreeViewer open(int row) throws Exception {
		IWorkbenchPage page = page();
		// The perspective is switched first, because the earn, limit and periodic views belong to
		// the bonus perspective and the other two to the main one.
		page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId((String) VIEWS[row][0]));
		IViewPart view = page.showView((String) VIEWS[row][1]);
		page.activate(view);
		// Brings the workbench shell to the front, so the window and part that the handlers look
		// up are this window and this view.
		page.getWorkbenchWindow().getShell().forceActive();
		UI.flush();
		return (CustomSystemTreeViewer) view.getSite().getSelectionProvider();
	}

	private static DiscountSystemContentProvider provider(CustomSystemTreeViewer viewer) {
		return (DiscountSystemContentProvider) viewer.getContentProvider();
	}

	private static void select(CustomSystemTreeViewer viewer, Object node) {
		// The true argument reveals the node, expanding its parents. flush() lets selection
		// listeners and handler enablement catch up before the next command.
		viewer.setSelection(new StructuredSelection(node), true);
		UI.flush();
	}

	/**
	 * Runs a command by its full id, as a menu does, with no trigger event. Events are flushed
	 * before and after, so enablement follows the current selection and whatever the handler posts
	 * has run by the time this returns.
	 */
	private static Object execute(String command) throws Exception {
		IHandlerService handlers = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class);
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().forceActive();
		UI.flush();
		Object result = handlers.executeCommand(CMD + command, null);
		UI.flush();
		return result;
	}

	/** Stores the fixture as the row's system through its DAO, keeping what was stored before. */
	private void keep(int row, DiscountSystem fixture) {
		// Only the first call for a row records the old system, so a second keep() in the same
		// test does not overwrite it with a fixture.
		if (!stored.containsKey(row)) {
			DiscountSystemDAO dao = dao(VIEWS[row]);
			stored.put(row, DiscountSystem2Yaml.getDiscountSystemYaml(dao.getDiscountSystem(type(VIEWS[row]))));
		}
		store(VIEWS[row], fixture);
	}

	private static DiscountSystemDAO dao(Object[] row) {
		@SuppressWarnings("unchecked")
		Class<? extends DiscountSystemDAO> type = (Class<? extends DiscountSystemDAO>) row[3];
		// The DAO is the bean registered for the class in column 3.
		return Activator.getDefault().getBeanByClass(type);
	}

	private static DiscountSystemDAO.SystemType type(Object[] row) {
		String id = (String) row[1];
		// Matches on the end of the view id. "discountsystemview" matches none of the four
		// endings, so it falls through to DISCOUNT_SYSTEM, as any unknown id would.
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
		// Saves with the DAO's current isLocalEdit(), so the system goes into whichever store the
		// DAO is editing at that moment.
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
		// For example, system("open0") gives the group "open0" with "open0 campaign" (discounts
		// "open0 campaign discount 0" and "open0 campaign discount 1") and the sub-group "open0
		// sub" with "open0 sub campaign".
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
		// Ids come from ++stamp, one for the campaign and one per discount, so each system() call
		// uses five values: 1+2 for the top campaign and 1+1 for the sub campaign.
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

	/**
	 * Closes the shell without pressing any of its buttons.
	 */
	private static UI.ShellAction close() {
		return new UI.ShellAction() {
			public void run(Shell shell) {
				shell.close();
			}
		};
	}

	private static UI.ShellAction press(final String button) {
		return new UI.ShellAction() {
			public void run(Shell shell) {
				UI.press(shell, button);
			}
		};
	}

	/**
	 * Tool tips that button() uses to find the undo and redo items.
	 */
	private static final String UNDO = "Отменить последнее изменение";
	private static final String REDO = "Повторить изменение";

	/** Enabled state of the tool bar's button with this tool tip (null when it is not there). */
	private static Boolean button(String toolTip) {
		// Flushes first so the enabled states are current. Returns the first match across all tool
		// bars, or null, so assertEquals against Boolean.TRUE fails instead of throwing a
		// NullPointerException.
		UI.flush();
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		for (ToolBar bar : UI.find(shell, ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				if (toolTip.equals(item.getToolTipText())) {
					return item.getEnabled();
				}
			}
		}
		return null;
	}

	/** How many revisions the database holds of the row's stored system. */
	private static int revisions(Object[] row) {
		// The record id is built from the system type and the DAO's current local flag. Envers'
		// audit reader then counts the revisions stored for that id.
		final String id = DiscountSystemRecord.idOf(type(row), dao(row).isLocalEdit());
		return SessionManager.doInSession(DiscountSystemRecord.class,
				session -> AuditReaderFactory.get(session).getRevisions(DiscountSystemRecord.class, id).size());
	}

	/** Waits on the UI thread until the snapshots of the last edits are in the undo history. */
	private static void waitHistory() throws InterruptedException {
		// Polls for up to 20 seconds. Each pass scans every job (find(null) returns all of them)
		// for one named "AddHistoryItem" and flushes UI events, because this runs on the UI
		// thread. It returns once no such job remains; on timeout it returns without failing.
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
}
