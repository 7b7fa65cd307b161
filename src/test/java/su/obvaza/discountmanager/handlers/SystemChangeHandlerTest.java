/*
 * Runs the system-change command three times from the discount view and checks that the active
 * part becomes the earn view, then the limit view, then the discount view again. All work runs on
 * the UI thread through UI.call. next() executes the command, flushes pending UI events and then
 * reads the page's active part, so each assertion sees the part the command has just activated.
 */
package su.obvaza.discountmanager.handlers;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.eclipse.ui.IWorkbenchPart;
import org.junit.Test;
import org.junit.runner.RunWith;

import su.obvaza.discountmanager.CampaignFixture;
import su.obvaza.discountmanager.PlatformTestRunner;
import su.obvaza.discountmanager.UI;
import su.obvaza.discountmanager.views.DiscountSystemView;
import su.obvaza.discountmanager.views.EarnBonusSystemView;
import su.obvaza.discountmanager.views.LimitBonusSystemView;

/** The "next system" command goes discount, earn, limit and back to discount. */
@RunWith(PlatformTestRunner.class)
public class SystemChangeHandlerTest {

	private static IWorkbenchPart next() throws Exception {
		CampaignFixture.execute("su.obvaza.discountmanager.commands.systemchange");
		UI.flush();
		return CampaignFixture.page().getActivePart();
	}

	@Test
	public void cyclesTheSystemViews() throws Exception {
		CampaignFixture.awaitDiscountView();
		UI.call(new Callable<Void>() {
			public Void call() throws Exception {
				CampaignFixture.saveIfChanged();
				// the user has looked at the earn and limit tabs once (the views load their systems)
				CampaignFixture.discountView();
				CampaignFixture.page().showView("su.obvaza.discountmanager.views.earnview");
				CampaignFixture.page().showView("su.obvaza.discountmanager.views.limitview");
				UI.flush();
				// Goes back to the discount view after the other two have been opened, so the
				// cycle starts from a known part.
				CampaignFixture.discountView();
				try {
					IWorkbenchPart part = next();
					assertTrue(String.valueOf(part), part instanceof EarnBonusSystemView);
					part = next();
					assertTrue(String.valueOf(part), part instanceof LimitBonusSystemView);
					part = next();
					assertTrue(String.valueOf(part), part instanceof DiscountSystemView);
				} finally {
					CampaignFixture.discountView();
				}
				return null;
			}
		});
	}
}
