/*
 * Drives every kind of discount-system tree node through its dialog: campaign groups, campaigns,
 * discounts, rates, gifts, counters, reports, conditions and kits. Each step follows the same
 * pattern. A helper selects the node in the view's viewer, UI.onNextShell queues a handler that
 * fills and closes the expected dialog, and run executes the view's command by id, with the tree
 * selection as its input. The checks then read the changed model objects. openView waits until the
 * view holds a loaded system, and reload closes leftover shells, reloads the tree and clears its
 * changed flag. Catalog rows that gifts and kits need are inserted with native SQL and deleted in
 * finally blocks.
 */
package su.obvaza.discountmanager.handlers.discountsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.discountmanager.views.DiscountSystemView;
import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;
import su.obvaza.widgets.DateTimeWithEmpyBox;
import su.obvaza.yuki.directory.Directory;
import su.obvaza.yuki.directory.MyKeyValue;
import su.obvaza.widgets.macroparameter.TextWithMacroparameter;
import su.obvaza.discountmanager.dialogs.discountsystem.DiscountPanelPositionMark;
import ru.selnedor.cashadmin.dao.SessionManager;
import su.obvaza.loyaltylib.domain.java.discountsystem.Counter;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountKitObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectCheck;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectKit;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKit;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKitObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateCalculate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateIndex;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePrice;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateSum;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.loyaltylib.domain.java.discountsystem.Gift;
import su.obvaza.loyaltylib.domain.java.discountsystem.Report;

/**
 * Each node kind of the discount-system trees is added, edited and deleted through its dialog,
 * from the discount system view's own commands, the way the popup menu runs them.
 */
@RunWith(PlatformTestRunner.class)
public class NodeDialogsTest {

	/**
	 * Perspective id that openView switches to, and that the periodic-impacts test returns to when
	 * it finishes.
	 */
	private static final String MAIN = "su.obvaza.discountmanager.perspective";
	/**
	 * Prefix of every command id; run gets it joined with a suffix, for example COMMANDS + "edit".
	 */
	private static final String COMMANDS = "su.obvaza.discountmanager.commands.";

	/**
	 * Set by openView; select, run and system work through viewer, which the periodic-impacts test
	 * swaps for another view's viewer and restores in its finally block.
	 */
	private DiscountSystemView view;
	private CustomSystemTreeViewer viewer;

	@Before
	public void openView() throws Exception {
		// the program loads the system while the workbench opens; wait until the view holds it
		for (int i = 0; i < 600 && !UI.call(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				// Switches perspective only when another one is active, so an already open main
				// perspective is left as it is.
				if (!MAIN.equals(page.getPerspective().getId())) {
					page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(MAIN));
				}
				IViewPart part = page.findView(DiscountSystemView.ID);
				// Reuses the open view, and opens it with showView only when findView returns
				// null.
				view = (DiscountSystemView) (part != null ? part : page.showView(DiscountSystemView.ID));
				viewer = (CustomSystemTreeViewer) view.getSite().getSelectionProvider();
				// Short-circuit order matters: system() casts the content provider, so the
				// provider must be checked for null first; returning false makes the loop try
				// again.
				if (viewer == null || viewer.getContentProvider() == null || system() == null) {
					return false;
				}
				page.activate(view);
				UI.flush();
				return true;
			}
		}); i++) {
			// Up to 600 tries with a 100 ms pause between them, about a minute in all; the pause
			// happens outside UI.call.
			Thread.sleep(100);
		}
	}

	/** Drops this test's edits: the tree is read again from the database and counts as unchanged. */
	@After
	public void reload() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				// Closes every visible shell except the view's own, so a dialog that a failing
				// test left open does not stay into the next test.
				for (Shell shell : Display.getCurrent().getShells()) {
					if (shell != view.getSite().getShell() && shell.isVisible()) {
						shell.close();
					}
				}
				run(COMMANDS + "discountsystem.refresh", null);
				// Done after the refresh command, so the reloaded tree starts the next test with
				// its changed flag cleared.
				viewer.setIsChanged(false);
				return null;
			}
		});
		UI.checkDialogs();
	}

	private DiscountSystem system() {
		// Reads the system from the content provider, which must be a
		// DiscountSystemContentProvider, or the cast fails.
		return ((DiscountSystemContentProvider) viewer.getContentProvider()).getCurrentSystem();
	}

	/** Selects the node in the view's tree, as a click does. */
	private void select(Object node) {
		// Walks up the parents while they are AbstractDiscountModel, inserting each at index 0, so
		// the outermost ancestor comes first; for a discount in a campaign in a group the list
		// ends group, campaign.
		List<Object> path = new ArrayList<Object>();
		for (Object parent = ((AbstractDiscountModel) node).getParent(); parent instanceof AbstractDiscountModel;
				parent = ((AbstractDiscountModel) parent).getParent()) {
			path.add(0, parent);
		}
		for (Object parent : path) {
			// Expands one level per ancestor, outermost first, so each parent is opened before its
			// child.
			viewer.expandToLevel(parent, 1);
		}
		// The true argument reveals the item, scrolling it into view as a click would need.
		viewer.setSelection(new StructuredSelection(node), true);
		UI.flush();
	}

	/** Runs a command of the view's popup menu with the tree's selection. */
	private void run(String id, Map<String, String> parameters) throws Exception {
		// Commands come from the workbench, handlers from the active window's service, so the
		// handler enabled for the active view runs.
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		IHandlerService handlers = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class);
		Command command = commands.getCommand(id);
		// A command with no parameters gets an empty map, because null is replaced here.
		handlers.executeCommand(ParameterizedCommand.generateCommand(command,
				parameters == null ? Collections.emptyMap() : parameters), new Event());
		UI.flush();
	}

	/** Adds a campaign group through its dialog: under the top group, or as the top group of an empty system. */
	private DiscountCampaignGroup addGroup(final String name) throws Exception {
		DiscountSystem system = system();
		// An empty system has no top group, so the system itself is selected and the command
		// creates the top group.
		DiscountCampaignGroup parent = system.getCampaignGroup();
		select(parent == null ? system : parent);
		UI.onNextShell(shell -> {
			fields(shell).get(0).setText(name);
			UI.press(shell, "OK");
		});
		run(COMMANDS + "addcampaigngroup", null);
		// The new group is read back as the top group when there was none, and otherwise as the
		// last subgroup, so this relies on the dialog appending it.
		List<DiscountCampaignGroup> groups = parent == null ? Collections.singletonList(system.getCampaignGroup())
				: parent.getSubGroups();
		DiscountCampaignGroup added = groups.get(groups.size() - 1);
		assertEquals(name, added.getName());
		return added;
	}

	/** The fields a user can type into, in the order of the dialog. */
	private static List<Text> fields(Composite shell) {
		List<Text> fields = new ArrayList<Text>();
		for (Text text : UI.find(shell, Text.class)) {
			// Keeps a field only when it is neither created READ_ONLY nor made non-editable later;
			// the order is that of UI.find.
			if ((text.getStyle() & SWT.READ_ONLY) == 0 && text.getEditable()) {
				fields.add(text);
			}
		}
		return fields;
	}

	/** Unticks "not set" of a date box and picks the date, as a user does. */
	private static void pickDate(DateTimeWithEmpyBox box, int year, int month, int day) {
		box.getCheckBox().setSelection(false);
		// Setting the check box by hand sends no event, so Selection is fired to let the box react
		// and enable its date field.
		box.getCheckBox().notifyListeners(SWT.Selection, new Event());
		// SWT months count from zero, so pickDate(box, 2026, 12, 31) sets month 11.
		box.getDateField().setDate(year, month - 1, day);
		box.getDateField().notifyListeners(SWT.Selection, new Event());
	}

	/** Adds a campaign to the group through its dialog, with the code the dialog offers. */
	private DiscountCampaign addCampaign(DiscountCampaignGroup group, final String name) throws Exception {
		select(group);
		UI.onNextShell(shell -> {
			fields(shell).get(0).setText(name);
			List<DateTimeWithEmpyBox> dates = UI.find(shell, DateTimeWithEmpyBox.class);
			// The first box is the begin date and the second the end date; campaign tests assert
			// the begin date 1 January 2026 and later move the end date.
			pickDate(dates.get(0), 2026, 1, 1);
			pickDate(dates.get(1), 2026, 12, 31);
			UI.press(shell, "OK");
		});
		run(COMMANDS + "addcampaign", null);
		// The added campaign is taken as the last in the group's list.
		DiscountCampaign campaign = group.getDiscountCampaigns().get(group.getDiscountCampaigns().size() - 1);
		assertEquals(name, campaign.getName());
		return campaign;
	}

	/** Adds a discount on line items to the campaign through its dialog. */
	private Discount addDiscount(DiscountCampaign campaign, final String name) throws Exception {
		select(campaign);
		UI.onNextShell(shell -> {
			fields(shell).get(0).setText(name);
			UI.press(shell, "OK");
		});
		run(COMMANDS + "adddiscount", null);
		Discount discount = campaign.getDiscounts().get(campaign.getDiscounts().size() - 1);
		assertEquals(name, discount.getName());
		return discount;
	}

	/** A discount on line items in a new group and campaign. */
	private Discount newDiscount() throws Exception {
		// The nano time keeps each group name different from groups added earlier.
		return addDiscount(addCampaign(addGroup("Group " + System.nanoTime()), "Campaign"), "Discount");
	}

	/** Presses the button that shows only an icon and this tool tip. */
	private static void pressTip(Composite shell, String tip) {
		for (Button button : UI.find(shell, Button.class)) {
			// The first button whose tool tip equals the text is pressed; a missing one fails the
			// test with an AssertionError.
			if (tip.equals(button.getToolTipText())) {
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no button " + tip);
	}

	/** Opens the tree items along the path (texts of the first column) and selects the last, as clicks do. */
	private static TreeItem pick(Tree tree, String... path) {
		// Each step searches only the children of the item found in the step before, starting from
		// the top-level items; the path must hold at least one text.
		TreeItem[] items = tree.getItems();
		TreeItem found = null;
		for (String text : path) {
			found = null;
			for (TreeItem item : items) {
				// When several items match, the last one wins, because the loop does not stop.
				if (text.equals(item.getText(0)) || text.equals(item.getText())) {
					found = item;
				}
			}
			if (found == null) {
				throw new AssertionError("no tree item " + text);
			}
			Event expand = new Event();
			expand.item = found;
			// setExpanded sends no Expand event, so the event is fired first to let the tree's
			// listeners fill the children before they are read.
			tree.notifyListeners(SWT.Expand, expand);
			found.setExpanded(true);
			items = found.getItems();
		}
		// Selecting by code sends no Selection event either, so a click event with the item is
		// fired after it.
		tree.setSelection(found);
		Event click = new Event();
		click.item = found;
		tree.notifyListeners(SWT.Selection, click);
		return found;
	}

	/** Replaces the discount's rate with one of the kind through the rate dialog, which the action answers. */
	private void replaceRate(Discount discount, String kind, UI.ShellAction action) throws Exception {
		// The addrate command works on the selected rate node, which is why it is selected before
		// the command runs.
		select(discount.getDiscountRate());
		UI.onNextShell(action);
		// The rate kind goes in as the value of the command parameter COMMANDS +
		// "addrate.parameter", for example "DiscountRateSum".
		run(COMMANDS + "addrate", Collections.singletonMap(COMMANDS + "addrate.parameter", kind));
	}

	private static void spin(Composite shell, int value) {
		// Only the first spinner of the shell is changed.
		Spinner spinner = UI.find(shell, Spinner.class).get(0);
		spinner.setSelection(value);
		// Modify is sent by hand so the dialog's listeners read the new value; the tests pass
		// hundredths, for example 10050 for 100.50.
		spinner.notifyListeners(SWT.Modify, new Event());
	}

	/** Picks the catalog in the catalog select dialog that the "..." button of the shell opens. */
	private static void chooseCatalog(Composite shell, final String catalogId) {
		chooseCatalog(shell, catalogId, "...");
	}

	/** The same through the button with this text or tool tip. */
	private static void chooseCatalog(Composite shell, final String catalogId, String button) {
		// Queued before the button is pressed, because pressing it opens the catalog list.
		UI.onNextShell(select -> {
			Table table = UI.find(select, Table.class).get(0);
			for (int i = 0; i < table.getItemCount(); i++) {
				// A row matches when the id is in its first or second column; each match is
				// selected and announced in turn.
				if (Arrays.asList(table.getItem(i).getText(0), table.getItem(i).getText(1)).contains(catalogId)) {
					table.setSelection(i);
					table.notifyListeners(SWT.Selection, new Event());
				}
			}
			UI.press(select, "OK");
		});
		// The "..." button is found by its text; any other name is looked up as an icon button's
		// tool tip.
		if ("...".equals(button)) {
			UI.press(shell, button);
		} else {
			pressTip(shell, button);
		}
	}

	/** Runs the command of the discount's "Add" menu; the action answers its dialog. */
	private void addToDiscount(Discount discount, String command, UI.ShellAction action) throws Exception {
		select(discount);
		UI.onNextShell(action);
		run(COMMANDS + command, null);
	}

	/** A catalog of the test's own (the test deletes it when it ends). */
	private static String newCatalog() {
		// The id comes from the clock so runs do not collide; nano time % 99999999 = 12345 gives
		// "700012345", which still fits an int, as the gift check needs.
		String catalog = String.valueOf(700000000 + System.nanoTime() % 99999999);
		catalogs("INSERT INTO catalog (catalogid, catalogname) VALUES (?1, 'Test catalog')", catalog);
		return catalog;
	}

	private static void catalogs(final String sql, final String... ids) {
		// Runs the same native statement once per id inside one session, binding each id to ?1.
		SessionManager.doInSession(null, session -> {
			for (String id : ids) {
				session.createNativeQuery(sql).setParameter(1, id).executeUpdate();
			}
			return null;
		});
	}

	/** Clicks the tool bar button of the action with this text. */
	private static void pressTool(Composite shell, String text) {
		for (ToolBar bar : UI.find(shell, ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				if (item.getData() instanceof ActionContributionItem
						&& text.equals(((ActionContributionItem) item.getData()).getAction().getText().replace("&", ""))) {
					item.notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
		}
		throw new AssertionError("no tool " + text);
	}

	/** Fills the selected template (a sum) of the template dialog with the value in hundredths, in its filler dialog. */
	private static void fillTemplate(Composite shell, final int value) {
		UI.onNextShell(filler -> {
			// The value is sent both as Modify and as Selection on the filler's spinner before OK;
			// for example, 175025 becomes the condition "document.sum >= 1750.25".
			spin(filler, value);
			UI.find(filler, Spinner.class).get(0).notifyListeners(SWT.Selection, new Event());
			UI.press(filler, "OK");
		});
		// The filler handler is queued before "Заполнить" opens that dialog.
		pressTool(shell, "Заполнить");
	}

	/** Changes the object type of the discount in its dialog (index of the type list). */
	private void changeObjectType(Discount discount, final int type, final boolean confirm) throws Exception {
		select(discount);
		UI.onNextShell(shell -> {
			// When confirm is true, an answer for the message that a type change raises is queued
			// before the combo is changed.
			if (confirm) {
				answerMessage("Yes");
			}
			Combo types = UI.find(shell, Combo.class).get(0);
			// The index picks the object type; in the kit test 2 gives DiscountObjectKit and 3
			// gives DiscountKitObject.
			types.select(type);
			types.notifyListeners(SWT.Modify, new Event());
			types.notifyListeners(SWT.Selection, new Event());
			UI.press(shell, "OK");
		});
		run(COMMANDS + "edit", null);
	}

	/** Names the kit and adds one item of a catalog with a percent rate in the kit dialog of the selected kit node. */
	private void fillKit(final String catalog) throws Exception {
		UI.onNextShell(shell -> {
			fields(shell).get(0).setText("Kit");
			// The item dialog handler is queued before the "Добавить" tool opens that dialog.
			UI.onNextShell(item -> {
				fields(item).get(0).setText("Pair");
				chooseCatalog(item, catalog, "Добавить каталог");
				Combo rate = UI.find(item, Combo.class).get(0);
				// Index 1 of the rate list is chosen; in the kit test it gives the percent rate.
				rate.select(1);
				rate.notifyListeners(SWT.Selection, new Event());
				List<Spinner> spinners = UI.find(item, Spinner.class);
				// The last spinner holds the rate value; 1000 becomes a rate of 10, as the kit
				// test checks.
				spinners.get(spinners.size() - 1).setSelection(1000);
				spinners.get(spinners.size() - 1).notifyListeners(SWT.Modify, new Event());
				UI.press(item, "OK");
			});
			pressTool(shell, "Добавить");
			UI.press(shell, "OK");
		});
		// Edits whatever node the caller selected, the kit object or the kit rate.
		run(COMMANDS + "edit", null);
	}

	/** The text of the message box that the next shell shows; it is closed with OK. */
	private List<String> answerMessage(final String button) {
		// The list stays empty until the message box opens and its handler runs, so callers read
		// it only after the command has finished.
		final List<String> texts = new ArrayList<String>();
		UI.onNextShell(shell -> {
			for (Label label : UI.find(shell, Label.class)) {
				texts.add(label.getText());
			}
			UI.press(shell, button);
		});
		return texts;
	}

	@Test
	public void campaignGroupIsAddedEditedAndDeletedThroughItsDialog() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				String name = "Group " + System.nanoTime();
				DiscountCampaignGroup group = addGroup(name);
				// Adding marks the tree as changed, and the new group gets a tree item.
				assertTrue(viewer.isChanged());
				assertNotNull(viewer.testFindItem(group));

				select(group);
				UI.onNextShell(shell -> {
					fields(shell).get(0).setText(name + " edited");
					Combo interaction = UI.find(shell, Combo.class).get(0);
					// The interaction combo's index 1 must store the key of entry 1 of
					// Directory.interactionDiscountCampaignType.
					interaction.select(1);
					interaction.notifyListeners(SWT.Selection, new Event());
					UI.press(shell, "OK");
				});
				run(COMMANDS + "edit", null);
				assertEquals(name + " edited", group.getName());
				assertEquals(((MyKeyValue) Directory.interactionDiscountCampaignType.get(1)).getKey(),
						group.getCampaignInteraction());

				select(group);
				// The answer to the delete confirmation is queued before the delete command.
				answerMessage("Yes");
				run(COMMANDS + "delete", null);
				// A top group is removed from the system, and a subgroup from its parent's list.
				assertTrue(group.getParent() instanceof DiscountSystem ? system().getCampaignGroup() == null
						: !((DiscountCampaignGroup) group.getParent()).getSubGroups().contains(group));
				return null;
			}
		});
	}

	@Test
	public void groupWithoutNameIsRefused() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				DiscountSystem system = system();
				select(system.getCampaignGroup() == null ? system : system.getCampaignGroup());
				final List<List<String>> message = new ArrayList<List<String>>();
				UI.onNextShell(shell -> {
					// Inside the dialog, the answer for the refusal message is queued before OK,
					// and Cancel then closes the unchanged dialog.
					message.add(answerMessage("OK"));
					UI.press(shell, "OK");
					UI.press(shell, "Cancel");
				});
				run(COMMANDS + "addcampaigngroup", null);
				assertTrue(message.toString(), message.get(0).contains("Не все значения заполнены!"));
				return null;
			}
		});
	}

	@Test
	public void campaignIsAddedEditedAndDeletedThroughItsDialog() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				DiscountCampaignGroup group = addGroup("Group " + System.nanoTime());
				final List<String> tabs = new ArrayList<String>();
				// Queued before addCampaign, so it reads the tab titles of the campaign dialog
				// without closing it.
				UI.onNextShell(shell -> {
					for (TabItem tab : UI.find(shell, TabFolder.class).get(0).getItems()) {
						tabs.add(tab.getText());
					}
				});
				DiscountCampaign campaign = addCampaign(group, "Campaign A");
				assertEquals(Arrays.asList("Базовая", "Метки"), tabs);
				assertNotNull(campaign.getId());
				// GregorianCalendar also counts months from zero: 0 is January, the begin date
				// picked in addCampaign.
				assertEquals(new GregorianCalendar(2026, 0, 1).getTime(), campaign.getBeginDate());
				assertNotNull(viewer.testFindItem(campaign));

				select(campaign);
				UI.onNextShell(shell -> {
					fields(shell).get(0).setText("Campaign B");
					UI.press(shell, "OK");
				});
				run(COMMANDS + "edit", null);
				assertEquals("Campaign B", campaign.getName());

				select(campaign);
				answerMessage("Yes");
				run(COMMANDS + "delete", null);
				assertFalse(group.getDiscountCampaigns().contains(campaign));
				return null;
			}
		});
	}

	@Test
	public void campaignEndingBeforeItBeginsOrTakingAUsedCodeIsRefused() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				DiscountCampaignGroup group = addGroup("Group " + System.nanoTime());
				final DiscountCampaign first = addCampaign(group, "First");
				DiscountCampaign second = addCampaign(group, "Second");
				final List<List<String>> messages = new ArrayList<List<String>>();
				select(second);
				UI.onNextShell(shell -> {
					List<DateTimeWithEmpyBox> dates = UI.find(shell, DateTimeWithEmpyBox.class);
					// 31 December 2025 falls before the 1 January 2026 begin date, so OK raises
					// the first message.
					pickDate(dates.get(1), 2025, 12, 31);
					messages.add(answerMessage("OK"));
					UI.press(shell, "OK");
					pickDate(dates.get(1), 2026, 12, 31);
					Spinner code = UI.find(shell, Spinner.class).get(0);
					// The second campaign's code is set to the first one's id, which raises the
					// duplicate-code message.
					code.setSelection(first.getId().intValue());
					code.notifyListeners(SWT.Modify, new Event());
					messages.add(answerMessage("OK"));
					UI.press(shell, "OK");
					UI.press(shell, "Cancel");
				});
				run(COMMANDS + "edit", null);
				assertTrue(messages.toString(), messages.get(0).contains(
						"Дата начала действия позже даты окончания. Акция не будет работать!"));
				assertTrue(messages.toString(), messages.get(1).contains("Повторное значение кода!"));
				// Cancel keeps the end date of 31 December 2026, and the codes stay different.
				assertEquals(new GregorianCalendar(2026, 11, 31).getTime(), second.getEndDate());
				assertFalse(first.getId().equals(second.getId()));
				return null;
			}
		});
	}

	@Test
	public void discountIsAddedEditedAndDeletedThroughItsDialog() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				DiscountCampaign campaign = addCampaign(addGroup("Group " + System.nanoTime()), "Campaign");
				select(campaign);
				UI.onNextShell(shell -> {
					// Index 1 of the object list gives a DiscountObjectCheck, as checked below.
					UI.find(shell, Combo.class).get(0).select(1);
					UI.find(shell, Combo.class).get(0).notifyListeners(SWT.Selection, new Event());
					fields(shell).get(0).setText("Five percent");
					TextWithMacroparameter receipt = UI.find(shell, TextWithMacroparameter.class).get(0);
					receipt.setText("Your discount: ");
					// The caret is put at the end, so the macro parameter is inserted after the
					// typed text: "Your discount: %DISCOUNT_SUM%".
					receipt.getTextField().setSelection(receipt.getText().length());
					receipt.insertMacroparameter(receipt.getMacroparameters().get(1));
					// Only the editable fields of the position mark are used: text, then two
					// colors; the third is checked as the background.
					List<Text> mark = fields(UI.find(shell, DiscountPanelPositionMark.class).get(0));
					mark.get(0).setText("Sale");
					mark.get(1).setText("#ffffff");
					mark.get(2).setText("#ff0000");
					UI.press(shell, "OK");
				});
				run(COMMANDS + "adddiscount", null);
				Discount discount = campaign.getDiscounts().get(0);
				assertEquals("Five percent", discount.getName());
				assertNotNull(discount.getId());
				assertEquals(DiscountObjectCheck.class, discount.getDiscountObject().getClass());
				// No rate is entered, so 5.0 is the value a new discount gets from its dialog.
				assertEquals(new BigDecimal("5.0"), discount.getDiscountRate().getDiscountValue());
				assertEquals("Your discount: %DISCOUNT_SUM%", discount.getClientText());
				assertEquals("Sale", discount.getDiscountMarks().get(0).getText());
				assertEquals("#ff0000", discount.getDiscountMarks().get(0).getBackgroundColor());
				viewer.expandToLevel(discount, 1);
				assertNotNull(viewer.testFindItem(discount.getDiscountRate()));

				select(discount);
				UI.onNextShell(shell -> {
					fields(shell).get(0).setText("Six percent");
					UI.press(shell, "OK");
				});
				run(COMMANDS + "edit", null);
				assertEquals("Six percent", discount.getName());
				// Renaming must keep the receipt text set when the discount was added.
				assertEquals("Your discount: %DISCOUNT_SUM%", discount.getClientText());

				select(discount);
				answerMessage("Yes");
				run(COMMANDS + "delete", null);
				assertTrue(campaign.getDiscounts().isEmpty());
				return null;
			}
		});
	}

	@Test
	public void discountWithoutNameOrWithAUsedCodeIsRefused() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				DiscountCampaign campaign = addCampaign(addGroup("Group " + System.nanoTime()), "Campaign");
				final Discount first = addDiscount(campaign, "First");
				final List<List<String>> messages = new ArrayList<List<String>>();
				select(campaign);
				UI.onNextShell(shell -> {
					// An empty name raises the first message; the name and then a used code are
					// filled before the next OK.
					fields(shell).get(0).setText("");
					messages.add(answerMessage("OK"));
					UI.press(shell, "OK");
					fields(shell).get(0).setText("Second");
					Spinner code = UI.find(shell, Spinner.class).get(0);
					code.setSelection(first.getId().intValue());
					code.notifyListeners(SWT.Modify, new Event());
					messages.add(answerMessage("OK"));
					UI.press(shell, "OK");
					UI.press(shell, "Cancel");
				});
				run(COMMANDS + "adddiscount", null);
				assertTrue(messages.toString(), messages.get(0).contains("Не все значения заполнены!"));
				assertTrue(messages.toString(), messages.get(1).contains("Повторное значение кода!"));
				// After Cancel the campaign holds only the first discount.
				assertEquals(Arrays.asList(first), campaign.getDiscounts());
				return null;
			}
		});
	}

	@Test
	public void rateOfEachKindReplacesTheDiscountsRateAndIsEdited() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				Discount discount = newDiscount();
				replaceRate(discount, "DiscountRatePercent", shell -> {
					// 125 in the percent dialog becomes 12.5.
					spin(shell, 125);
					UI.press(shell, "OK");
				});
				assertEquals(new BigDecimal("12.5"), discount.getDiscountRate().getDiscountValue());
				// The new rate must take the discount as its parent.
				assertSame(discount, discount.getDiscountRate().getParent());
				viewer.expandToLevel(discount, 1);
				assertNotNull(viewer.testFindItem(discount.getDiscountRate()));
				replaceRate(discount, "DiscountRateSum", shell -> {
					// The sum and price dialogs take hundredths: 10050 gives 100.50 and 4999 gives
					// 49.99.
					spin(shell, 10050);
					UI.press(shell, "OK");
				});
				assertEquals(DiscountRateSum.class, discount.getDiscountRate().getClass());
				assertEquals(new BigDecimal("100.50"), discount.getDiscountRate().getDiscountValue());
				replaceRate(discount, "DiscountRatePrice", shell -> {
					spin(shell, 4999);
					UI.press(shell, "OK");
				});
				assertEquals(DiscountRatePrice.class, discount.getDiscountRate().getClass());
				assertEquals(new BigDecimal("49.99"), discount.getDiscountRate().getDiscountValue());
				replaceRate(discount, "DiscountRateIndex", shell -> {
					// The index rate keeps the whole number, so 3 stays 3.
					spin(shell, 3);
					UI.press(shell, "OK");
				});
				assertEquals(DiscountRateIndex.class, discount.getDiscountRate().getClass());
				assertEquals(3, discount.getDiscountRate().getDiscountValue());

				replaceRate(discount, "DiscountRateCalculate", shell -> {
					// The constructor handler is queued before its icon button is pressed.
					UI.onNextShell(constructor -> {
						// Opens "Позиция", selects "Цена", moves it into the expression and adds
						// "* 0.1", giving "position.price * 0.1".
						pick(UI.find(constructor, Tree.class).get(0), "Позиция", "Цена");
						UI.press(constructor, "В основное выражение");
						pressTip(constructor, "Умножение");
						StyledText formula = UI.find(constructor, StyledText.class).get(0);
						formula.setText(formula.getText() + "0.1");
						UI.press(constructor, "Добавить");
					});
					pressTip(shell, "Построить выражение с помощью конструктора");
					Combo type = UI.find(shell, Combo.class).get(0);
					// Type index 0 is stored as "sum".
					type.select(0);
					UI.press(shell, "OK");
				});
				DiscountRateCalculate calculated = (DiscountRateCalculate) discount.getDiscountRate();
				assertEquals("position.price * 0.1", calculated.getDiscountValue());
				assertEquals("sum", calculated.getDiscountRateType());

				select(calculated);
				UI.onNextShell(shell -> {
					// The calculated rate's dialog has the expression as its first editable field.
					fields(shell).get(0).setText("position.price * 0.2");
					UI.press(shell, "OK");
				});
				run(COMMANDS + "edit", null);
				assertEquals("position.price * 0.2", calculated.getDiscountValue());
				return null;
			}
		});
	}

	@Test
	public void giftCounterAndReportAreAddedEditedAndDeletedThroughTheirDialogs() throws Exception {
		// Created before UI.call and deleted in finally, so the row goes even when the test fails.
		final String catalog = newCatalog();
		try {
			UI.call(new Callable<Void>() {
				public Void call() throws Exception {
					Discount discount = newDiscount();
					addToDiscount(discount, "addgift", shell -> {
						chooseCatalog(shell, catalog);
						List<Spinner> counts = UI.find(shell, Spinner.class);
						// The second spinner is the gift count; the first is not touched.
						counts.get(1).setSelection(3);
						counts.get(1).notifyListeners(SWT.Modify, new Event());
						UI.press(shell, "OK");
					});
					Gift gift = discount.getGifts().get(0);
					assertEquals(Integer.valueOf(catalog), gift.getCatalogCode());
					assertEquals(Integer.valueOf(3), gift.getCount());
					assertSame(discount, gift.getParent());

					addToDiscount(discount, "addcounter", shell -> {
						fields(shell).get(0).setText("visits");
						fields(shell).get(1).setText("document.count");
						UI.press(shell, "OK");
					});
					Counter counter = discount.getCounters().get(0);
					assertEquals("visits", counter.getCounterId());
					assertEquals("document.count", counter.getRate().getDiscountValue());

					addToDiscount(discount, "addreport", shell -> {
						Combo type = UI.find(shell, Combo.class).get(0);
						// Report type index 1 is stored as "text".
						type.select(1);
						type.notifyListeners(SWT.Selection, new Event());
						fields(shell).get(0).setText("Thank you");
						UI.press(shell, "OK");
					});
					Report report = discount.getReports().get(0);
					assertEquals("text", report.getType());
					assertEquals("Thank you", report.getValue());
					viewer.expandToLevel(discount, 1);
					assertNotNull(viewer.testFindItem(gift));
					assertNotNull(viewer.testFindItem(counter));
					assertNotNull(viewer.testFindItem(report));

					select(gift);
					UI.onNextShell(shell -> {
						UI.find(shell, Spinner.class).get(1).setSelection(5);
						UI.find(shell, Spinner.class).get(1).notifyListeners(SWT.Modify, new Event());
						UI.press(shell, "OK");
					});
					run(COMMANDS + "edit", null);
					assertEquals(Integer.valueOf(5), gift.getCount());
					select(counter);
					UI.onNextShell(shell -> {
						fields(shell).get(1).setText("document.count * 2");
						UI.press(shell, "OK");
					});
					run(COMMANDS + "edit", null);
					assertEquals("document.count * 2", counter.getRate().getDiscountValue());
					select(report);
					UI.onNextShell(shell -> {
						fields(shell).get(0).setText("Come again");
						UI.press(shell, "OK");
					});
					run(COMMANDS + "edit", null);
					assertEquals("Come again", report.getValue());

					// Each deletion needs its own queued "Yes", because answerMessage handles one
					// message box only.
					for (Object node : new Object[] { gift, counter, report }) {
						select(node);
						answerMessage("Yes");
						run(COMMANDS + "delete", null);
					}
					assertTrue(discount.getGifts().isEmpty());
					assertTrue(discount.getCounters().isEmpty());
					assertTrue(discount.getReports().isEmpty());

					// the type the dialog shows first has its value field before any type is picked
					addToDiscount(discount, "addreport", shell -> {
						// No type is picked, so the value goes to the field of the type shown
						// first.
						fields(shell).get(0).setText("<receipt/>");
						UI.press(shell, "OK");
					});
					assertEquals("<receipt/>", discount.getReports().get(0).getValue());
					return null;
				}
			});
		} finally {
			catalogs("DELETE FROM catalog WHERE catalogid = ?1", catalog);
		}
	}

	@Test
	public void secondGiftOfACatalogOrCounterOfAnIdIsRefused() throws Exception {
		final String catalog = newCatalog();
		try {
			UI.call(new Callable<Void>() {
				public Void call() throws Exception {
					Discount discount = newDiscount();
					final List<List<String>> messages = new ArrayList<List<String>>();
					// Two rounds add the same catalog gift and the same counter id; only the
					// second round is refused.
					for (int i = 0; i < 2; i++) {
						// the refusal comes the second time only: no answer waits for a message the first time
						final boolean again = i == 1;
						addToDiscount(discount, "addgift", shell -> {
							chooseCatalog(shell, catalog);
							if (again) {
								messages.add(answerMessage("OK"));
							}
							UI.press(shell, "OK");
							// Cancel is pressed only when the dialog stayed open after OK, that is
							// after a refusal.
							if (!shell.isDisposed()) {
								UI.press(shell, "Cancel");
							}
						});
						addToDiscount(discount, "addcounter", shell -> {
							fields(shell).get(0).setText("visits");
							fields(shell).get(1).setText("1");
							if (again) {
								messages.add(answerMessage("OK"));
							}
							UI.press(shell, "OK");
							if (!shell.isDisposed()) {
								UI.press(shell, "Cancel");
							}
						});
					}
					// The refused second round adds nothing.
					assertEquals(1, discount.getGifts().size());
					assertEquals(1, discount.getCounters().size());
					assertTrue(messages.toString(), messages.get(0).contains("Подарок для такого каталога уже добавлен"));
					assertTrue(messages.toString(), messages.get(1).contains("Счетчик с таким идентификатором уже добавлен"));
					return null;
				}
			});
		} finally {
			catalogs("DELETE FROM catalog WHERE catalogid = ?1", catalog);
		}
	}

	@Test
	public void conditionIsAddedFromATemplateOrInTheConstructorAndEditedThroughItsTemplate() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				Discount discount = newDiscount();
				addToDiscount(discount, "addcondition", shell -> {
					// 175025 hundredths gives the sum 1750.25 in the condition.
					fillTemplate(shell, 175025);
					UI.press(shell, "Добавить условие");
				});
				DiscountCondition fromTemplate = discount.getDiscountConditions().get(0);
				assertEquals("document.sum >= 1750.25", fromTemplate.getCondition());
				assertTrue(fromTemplate.getDescription(), fromTemplate.getDescription().startsWith("Сумма документа не меньше 1750.25"));
				assertSame(discount, fromTemplate.getParent());

				addToDiscount(discount, "addcondition", shell -> {
					UI.onNextShell(constructor -> {
						// Opens "Документ", selects "Количество товаров", moves it into the
						// condition and then extends the text by hand.
						pick(UI.find(constructor, Tree.class).get(0), "Документ", "Количество товаров");
						UI.press(constructor, "Перенести в основное условие");
						fields(constructor).get(0).setText("Several goods");
						fields(constructor).get(1).append(" and document.sum > 1");
						UI.press(constructor, "Добавить");
					});
					UI.press(shell, "Расширенный режим");
				});
				DiscountCondition built = discount.getDiscountConditions().get(1);
				assertTrue(built.getCondition(), built.getCondition().startsWith("document.count"));
				assertEquals("Several goods", built.getDescription());
				viewer.expandToLevel(discount, 1);
				assertNotNull(viewer.testFindItem(built));
				// edited by hand, the condition opens again in the constructor with its text
				select(built);
				UI.onNextShell(constructor -> {
					assertEquals(built.getCondition(), fields(constructor).get(1).getText());
					UI.press(constructor, "Cancel");
				});
				run(COMMANDS + "edit", null);

				select(fromTemplate);
				List<String> shown = new ArrayList<>();
				UI.onNextShell(shell -> {
					// Records the sum the template dialog shows before it is changed to 2000.75.
					shown.add(UI.find(shell, Spinner.class).get(0).getText());
					spin(shell, 200075);
					UI.press(shell, "OK");
				});
				run(COMMANDS + "edit", null);
				assertEquals(Arrays.asList("1750.25"), shown);
				// The edited condition is read from the end of the list while the count stays 2,
				// so the edit replaces the template condition.
				DiscountCondition edited = discount.getDiscountConditions().get(discount.getDiscountConditions().size() - 1);
				assertEquals("document.sum >= 2000.75", edited.getCondition());
				assertEquals(2, discount.getDiscountConditions().size());

				select(edited);
				answerMessage("Yes");
				run(COMMANDS + "delete", null);
				// Deleting the edited one leaves only the built condition.
				assertEquals(Arrays.asList(built), discount.getDiscountConditions());
				return null;
			}
		});
	}

	@Test
	public void conditionWithAnUnknownNameOrTwiceTheSameIsRefused() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				Discount discount = newDiscount();
				final List<List<String>> messages = new ArrayList<List<String>>();
				addToDiscount(discount, "addcondition", shell -> {
					// The same template with 50000 is added twice; the second addition is refused
					// as a duplicate.
					fillTemplate(shell, 50000);
					UI.press(shell, "Добавить условие");
				});
				addToDiscount(discount, "addcondition", shell -> {
					fillTemplate(shell, 50000);
					messages.add(answerMessage("OK"));
					UI.press(shell, "Добавить условие");
					UI.press(shell, "Cancel");
				});
				assertEquals(1, discount.getDiscountConditions().size());
				assertTrue(messages.toString(), messages.get(0).contains("Такое условие уже существует!"));

				addToDiscount(discount, "addcondition", shell -> {
					UI.onNextShell(constructor -> {
						fields(constructor).get(0).setText("Unknown");
						fields(constructor).get(1).setText("document.weight > 1");
						// The message about the unknown name is answered with Cancel, and the
						// constructor's Cancel then asks to undo, which is answered with Yes.
						messages.add(answerMessage("Cancel"));
						UI.press(constructor, "Добавить");
						messages.add(answerMessage("Yes"));
						UI.press(constructor, "Cancel");
					});
					UI.press(shell, "Расширенный режим");
					// Cancel is pressed only if the first dialog is still open after the
					// constructor closes.
					if (!shell.isDisposed()) {
						UI.press(shell, "Cancel");
					}
				});
				// Message 0 is the duplicate refusal, 1 names the unknown "weight", and 2 is the
				// undo question.
				assertTrue(messages.toString(), messages.get(1).toString().contains("weight"));
				assertTrue(messages.toString(), messages.get(2).contains("Отменить выполненные действия?"));
				assertEquals(1, discount.getDiscountConditions().size());
				return null;
			}
		});
	}

	/**
	 * In the periodic impacts view a campaign whose bonus interval is refused stays as it was after
	 * Cancel, and the discount dialog, which has no text tabs there, saves the discount.
	 */
	@Test
	public void periodicImpactsCampaignAndDiscountAreEditedThroughTheirDialogs() throws Exception {
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				// The main viewer is kept so it can be restored; select, run and addGroup then
				// work on the periodic view's tree.
				CustomSystemTreeViewer main = viewer;
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry()
						.findPerspectiveWithId("su.obvaza.discountmanager.perspectives.bonus"));
				IViewPart periodic = page.showView("su.obvaza.discountmanager.views.periodicimpactsview");
				page.activate(periodic);
				viewer = (CustomSystemTreeViewer) periodic.getSite().getSelectionProvider();
				try {
					DiscountCampaign campaign = addCampaign(addGroup("Group " + System.nanoTime()), "Campaign");
					final List<List<String>> messages = new ArrayList<List<String>>();
					select(campaign);
					UI.onNextShell(shell -> {
						fields(shell).get(0).setText("Renamed");
						List<Button> through = new ArrayList<Button>();
						for (Button button : UI.find(shell, Button.class)) {
							if ("Через".equals(button.getText())) {
								through.add(button);
							}
						}
						// The second "Через" button is selected, and that interval is refused.
						through.get(1).setSelection(true);
						through.get(1).notifyListeners(SWT.Selection, new Event());
						messages.add(answerMessage("OK"));
						UI.press(shell, "OK");
						UI.press(shell, "Cancel");
					});
					run(COMMANDS + "edit", null);
					assertTrue(messages.toString(), messages.get(0).toString().contains("Нельзя указывать"));
					// Cancel after the refusal keeps the old name.
					assertEquals("Campaign", campaign.getName());

					select(campaign);
					UI.onNextShell(shell -> {
						fields(shell).get(0).setText("Discount");
						UI.press(shell, "OK");
						// Cancel is pressed only if OK left the dialog open.
						if (!shell.isDisposed()) {
							UI.press(shell, "Cancel");
						}
					});
					run(COMMANDS + "adddiscount", null);
					assertEquals("Discount", campaign.getDiscounts().get(0).getName());
				} finally {
					// Reloads the periodic tree, clears its flag, and restores the viewer and the
					// perspective whatever happened above.
					run(COMMANDS + "periodicimpactssystem.refresh", null);
					viewer.setIsChanged(false);
					viewer = main;
					page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(MAIN));
				}
				return null;
			}
		});
		// Runs after UI.call has returned.
		UI.checkDialogs();
	}

	@Test
	public void legacyKitAndNewKitAreEditedWithTheirItems() throws Exception {
		final String catalog = newCatalog();
		try {
			UI.call(new Callable<Void>() {
				public Void call() throws Exception {
					Discount discount = newDiscount();
					// Type 2 raises no confirmation and turns the object into a kit with a kit
					// rate.
					changeObjectType(discount, 2, false);
					DiscountObjectKit kit = (DiscountObjectKit) discount.getDiscountObject();
					assertTrue(discount.getDiscountRate() instanceof DiscountRateKit);
					select(kit);
					fillKit(catalog);
					assertEquals("Kit", kit.getName());
					assertEquals("Pair", kit.getListKitItems().get(0).getName());
					assertEquals(Arrays.asList(catalog), kit.getListKitItems().get(0).getGoodsCode());
					// compareTo ignores the scale, so 10, 10.0 and 10.00 all count as ten.
					assertEquals(0, BigDecimal.TEN.compareTo((BigDecimal) ((DiscountRateKit) discount.getDiscountRate())
							.getKitItems().get(0).getDiscountRate().getDiscountValue()));

					// The second discount is added to the same campaign.
					Discount second = addDiscount(discount.getParent(), "Second");
					// Type 3 raises a confirmation, which is answered Yes.
					changeObjectType(second, 3, true);
					DiscountKitObject newKit = (DiscountKitObject) second.getDiscountObject();
					assertTrue(second.getDiscountRate() instanceof DiscountRateKitObject);
					// Here the kit is edited through the rate node, not through the object node.
					select(second.getDiscountRate());
					fillKit(catalog);
					assertEquals("Kit", newKit.getName());
					assertEquals(Arrays.asList(catalog), newKit.getListKitItems().get(0).getGoodsCode());
					assertEquals(0, BigDecimal.TEN.compareTo((BigDecimal) ((DiscountRateKitObject) second.getDiscountRate())
							.getKitItems().get(0).getDiscountRate().getDiscountValue()));

					// a condition of the item, edited in the item's dialog, replaces its row
					select(second.getDiscountRate());
					UI.onNextShell(shell -> {
						// The handlers nest: kit dialog, item dialog, then condition dialog, each
						// queued before the button or tool that opens it.
						Table items = UI.find(shell, Table.class).get(0);
						items.setSelection(0);
						items.notifyListeners(SWT.Selection, new Event());
						UI.onNextShell(item -> {
							List<Table> tables = UI.find(item, Table.class);
							// The last table of the item dialog holds its conditions.
							Table rows = tables.get(tables.size() - 1);
							UI.onNextShell(condition -> {
								fields(condition).get(0).setText("Big");
								fields(condition).get(1).setText("document.sum > 100");
								UI.press(condition, "OK");
							});
							pressTip(item, "Добавить условие");
							rows.setSelection(0);
							rows.notifyListeners(SWT.Selection, new Event());
							UI.onNextShell(condition -> {
								fields(condition).get(1).setText("document.sum > 200");
								UI.press(condition, "OK");
							});
							pressTip(item, "Редактировать условие");
							// Editing replaces the selected row, so there is still one row.
							assertEquals(1, rows.getItemCount());
							UI.press(item, "OK");
						});
						pressTool(shell, "Изменить");
						UI.press(shell, "OK");
					});
					run(COMMANDS + "edit", null);
					UI.checkDialogs();
					List<DiscountCondition> conditions = newKit.getListKitItems().get(0).getConditions();
					assertEquals(1, conditions.size());
					assertEquals("document.sum > 200", conditions.get(0).getCondition());
					return null;
				}
			});
		} finally {
			catalogs("DELETE FROM catalog WHERE catalogid = ?1", catalog);
		}
	}
}
