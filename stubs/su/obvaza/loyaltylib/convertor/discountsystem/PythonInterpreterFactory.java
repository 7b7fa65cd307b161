// Stand-in for the maker's library su.obvaza.loyaltylib (convertors): prepares the shared Jython interpreter with the
// Lib folders of the Python bundles on sys.path.
package su.obvaza.loyaltylib.convertor.discountsystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.python.core.Py;
import org.python.core.PyString;
import org.python.core.PySystemState;
import org.python.util.PythonInterpreter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PythonInterpreterFactory {

	private static final Logger log = LoggerFactory.getLogger(PythonInterpreterFactory.class);

	private static final List<String> bundleLocations = new ArrayList<>();

	private static PythonInterpreter interpreter;

	private PythonInterpreterFactory() {
	}

	/** Folders to put on sys.path (each "<bundle dir>/Lib"); takes effect at the next resolveInterpreter(). */
	public static synchronized void addBundleLocations(List<String> locations) {
		for (String location : locations) {
			if (location != null && !bundleLocations.contains(location)) {
				bundleLocations.add(location);
			}
		}
	}

	/**
	 * Starts the Jython runtime once (no site import, no package cache on disk), with this bundle's class loader.
	 * Later calls return at once.
	 */
	static void initRuntime() {
		Properties post = new Properties();
		post.setProperty("python.import.site", "false");
		post.setProperty("python.cachedir.skip", "true");
		post.setProperty("python.console.encoding", "UTF-8");
		PySystemState.initialize(System.getProperties(), post, new String[0], PythonInterpreterFactory.class.getClassLoader());
	}

	/** Starts the Jython runtime, adds the bundle folders to sys.path of the shared system state, creates the interpreter. */
	public static synchronized PythonInterpreter resolveInterpreter() {
		long start = System.currentTimeMillis();
		initRuntime();
		PySystemState sys = Py.getSystemState();
		for (String location : bundleLocations) {
			PyString entry = Py.newString(location);
			if (!sys.path.__contains__(entry)) {
				sys.path.append(entry);
			}
		}
		if (interpreter == null) {
			interpreter = new PythonInterpreter(null, sys);
		}
		log.info("Python interpreter ready in {} ms, path {}", System.currentTimeMillis() - start, sys.path);
		return interpreter;
	}
}
