// Stand-in for the maker's library su.obvaza.artixadmin (sign-in and connection context): the current database connection, read from settings (Java system properties); the connection id is kept per thread.
package su.obvaza.artixadmin.connection;

import ru.selnedor.cashadmin.dao.SessionManager;

/**
 * Settings (system properties):
 * <ul>
 * <li>{@code discount.db.id} - connection id (default {@code local});</li>
 * <li>{@code discount.db.url} - JDBC URL (default {@code jdbc:mariadb://localhost:3306/discountmanager});</li>
 * <li>{@code discount.db.user}, {@code discount.db.password} - database account (default {@code discountmanager});</li>
 * <li>{@code discount.db.cashserver} - the database is a cash server (default {@code true});</li>
 * <li>{@code discount.user} - the name written into revisions (default: the system user name).</li>
 * </ul>
 */
public final class ObvazaAdminContextHolder {

	public static final String DEFAULT_URL = "jdbc:mariadb://localhost:3306/discountmanager";

	private static final InheritableThreadLocal<String> CONNECTION_ID = new InheritableThreadLocal<String>();

	private ObvazaAdminContextHolder() {
	}

	public static String getConnectionId() {
		String id = CONNECTION_ID.get();
		return id != null ? id : System.getProperty("discount.db.id", "local");
	}

	public static void setConnectionId(String connectionId) {
		CONNECTION_ID.set(connectionId);
	}

	public static boolean isCashserver() {
		return Boolean.parseBoolean(System.getProperty("discount.db.cashserver", "true"));
	}

	/** True once the Hibernate SessionFactory of the current connection is built. */
	public static boolean isHibernateSessionInited() {
		return SessionManager.isInited(getConnectionId());
	}

	public static String getUrl() {
		return System.getProperty("discount.db.url", DEFAULT_URL);
	}

	public static String getUser() {
		return System.getProperty("discount.db.user", "discountmanager");
	}

	public static String getPassword() {
		return System.getProperty("discount.db.password", "discountmanager");
	}

	/** The name of the person working, written into revisions and audit rows. */
	public static String getUserName() {
		return System.getProperty("discount.user", System.getProperty("user.name", getUser()));
	}
}
