/*
 * Plug-in lifecycle object for the discount manager UI bundle, kept as a static shared instance
 * from start until stop. On start it registers which dialog or view the shared combination service
 * opens for each domain type. It then schedules background jobs: one resolves the Python
 * interpreter after its library paths are registered, one loads cached tags when the dictionary
 * version is above 10, and, on a cash server, two fill the bonus info provider and the accounting
 * version. Other methods resolve service beans through the bundle context and act on the discount
 * system views tracked by ViewHolder.
 */
package su.obvaza.discountmanager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Card;
import ru.selnedor.cashadmin.domain.CardAudit;
import ru.selnedor.cashadmin.domain.Certificate;
import ru.selnedor.cashadmin.domain.Client;
import ru.selnedor.cashadmin.domain.EnversRevEntity;

import su.obvaza.accounting.domain.AssetGroup;
import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.discountmanager.audit.compare.CardAuditDialog;
import su.obvaza.discountmanager.dialogs.assetgroup.AssetGroupDialog;
import su.obvaza.discountmanager.dialogs.cards.CardSelectDialog;
import su.obvaza.discountmanager.dialogs.cards.CertificateEditDialog;
import su.obvaza.discountmanager.dialogs.cards.DiscountCardDialog;
import su.obvaza.discountmanager.dialogs.clients.ClientDialog;
import su.obvaza.discountmanager.dialogs.clients.ClientSelectDialog;
import su.obvaza.discountmanager.discountsystem.compare.view.DiscountHistoryView;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.providers.accounting.ExctendedBonusInfoProvider;
import su.obvaza.discountmanager.providers.discountsystem.CachedTags;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.discountmanager.views.DiscountSystemUndoRedoToolbar;
import su.obvaza.discountmanager.views.EarnBonusSystemView;
import su.obvaza.discountmanager.views.IViewPartCustomize;
import su.obvaza.discountmanager.views.LimitBonusSystemView;
import su.obvaza.discountmanager.views.PeriodicImpactsBonusSystemView;
import su.obvaza.discountmanager.views.SecondSystemView;
import su.obvaza.discountmanager.views.TreeUtils;
import su.obvaza.discountmanagercore.dao.accounting.AccountingDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO.SystemType;
import su.obvaza.discountmanagercore.dao.discountsystem.EarnBonusSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.LimitBonusSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.PeriodicImpactsBonusSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.SecondSystemDAO;
import su.obvaza.loyaltylib.convertor.discountsystem.PythonInterpreterFactory;
import su.obvaza.yuki.bundle.ServiceUtils;
import su.obvaza.yuki.directory.GuiActivator;

@SuppressWarnings("unused")
public class Activator extends AbstractUIPlugin {

	private static final Logger log = LoggerFactory.getLogger(Activator.class);
	// The plug-in ID
	public static final String PLUGIN_ID = "su.obvaza.discountmanager"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	/**
	 * Set in start and read by both getBeanByClass overloads, so bean lookups only work once start
	 * has stored it.
	 */
	private BundleContext context;

	/**
	 * This field and accountingVersion are filled by jobs that start schedules only on a cash
	 * server; their getters return null before those jobs finish, or on any other server.
	 */
	private ExctendedBonusInfoProvider bonusInfoProvider;
	private Long accountingVersion;
	/**
	 * Returned by getPythonInterpreterInitJob, so callers can join or inspect the job that
	 * resolves the interpreter.
	 */
	private Job pythonInterpreterInitJob;

	/**
	 * The constructor
	 */
	public Activator() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The shared instance and context are stored before any job is scheduled, because those
		// jobs call getDefault-backed code and getBeanByClass.
		plugin = this;
		this.context = context;
		log.trace("DiscountManager-2.1:start()");

		// Each registration maps a domain class to its edit dialog or view and an optional select
		// dialog; null means that type has no select dialog.
		GuiActivator
				.getDefault()
				.getCombinationService()
				.put(Card.class, DiscountCardDialog.class,
						CardSelectDialog.class);
		GuiActivator
				.getDefault()
				.getCombinationService()
				.put(Client.class, ClientDialog.class,
						ClientSelectDialog.class);
		GuiActivator
				.getDefault()
				.getCombinationService()
				.put(AssetGroup.class, AssetGroupDialog.class,
						null);
		GuiActivator
				.getDefault()
				.getCombinationService()
				.put(EnversRevEntity.class, 
						DiscountHistoryView.class,
						null);
		GuiActivator
				.getDefault()
				.getCombinationService()
				.put(CardAudit.class, CardAuditDialog.class, null);
		GuiActivator
				.getDefault()
				.getCombinationService()
				.put(Certificate.class, CertificateEditDialog.class, null);
		
		// Init python interpreter in job
		List<String> bundleLocations = new ArrayList<String>();
		// Each path is the bundle's absolute location plus "/Lib". The paths are given to the
		// factory before the job is scheduled, so interpreter resolution sees them.
		bundleLocations.add(locateBundle("loyaltylib-domain-python") + "/Lib");
		bundleLocations.add(locateBundle("jython") + "/Lib");
		PythonInterpreterFactory.addBundleLocations(bundleLocations);
		pythonInterpreterInitJob = new Job("PythonInterpreterInitJob") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// Runs on a job worker thread, so interpreter startup does not hold up plug-in
				// activation.
				PythonInterpreterFactory.resolveInterpreter();
				return Status.OK_STATUS;
			}
		};
		pythonInterpreterInitJob.schedule();

		// Если версия словаря > 10 то инициализируем тэги
		if (LibActivator.getDefault().getDictionaryVersion() > 10) {
			// The connection id is read now on the starting thread and passed in, because the job
			// runs later on another thread and sets it there itself.
			Job loadTagsJob = new LoadTagsJob("Load tags", ObvazaAdminContextHolder.getConnectionId());
			loadTagsJob.schedule();
		}
		
		// Both jobs run only on a cash server.
		if (ObvazaAdminContextHolder.isCashserver()) {
			Job extendedBonusInfo = new Job("extendedBonusInfo") {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					bonusInfoProvider = new ExctendedBonusInfoProvider();
					bonusInfoProvider.init();
					return Status.OK_STATUS;
				}
			};
			extendedBonusInfo.schedule();
			
			Job accountingVersionJob = new Job("accountingVersion") {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					// Uses the bean context stored at the top of start.
					accountingVersion = getBeanByClass(AccountingDAO.class).getVersion();
					return Status.OK_STATUS;
				}
			};
			accountingVersionJob.schedule();
		}
	}

	/**
	 * Returns the bundle's absolute file-system path. If FileLocator throws IOException, it falls
	 * back to the bundle location string with the leading "reference:file:/" removed; for example,
	 * "reference:file:/opt/app/jython" becomes "opt/app/jython".
	 */
	private static String locateBundle(String bundleName) {
		String locatePythonHome = null;
		Bundle bundle = Platform.getBundle(bundleName);
		try {
			locatePythonHome = FileLocator.getBundleFile(bundle).getAbsolutePath();
		} catch (IOException e) {
			locatePythonHome = bundle.getLocation().replaceFirst("reference:file:/", "");
		}
		log.trace("pythonHome={}", locatePythonHome);
		return locatePythonHome;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// The shared instance is cleared before the base stop, so getDefault returns null from
		// this point on.
		plugin = null;
		super.stop(context);
		log.trace("DiscountManager-2.1:stop()");
	}

	/**
	 * Returns the shared instance
	 * 
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path
	 * 
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Sets the active shell's cursor to the wait cursor when value is true and to the arrow
	 * otherwise. The change is applied synchronously through syncExec on the current display.
	 * Nothing happens when no shell is active.
	 */
	public void setLoadCursor(final boolean value) {
		if (Display.getCurrent().getActiveShell() != null) {
			Display.getCurrent().syncExec(new Runnable() {
				@Override
				public void run() {
					int type = 0;
					if (value) {
						type = SWT.CURSOR_WAIT;
					} else {
						type = SWT.CURSOR_ARROW;
					}
					Display.getCurrent().getActiveShell()
							.setCursor(Display.getCurrent().getSystemCursor(type));
				}
			});
		}

	}

	public <T> T getBeanByClass(Class<T> clazz) {
		return ServiceUtils.getBeanByClass(context, clazz);
	}

	public <T> T getBeanByClass(Class<T> clazz, String beanName) {
		return ServiceUtils.getBeanByClass(context, clazz, beanName);
	}

	/**
	 * Returns the result of saveSystemTreeWithRequest from the active view's tree viewer. It
	 * returns true when there is no active view or the view's selection provider is not a
	 * CustomSystemTreeViewer.
	 */
	public boolean saveDiscountSystems() {
		IWorkbenchPart view = ViewHolder.INSTANCE.getActiveViewPart();
		if (view != null
				&& view.getSite().getSelectionProvider() instanceof CustomSystemTreeViewer) {
			CustomSystemTreeViewer treeViewer = (CustomSystemTreeViewer) view
					.getSite().getSelectionProvider();
			return treeViewer.saveSystemTreeWithRequest();
		}
		return true;
	}
	
	/**
	 * Reloads every loaded discount system view. For each view it drops the provider's cached
	 * entry for the current connection id, marks the view unchanged, refreshes the provider,
	 * redraws the tree and expands it to its groups. An IllegalStateException ends the loop and is
	 * logged, so views after the failing one are not reloaded.
	 */
	public void refrashModels() {
		try {
			List<String> IDs = ViewHolder.INSTANCE
					.getLoadedDiscountSystemViewIds();
			for (String ID : IDs) {
				log.debug("System view {} reloading", ID);
				CustomSystemTreeViewer systemTree = null;
				IViewPart discountSystemView = ViewHolder.INSTANCE.getViewPart(ID);
				systemTree = (CustomSystemTreeViewer) discountSystemView.getSite()
						.getSelectionProvider();
				DiscountSystemContentProvider provider = (DiscountSystemContentProvider) systemTree
						.getContentProvider();
				if (provider != null) {
					provider.getMap().remove(
							ObvazaAdminContextHolder.getConnectionId());
					IViewPartCustomize dsView = (IViewPartCustomize) ViewHolder.INSTANCE
							.getViewPart(ID);
					dsView.setIsChangedView(false);
					boolean isCustomSystemTreeViewerHistoryInitialized = systemTree
							.isHistoryAlreadyInitialized();
					// Passes true only when the tree's history has not yet been initialized.
					provider.refresh(!isCustomSystemTreeViewerHistoryInitialized);
					// Only the active view updates the undo/redo toolbar position, taken from the
					// tree's current change.
					if (ViewHolder.INSTANCE.getActiveViewPart().equals(
							discountSystemView)) {
						DiscountSystemUndoRedoToolbar.setItemPlace(systemTree.showCurrentChange());
					}
				} else {
					log.warn("Content provider for {} is null!!!", ID);
				}
				// Refresh and expansion run even when the content provider is null.
				systemTree.refresh();
				TreeUtils.expandTreeToGroups(systemTree);
			}
		} catch (IllegalStateException e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Looks up the DAO bean that matches systemType and returns its getMaxId result for that same
	 * type.
	 */
	public AtomicLong next(SystemType systemType) {
		DiscountSystemDAO dao = null;
		switch (systemType) {
		case DISCOUNT_SYSTEM:
			dao = getDefault().getBeanByClass(DiscountSystemDAO.class);
			break;
		case LIMIT_BONUS_SYSTEM:
			dao = getDefault().getBeanByClass(LimitBonusSystemDAO.class);
			break;
		case EARN_BONUS_SYSTEM:
			dao = getDefault().getBeanByClass(EarnBonusSystemDAO.class);
			break;
		case PERIODIC_IMPACTS_BONUS_SYSTEM:
			dao = getDefault().getBeanByClass(PeriodicImpactsBonusSystemDAO.class);
			break;
		case SECOND_SYSTEM:
			dao = getDefault().getBeanByClass(SecondSystemDAO.class);
		default:
			break;
		}
		AtomicLong next = dao.getMaxId(systemType);
		return next;
	}
	
	/**
	 * Chooses a type by the object's view class. Anything outside the four specific view classes,
	 * including null, yields DISCOUNT_SYSTEM.
	 */
	public SystemType getTypeByView(Object obj) {
		if (obj instanceof EarnBonusSystemView) {
			return SystemType.EARN_BONUS_SYSTEM;
		} else if (obj instanceof LimitBonusSystemView) {
			return SystemType.LIMIT_BONUS_SYSTEM;
		} else if (obj instanceof PeriodicImpactsBonusSystemView) {
			return SystemType.PERIODIC_IMPACTS_BONUS_SYSTEM;
		} else if (obj instanceof SecondSystemView) {
			return SystemType.SECOND_SYSTEM;
		} else {
			return SystemType.DISCOUNT_SYSTEM;
		}
	}
	
	public ExctendedBonusInfoProvider getBonusInfoProvider() {
		return bonusInfoProvider;
	}
	
	public Job getPythonInterpreterInitJob() {
		return pythonInterpreterInitJob;
	}
	
	public Long getAccountingVersion() {
		return accountingVersion;
	}
	
	/**
	 * Loads cached tags once the Hibernate session is ready, waiting a bounded time for it.
	 */
	private class LoadTagsJob extends Job {
		
		private static final int HIBERNATE_SESSION_WAIT_SLEEP_TIMEOUT = 500;
		private final static int HIBERNATE_SESSION_WAIT_ATTEMPT_COUNT = 20;

		private String connectionId;

		public LoadTagsJob(String name, String connectionId) {
			super(name);
			this.connectionId = connectionId;
		}
		
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			// Sets the connection id captured in start before checking the session or loading
			// tags.
			ObvazaAdminContextHolder.setConnectionId(connectionId);
			// Polls up to 20 times at 500 ms each, so it waits at most about 10 seconds.
			// CachedTags.init then runs whether or not the session came up. Any exception during
			// the sleep, including interruption, is ignored.
			int attempts = HIBERNATE_SESSION_WAIT_ATTEMPT_COUNT;
			while (!ObvazaAdminContextHolder.isHibernateSessionInited()
					&& attempts-- > 0) {
				try {
					log.trace("White while sessionManager inited...");
					Thread.sleep(HIBERNATE_SESSION_WAIT_SLEEP_TIMEOUT);
				} catch (Exception e) {
					// Do nothing.
				}
			}
			CachedTags.init();
			return Status.OK_STATUS;
		}
	}
}
