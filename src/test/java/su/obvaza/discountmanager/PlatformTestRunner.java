package su.obvaza.discountmanager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Runs a test class inside the program's Equinox runtime (target/runtime): the framework is started
 * once per test JVM with the test classes as a fragment of the plug-in, the application runs the
 * workbench on its own thread, and the test class is loaded through the plug-in's class loader, so that
 * it sees Activator, the workbench and every class the way the program joins them.
 */
public class PlatformTestRunner extends Runner {

	private static Bundle host;

	private final Runner delegate;

	public PlatformTestRunner(Class<?> testClass) throws Exception {
		delegate = new BlockJUnit4ClassRunner(host().loadClass(testClass.getName()));
	}

	private static synchronized Bundle host() throws Exception {
		if (host == null) {
			String runtime = System.getProperty("test.runtime.dir");
			Map<String, String> props = new HashMap<String, String>();
			props.put("osgi.configuration.area", runtime + "/test-configuration");
			props.put("osgi.instance.area", runtime + "/test-workspace");
			props.put("osgi.syspath", runtime + "/plugins");
			props.put("osgi.install.area", runtime);
			props.put("osgi.clean", "true");
			props.put("osgi.parentClassloader", "app");
			props.put("org.osgi.framework.bootdelegation", "org.junit.*,junit.*,org.hamcrest.*");
			props.put("eclipse.consoleLog", "true");
			EclipseStarter.setInitialProperties(props);
			final BundleContext context = EclipseStarter.startup(new String[] { "-clearPersistedState" }, null);
			Thread ui = new Thread(new Runnable() {
				public void run() {
					try {
						EclipseStarter.run(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, "workbench");
			ui.setDaemon(true);
			ui.start();
			for (Bundle bundle : context.getBundles()) {
				if ("su.obvaza.discountmanager".equals(bundle.getSymbolicName())) {
					host = bundle;
				}
			}
		}
		return host;
	}

	@Override
	public Description getDescription() {
		return delegate.getDescription();
	}

	@Override
	public void run(RunNotifier notifier) {
		delegate.run(notifier);
	}
}
