// Stand-in for the maker's library ru.selnedor.cashadmin (data access): reloads an entity inside the session open on this thread, so its lazy collections can be read.
package ru.selnedor.cashadmin.domain.utils;

import java.io.Serializable;

import org.hibernate.Session;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.dao.SessionManager;
import ru.selnedor.cashadmin.domain.Client;

public final class RefreshUtil {

	private RefreshUtil() {
	}

	/**
	 * Gives the persistent copy of the entity from the session open on this thread (for its class
	 * or, failing that, any open one); the entity itself when it is not stored.
	 */
	public static Object refresh(Object entity) {
		if (entity == null) {
			return null;
		}
		Class<?> clazz = entity.getClass();
		Session session = SessionManager.getSession(clazz);
		if (session == null && entity instanceof Client) {
			session = SessionManager.getSession(Client.class);
		}
		if (session == null) {
			session = SessionManager.getAnyOpenSession();
		}
		if (session == null) {
			session = SessionManager.openSession(clazz);
		}
		Class<?> entityClass = LibActivator.getDefault().getActualClassResolver().getActual(clazz);
		Serializable id = session.getSessionFactory().getPersistenceUnitUtil().getIdentifier(entity) instanceof Serializable
				? (Serializable) session.getSessionFactory().getPersistenceUnitUtil().getIdentifier(entity)
				: null;
		if (id == null) {
			return entity;
		}
		Object fresh = session.get(entityClass, id);
		return fresh != null ? fresh : entity;
	}
}
