// Stand-in for the maker's library ru.selnedor.cashadmin (cash database access): the library entry point, with the dictionary (database schema) version and the resolver of version-specific entity classes.
package ru.selnedor.cashadmin;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.dao.SessionManager;
import ru.selnedor.cashadmin.domain.Client;
import ru.selnedor.cashadmin.domain.ClientServerV144;
import ru.selnedor.cashadmin.domain.ShopLabel;
import ru.selnedor.cashadmin.domain.ShopLabelV63;

public class LibActivator {

	private static final Logger log = LoggerFactory.getLogger(LibActivator.class);

	private static final LibActivator INSTANCE = new LibActivator();

	private final ActualClassResolver actualClassResolver = new ActualClassResolver();

	public static LibActivator getDefault() {
		return INSTANCE;
	}

	public ActualClassResolver getActualClassResolver() {
		return actualClassResolver;
	}

	/**
	 * The version of the cash database dictionaries (table dictionary_version). Gives 0 when the
	 * database cannot be read.
	 */
	public Integer getDictionaryVersion() {
		try {
			return SessionManager.doInSession(null, session -> {
				Number version = (Number) session
						.createNativeQuery("SELECT MAX(version) FROM dictionary_version").uniqueResult();
				return version == null ? 0 : version.intValue();
			});
		} catch (RuntimeException e) {
			log.error("Can't read the dictionary version", e);
			return 0;
		}
	}

	/**
	 * Maps a base domain class to the class used for this database version, and creates
	 * instances of it.
	 */
	public static class ActualClassResolver {

		private final Map<Class<?>, Class<?>> actual = new HashMap<Class<?>, Class<?>>();

		ActualClassResolver() {
			actual.put(Client.class, ClientServerV144.class);
			actual.put(ShopLabel.class, ShopLabelV63.class);
		}

		@SuppressWarnings("unchecked")
		public <T> Class<? extends T> getActual(Class<T> clazz) {
			Class<?> result = actual.get(clazz);
			return (Class<? extends T>) (result != null ? result : clazz);
		}

		public <T> T getInstance(Class<T> clazz) {
			try {
				return getActual(clazz).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("Can't create " + clazz.getName(), e);
			}
		}
	}
}
