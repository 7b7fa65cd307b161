package su.obvaza.discountmanager;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

import su.obvaza.discountmanager.controls.OwnerContributionItem;
import su.obvaza.discountmanager.views.DiscountSystemPeriodToolbar;
import su.obvaza.discountmanager.views.DiscountSystemView;
import su.obvaza.discountmanager.views.EarnBonusSystemPeriodToolbar;
import su.obvaza.discountmanager.views.EarnBonusSystemView;
import su.obvaza.discountmanager.views.LimitBonusSystemPeriodToolbar;
import su.obvaza.discountmanager.views.LimitBonusSystemView;
import su.obvaza.discountmanager.views.PeriodicImpactsBonusSystemPeriodToolbar;
import su.obvaza.discountmanager.views.PeriodicImpactsBonusSystemView;

/**
 * Opens the window with its menu bar, tool bar (with -Dyuki.multi_discount_store=true, the owner
 * choice), status line and perspective bar, and puts the period filter tool bar of each system view on
 * that view's tool bar when the view opens. These tool bar items fill a ToolBar themselves, which the
 * declarative menus of the workbench do not hand them.
 */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new ActionBarAdvisor(configurer) {
			protected void fillCoolBar(ICoolBarManager coolBar) {
				IToolBarManager toolBar = new ToolBarManager(SWT.FLAT);
				toolBar.add(new OwnerContributionItem());
				coolBar.add(new ToolBarContributionItem(toolBar, "su.obvaza.discountmanager.toolbars.owner")); //$NON-NLS-1$
			}
		};
	}

	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setShowMenuBar(true);
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(true);
		configurer.setShowPerspectiveBar(true);
		configurer.setTitle("Discount Manager 2.1"); //$NON-NLS-1$
	}

	public void postWindowOpen() {
		IWorkbenchPage page = getWindowConfigurer().getWindow().getActivePage();
		for (IViewReference reference : page.getViewReferences()) {
			addPeriodToolbar(reference.getView(false));
		}
		page.addPartListener(new IPartListener2() {
			public void partOpened(IWorkbenchPartReference partRef) {
				addPeriodToolbar(partRef.getPart(false));
			}
		});
	}

	private static void addPeriodToolbar(IWorkbenchPart part) {
		ContributionItem item = null;
		if (part instanceof DiscountSystemView) {
			item = new DiscountSystemPeriodToolbar();
		} else if (part instanceof EarnBonusSystemView) {
			item = new EarnBonusSystemPeriodToolbar();
		} else if (part instanceof LimitBonusSystemView) {
			item = new LimitBonusSystemPeriodToolbar();
		} else if (part instanceof PeriodicImpactsBonusSystemView) {
			item = new PeriodicImpactsBonusSystemPeriodToolbar();
		}
		if (item != null) {
			final ContributionItem period = item;
			IToolBarManager toolBar = ((IViewPart) part).getViewSite().getActionBars().getToolBarManager();
			// one item of the view's tool bar, so that its later updates keep all the period controls
			toolBar.add(new ControlContribution(null) {
				protected Control createControl(Composite parent) {
					ToolBar periodToolBar = new ToolBar(parent, SWT.FLAT);
					period.fill(periodToolBar, 0);
					return periodToolBar;
				}
			});
			toolBar.update(true);
		}
	}
}
