// Stand-in for the maker's library ru.selnedor.cashadmin (data access): Hibernate sessions on the database of each connection, configured in code (MariaDB, Envers), never changing the schema.
package ru.selnedor.cashadmin.dao;

import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.BootstrapServiceRegistry;
import org.hibernate.boot.registry.BootstrapServiceRegistryBuilder;
import org.hibernate.boot.registry.StandardServiceRegistry;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.AvailableSettings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.domain.Additionalcard;
import ru.selnedor.cashadmin.domain.Card;
import ru.selnedor.cashadmin.domain.CardAudit;
import ru.selnedor.cashadmin.domain.Cardgroup;
import ru.selnedor.cashadmin.domain.Catalog;
import ru.selnedor.cashadmin.domain.Certificate;
import ru.selnedor.cashadmin.domain.ClientAdditionalInfo;
import ru.selnedor.cashadmin.domain.ClientAudit;
import ru.selnedor.cashadmin.domain.ClientServerV144;
import ru.selnedor.cashadmin.domain.EnversRevEntity;
import ru.selnedor.cashadmin.domain.Invent;
import ru.selnedor.cashadmin.domain.InventCatalog;
import ru.selnedor.cashadmin.domain.InventGroup;
import ru.selnedor.cashadmin.domain.InventInfo;
import ru.selnedor.cashadmin.domain.Organization;
import ru.selnedor.cashadmin.domain.ShopGroupLabelV63;
import ru.selnedor.cashadmin.domain.ShopLabelV63;
import ru.selnedor.cashadmin.domain.TransactionReason;
import ru.selnedor.cashadmin.domain.Valut;
import su.obvaza.accounting.domain.Asset;
import su.obvaza.accounting.domain.AssetGroup;
import su.obvaza.accounting.domain.AssetTransactionStatus;
import su.obvaza.accounting.domain.CardAccount;
import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.cashserver.core.cashregistry.domain.ShopGroupLabel;
import su.obvaza.cashserver.core.cashregistry.domain.ShopLabel;
import su.obvaza.cashserver.rest.domain.CashInfo;
import su.obvaza.cashserver.rest.domain.ShopInfo;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemRecord;

/**
 * One SessionFactory per connection id, built on first use. Sessions opened with
 * {@link #openSession(Class)} stay bound to the calling thread (per connection and class) until
 * {@link #closeSession(Class)}; every other access runs in a short session of its own.
 */
public final class SessionManager {

	private static final Logger log = LoggerFactory.getLogger(SessionManager.class);

	/** Every mapped class; Hibernate scans nothing by itself. */
	private static final Class<?>[] ANNOTATED_CLASSES = { Card.class, ClientServerV144.class,
			ClientAdditionalInfo.class, Organization.class, Cardgroup.class, Additionalcard.class,
			Certificate.class, CardAudit.class, ClientAudit.class, TransactionReason.class, Catalog.class,
			InventCatalog.class, Invent.class, InventInfo.class, InventGroup.class, Valut.class,
			ShopLabelV63.class, ShopGroupLabelV63.class, EnversRevEntity.class, ShopLabel.class,
			ShopGroupLabel.class, ShopInfo.class, CashInfo.class, DiscountSystemRecord.class, AssetGroup.class, Asset.class,
			AssetTransactionStatus.class, CardAccount.class };

	/** The program name written into the card and client change logs. */
	public static final String AUDIT_APPLICATION = "Discount Manager";

	private static final java.util.logging.Logger DEPRECATION_LOG = java.util.logging.Logger
			.getLogger("org.hibernate.orm.deprecation");

	private static final Map<String, SessionFactory> FACTORIES = new ConcurrentHashMap<String, SessionFactory>();

	private static final ThreadLocal<Map<String, Session>> OPEN_SESSIONS = ThreadLocal.withInitial(HashMap::new);

	private SessionManager() {
	}

	public static boolean isInited(String connectionId) {
		return FACTORIES.containsKey(connectionId);
	}

	/** The SessionFactory of the current connection, built on first use. */
	public static SessionFactory getSessionFactory() {
		String connectionId = ObvazaAdminContextHolder.getConnectionId();
		SessionFactory factory = FACTORIES.get(connectionId);
		if (factory == null) {
			synchronized (SessionManager.class) {
				factory = FACTORIES.get(connectionId);
				if (factory == null) {
					factory = buildSessionFactory();
					FACTORIES.put(connectionId, factory);
				}
			}
		}
		return factory;
	}

	private static SessionFactory buildSessionFactory() {
		log.info("Building the Hibernate session factory for {}", ObvazaAdminContextHolder.getUrl());
		// The query-by-example criteria are a deprecated Hibernate API; its warning on every query is muted.
		DEPRECATION_LOG.setLevel(java.util.logging.Level.SEVERE);
		ClassLoader loader = SessionManager.class.getClassLoader();
		// Hibernate, Envers and JAXB live in this bundle's class loader, which they also find as the
		// context class loader while booting.
		Thread thread = Thread.currentThread();
		ClassLoader contextLoader = thread.getContextClassLoader();
		thread.setContextClassLoader(loader);
		try {
			return buildSessionFactory(loader);
		} finally {
			thread.setContextClassLoader(contextLoader);
		}
	}

	private static SessionFactory buildSessionFactory(ClassLoader loader) {
		BootstrapServiceRegistry bootstrap = new BootstrapServiceRegistryBuilder().applyClassLoader(loader).build();
		StandardServiceRegistry registry = new StandardServiceRegistryBuilder(bootstrap)
				.applySetting(AvailableSettings.DRIVER, "org.mariadb.jdbc.Driver")
				.applySetting(AvailableSettings.URL, ObvazaAdminContextHolder.getUrl())
				.applySetting(AvailableSettings.USER, ObvazaAdminContextHolder.getUser())
				.applySetting(AvailableSettings.PASS, ObvazaAdminContextHolder.getPassword())
				.applySetting(AvailableSettings.DIALECT, "org.hibernate.dialect.MariaDB103Dialect")
				.applySetting(AvailableSettings.HBM2DDL_AUTO, "none")
				.applySetting(AvailableSettings.POOL_SIZE, "5")
				.applySetting(AvailableSettings.JPA_VALIDATION_MODE, "none")
				.applySetting("org.hibernate.envers.audit_table_suffix", "_aud")
				.applySetting("org.hibernate.envers.revision_field_name", "rev")
				.applySetting("org.hibernate.envers.revision_type_field_name", "revtype")
				.build();
		try {
			MetadataSources sources = new MetadataSources(registry);
			for (Class<?> clazz : ANNOTATED_CLASSES) {
				sources.addAnnotatedClass(clazz);
			}
			return sources.buildMetadata().buildSessionFactory();
		} catch (RuntimeException e) {
			StandardServiceRegistryBuilder.destroy(registry);
			throw e;
		}
	}

	/**
	 * A new session whose connection names the person working and this program, for the audit
	 * triggers (variables @audit_user and @audit_application).
	 */
	private static Session newSession() {
		Session session = getSessionFactory().openSession();
		session.doWork(connection -> {
			try (PreparedStatement statement = connection
					.prepareStatement("SET @audit_user = ?, @audit_application = ?")) {
				statement.setString(1, ObvazaAdminContextHolder.getUserName());
				statement.setString(2, AUDIT_APPLICATION);
				statement.execute();
			}
		});
		return session;
	}

	private static String key(Class<?> clazz) {
		return ObvazaAdminContextHolder.getConnectionId() + "|" + (clazz == null ? "" : clazz.getName());
	}

	/** Opens a session for the class on this thread (or gives the one already open). */
	public static Session openSession(Class<?> clazz) {
		Map<String, Session> sessions = OPEN_SESSIONS.get();
		Session session = sessions.get(key(clazz));
		if (session == null || !session.isOpen()) {
			session = newSession();
			sessions.put(key(clazz), session);
		}
		return session;
	}

	/** The session opened for the class on this thread, or null. */
	public static Session getSession(Class<?> clazz) {
		Session session = OPEN_SESSIONS.get().get(key(clazz));
		return session != null && session.isOpen() ? session : null;
	}

	/** Any session open on this thread for the current connection, or null. */
	public static Session getAnyOpenSession() {
		String prefix = ObvazaAdminContextHolder.getConnectionId() + "|";
		for (Map.Entry<String, Session> entry : OPEN_SESSIONS.get().entrySet()) {
			if (entry.getKey().startsWith(prefix) && entry.getValue().isOpen()) {
				return entry.getValue();
			}
		}
		return null;
	}

	public static void closeSession(Class<?> clazz) {
		Session session = OPEN_SESSIONS.get().remove(key(clazz));
		if (session != null && session.isOpen()) {
			session.close();
		}
	}

	/**
	 * Runs the work in a transaction: in the session open for the class on this thread, or in a
	 * short session of its own. Hibernate errors come out as runtime exceptions.
	 */
	public static <R> R doInSession(Class<?> clazz, Function<Session, R> work) {
		Session open = clazz == null ? null : getSession(clazz);
		Session session = open != null ? open : newSession();
		Transaction tx = session.getTransaction().isActive() ? null : session.beginTransaction();
		try {
			R result = work.apply(session);
			if (tx != null) {
				tx.commit();
			}
			return result;
		} catch (RuntimeException e) {
			if (tx != null && tx.isActive()) {
				try {
					tx.rollback();
				} catch (RuntimeException re) {
					log.warn("Rollback failed", re);
				}
			}
			throw e;
		} finally {
			if (open == null) {
				session.close();
			}
		}
	}
}
