/*
 * Checks, inside the running workbench, that the period tool bar narrows campaign trees. Each test
 * loads campaigns with chosen flags and date spans, flips the ACTIVE and PERIOD toggles or moves
 * the begin and end pickers, and reads back the labels the viewer shows. awaitDiscountView runs
 * first, and all widget work then goes through UI.call. The second test repeats the period check
 * on the earn view, which it reaches by switching perspective and showing that view.
 */
package su.obvaza.discountmanager.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static su.obvaza.discountmanager.CampaignFixture.campaign;
import static su.obvaza.discountmanager.CampaignFixture.day;
import static su.obvaza.discountmanager.CampaignFixture.has;
import static su.obvaza.discountmanager.CampaignFixture.shown;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.junit.runner.RunWith;

import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.CampaignFixture;
import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.discountmanager.views.DiscountSystemView;
import su.obvaza.discountmanagercore.dao.discountsystem.EarnBonusSystemDAO;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;

/**
 * The period tool bar that the window advisor puts on the system views: the active-campaign and
 * period toggles and the two date pickers narrow the tree.
 */
@RunWith(PlatformTestRunner.class)
public class PeriodToolbarTest {

	/** The begin (0) or end (1) date picker of the tool bar. */
	static DateTime picker(ToolBar toolBar, int index) {
		// The tool bar must hold exactly two pickers, begin before end in widget order; any other
		// count fails before the list is indexed.
		List<DateTime> pickers = UI.find(toolBar, DateTime.class);
		assertEquals(2, pickers.size());
		return pickers.get(index);
	}

	@Test
	public void activeAndPeriodTogglesNarrowTheTree() throws Exception {
		CampaignFixture.awaitDiscountView();
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				// Names from CampaignFixture.unique are what the has checks look for in the shown
				// labels.
				String now = CampaignFixture.unique("Сейчас");
				String off = CampaignFixture.unique("Выключена");
				String old = CampaignFixture.unique("Прошлая");
				// Campaign 1 is flagged true and spans days -10 to 10, campaign 2 has the same
				// span but is flagged false, and campaign 3 is flagged true but spans days -800 to
				// -700; the asserts below rely on this mix.
				CampaignFixture.load(CampaignFixture.group(CampaignFixture.unique("Группа"),
						campaign(1, now, true, day(-10), day(10)), campaign(2, off, false, day(-10), day(10)),
						campaign(3, old, true, day(-800), day(-700))));
				DiscountSystemView view = CampaignFixture.discountView();
				CustomSystemTreeViewer viewer = CampaignFixture.viewer(view);
				ToolBar toolBar = CampaignFixture.toolBar(view);

				// With ACTIVE on, only the two campaigns flagged true stay; the second toggle
				// turns it off again, so the period checks start with the inactive campaign
				// visible.
				CampaignFixture.toggle(toolBar, CampaignFixture.ACTIVE);
				List<String> texts = shown(viewer);
				assertTrue(texts.toString(), has(texts, now) && has(texts, old));
				assertFalse(texts.toString(), has(texts, off));
				CampaignFixture.toggle(toolBar, CampaignFixture.ACTIVE);
				assertTrue(has(shown(viewer), off));

				// the pickers start on this month: the campaign of two years ago is out of it
				CampaignFixture.toggle(toolBar, CampaignFixture.PERIOD);
				texts = shown(viewer);
				assertTrue(texts.toString(), has(texts, now) && has(texts, off));
				assertFalse(texts.toString(), has(texts, old));
				// the user moves the begin back 750 days: it is in again
				Calendar begin = Calendar.getInstance();
				// Day -750 falls inside campaign 3's span of days -800 to -700, so the period now
				// overlaps it and the campaign comes back.
				begin.add(Calendar.DATE, -750);
				DateTime beginPicker = picker(toolBar, 0);
				// Calendar.MONTH and DateTime's month are both zero-based, so the fields pass
				// straight through; setDate raises no event, so Selection is sent by hand for the
				// filter listener.
				beginPicker.setDate(begin.get(Calendar.YEAR), begin.get(Calendar.MONTH), begin.get(Calendar.DATE));
				beginPicker.notifyListeners(SWT.Selection, new Event());
				assertTrue(has(shown(viewer), old));
				// and the end before the campaign of now: that one is out
				DateTime endPicker = picker(toolBar, 1);
				Calendar end = Calendar.getInstance();
				// Day -300 is after campaign 3's end at day -700 but before campaign 1's begin at
				// day -10, so only the old campaign still overlaps.
				end.add(Calendar.DATE, -300);
				endPicker.setDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DATE));
				endPicker.notifyListeners(SWT.Selection, new Event());
				texts = shown(viewer);
				assertTrue(texts.toString(), has(texts, old));
				assertFalse(texts.toString(), has(texts, now));
				// With PERIOD off the date bounds no longer apply, and since ACTIVE is already
				// off, all three campaigns show.
				CampaignFixture.toggle(toolBar, CampaignFixture.PERIOD);
				texts = shown(viewer);
				assertTrue(texts.toString(), has(texts, now) && has(texts, old) && has(texts, off));
				return null;
			}
		});
	}

	/** The earn view, first shown in its own perspective after the window opened, shows its period tool bar. */
	@Test
	public void earnViewFiltersItsBonusesByPeriod() throws Exception {
		CampaignFixture.awaitDiscountView();
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				String now = CampaignFixture.unique("Сейчас");
				String old = CampaignFixture.unique("Прошлая");
				// The earn system is saved through its own DAO, passing the DAO's isLocalEdit
				// flag, before the earn view is shown and refreshed.
				DiscountSystem system = new DiscountSystem();
				system.setCampaignGroup(CampaignFixture.group(CampaignFixture.unique("Группа"),
						campaign(1, now, true, day(-10), day(10)), campaign(2, old, true, day(-800), day(-700))));
				EarnBonusSystemDAO dao = Activator.getDefault().getBeanByClass(EarnBonusSystemDAO.class);
				dao.saveEarnBonusSystem(system, dao.isLocalEdit());
				CampaignFixture.page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry()
						.findPerspectiveWithId("su.obvaza.discountmanager.perspectives.bonus"));
				IViewPart view = CampaignFixture.page().showView("su.obvaza.discountmanager.views.earnview");
				CampaignFixture.execute("su.obvaza.discountmanager.commands.bonussystem.refresh");
				CustomSystemTreeViewer viewer = (CustomSystemTreeViewer) view.getSite().getSelectionProvider();
				// The first tree item is selected and events are flushed before the tool bar is
				// read; picker(toolBar, 0) asserts that both pickers exist.
				viewer.setSelection(new StructuredSelection(viewer.getTree().getItem(0).getData()), true);
				UI.flush();
				ToolBar toolBar = CampaignFixture.toolBar(view);
				picker(toolBar, 0);
				CampaignFixture.toggle(toolBar, CampaignFixture.PERIOD);
				List<String> texts = shown(viewer);
				assertTrue(texts.toString(), has(texts, now));
				assertFalse(texts.toString(), has(texts, old));
				CampaignFixture.toggle(toolBar, CampaignFixture.PERIOD);
				assertTrue(has(shown(viewer), old));
				// Its return value is discarded; the call is made only for its effect on the page
				// after the perspective switch.
				CampaignFixture.discountView();
				return null;
			}
		});
	}
}
