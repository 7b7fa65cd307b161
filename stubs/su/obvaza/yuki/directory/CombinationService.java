// Stand-in for the maker's library su.obvaza.yuki (directory framework): registry of the editor and select dialog classes of each domain class.
package su.obvaza.yuki.directory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CombinationService {

	private final Map<Class<?>, Class<?>> editors = new ConcurrentHashMap<Class<?>, Class<?>>();
	private final Map<Class<?>, Class<?>> selectors = new ConcurrentHashMap<Class<?>, Class<?>>();

	/** Registers the editor and (nullable) select dialog of a domain class. */
	public void put(Class<?> domain, Class<?> editor, Class<?> selector) {
		if (editor != null) {
			editors.put(domain, editor);
		}
		if (selector != null) {
			selectors.put(domain, selector);
		}
	}

	/** The editor of the class, or of its nearest registered superclass; null when none. */
	public Class<?> getEditor(Class<?> domain) {
		return lookup(editors, domain);
	}

	/** The select dialog of the class, or of its nearest registered superclass; null when none. */
	public Class<?> getSelector(Class<?> domain) {
		return lookup(selectors, domain);
	}

	/** The registered domain class the given (possibly version-specific) class belongs to; the class itself when none. */
	public Class<?> getDomainClass(Class<?> clazz) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			if (editors.containsKey(c) || selectors.containsKey(c)) {
				return c;
			}
		}
		return clazz;
	}

	private static Class<?> lookup(Map<Class<?>, Class<?>> map, Class<?> domain) {
		for (Class<?> c = domain; c != null; c = c.getSuperclass()) {
			Class<?> found = map.get(c);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
