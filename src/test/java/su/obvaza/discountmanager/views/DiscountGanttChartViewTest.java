/*
 * Loads a campaign tree made for the run, opens the Gantt view by its command and reads the chart
 * back as name=colour strings. It then changes the tree in memory, adding a campaign to a new
 * sub-group and deleting one, and checks that the bars follow without another command. Last, it
 * finds a bar by scanning the chart for its tooltip, double-clicks it, edits the dialog and checks
 * both the campaign and its bar.
 */
package su.obvaza.discountmanager.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static su.obvaza.discountmanager.CampaignFixture.campaign;
import static su.obvaza.discountmanager.CampaignFixture.day;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.nebula.widgets.ganttchart.GanttComposite;
import org.eclipse.nebula.widgets.ganttchart.GanttEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.junit.runner.RunWith;

import su.obvaza.discountmanager.CampaignFixture;
import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;

/**
 * The Gantt command shows one bar per campaign of the tree, coloured by state; the chart follows
 * the edits of the tree, and a double-click on a bar edits the campaign.
 */
@RunWith(PlatformTestRunner.class)
public class DiscountGanttChartViewTest {

	private static GanttComposite chart() {
		DiscountGanttChartView view = (DiscountGanttChartView) CampaignFixture.page().findView(DiscountGanttChartView.ID);
		assertNotNull("the Gantt view is open", view);
		return UI.find(view.getViewPanel(), GanttComposite.class).get(0);
	}

	/** name=colour of each bar, in chart order. */
	private static List<String> bars() {
		List<String> bars = new ArrayList<String>();
		for (GanttEvent event : chart().getEvents()) {
			Color color = event.getStatusColor();
			// ACTIVE_NOW_COLOR reads as now, ACTIVE_COLOR as active, and any other colour as off.
			bars.add(event.getName() + "=" + (color.equals(DiscountGanttChartViewPanel.ACTIVE_NOW_COLOR) ? "now"
					: color.equals(DiscountGanttChartViewPanel.ACTIVE_COLOR) ? "active" : "off"));
		}
		return bars;
	}

	/** Moves the mouse over the chart until the tooltip names the campaign, and double-clicks there. */
	private static void doubleClickBar(String name) {
		GanttComposite chart = chart();
		// The chart is scanned every 3 pixels, row by row from the top left. Each MouseMove makes
		// GanttComposite set its tooltip text, which starts with the title or name of the event
		// under the point, and the double-click is sent at the first point whose tooltip matches.
		for (int y = 0; y < chart.getClientArea().height; y += 3) {
			for (int x = 0; x < chart.getClientArea().width; x += 3) {
				Event move = new Event();
				move.x = x;
				move.y = y;
				chart.notifyListeners(SWT.MouseMove, move);
				if (chart.getToolTipText() != null && chart.getToolTipText().startsWith(name)) {
					Event click = new Event();
					click.x = x;
					click.y = y;
					click.button = 1;
					chart.notifyListeners(SWT.MouseDoubleClick, click);
					return;
				}
			}
		}
		throw new AssertionError("no bar of " + name);
	}

	/** The text field after the label of that text. */
	private static Text field(Shell shell, String label) {
		for (Label candidate : UI.find(shell, Label.class)) {
			if (label.equals(candidate.getText())) {
				Control[] siblings = candidate.getParent().getChildren();
				// The field is taken to be the label's next sibling; a label that is its parent's
				// last child is skipped, and a sibling that is not a Text throws
				// ClassCastException.
				for (int i = 0; i < siblings.length - 1; i++) {
					if (siblings[i] == candidate) {
						return (Text) siblings[i + 1];
					}
				}
			}
		}
		throw new AssertionError("no field " + label);
	}

	@Test
	public void barsFollowTheTreeAndDoubleClickEditsTheCampaign() throws Exception {
		CampaignFixture.awaitDiscountView();
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				final String now = CampaignFixture.unique("Сейчас");
				final String later = CampaignFixture.unique("Позже");
				// With the flags and dates given, the first campaign is switched on and spans
				// today, giving now; the second is switched off, giving off.
				DiscountSystem system = CampaignFixture.load(CampaignFixture.group(CampaignFixture.unique("Группа"),
						campaign(1, now, true, day(-10), day(10)), campaign(2, later, false, day(20), day(40))));
				CampaignFixture.execute("su.obvaza.discountmanager.commands.gantt");
				assertEquals("[" + now + "=now, " + later + "=off]", bars().toString());

				// an edit of the tree: a campaign added to a sub-group, then the first one deleted
				DiscountCampaignGroup group = system.getCampaignGroup();
				DiscountCampaignGroup sub = new DiscountCampaignGroup("2.1");
				sub.setName(CampaignFixture.unique("Подгруппа"));
				group.addSubGroup(sub);
				String next = CampaignFixture.unique("Следующая");
				// Switched on but starting in thirty days, this campaign is expected as active
				// rather than now, with its bar after the other two.
				sub.addDiscountCampaign(campaign(3, next, true, day(30), day(60)));
				assertEquals("[" + now + "=now, " + later + "=off, " + next + "=active]", bars().toString());
				// Deleting the group's first campaign, the now one, removes its bar as well.
				group.deleteDiscountCampaign(group.getDiscountCampaigns().get(0));
				assertEquals("[" + later + "=off, " + next + "=active]", bars().toString());

				// double-click on a bar: the campaign dialog, renamed and switched on
				final String renamed = CampaignFixture.unique("Переименована");
				// The dialog handler is set up before the double-click that opens the dialog.
				UI.onNextShell(new UI.ShellAction() {
					public void run(Shell shell) {
						assertEquals(later, field(shell, "Название:").getText());
						field(shell, "Название:").setText(renamed);
						// Pressing the check box switches the campaign on; its dates still lie
						// ahead, so the bar turns active, not now.
						UI.press(shell, "Акция активна");
						UI.press(shell, "OK");
					}
				});
				doubleClickBar(later);
				UI.checkDialogs();
				// With the first campaign deleted, the renamed one is now the group's first.
				DiscountCampaign edited = group.getDiscountCampaigns().get(0);
				assertEquals(renamed, edited.getName());
				assertEquals("[" + renamed + "=active, " + next + "=active]", bars().toString());

				CampaignFixture.saveIfChanged();
				return null;
			}
		});
	}
}
