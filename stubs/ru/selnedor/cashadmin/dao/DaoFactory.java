// Stand-in for the maker's library ru.selnedor.cashadmin (data access): gives the DAO of an entity class (the version-specific class is resolved first).
package ru.selnedor.cashadmin.dao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.selnedor.cashadmin.LibActivator;

public final class DaoFactory {

	private static final Map<Class<?>, GenericDao<?>> DAOS = new ConcurrentHashMap<Class<?>, GenericDao<?>>();

	private DaoFactory() {
	}

	@SuppressWarnings("unchecked")
	public static <T> GenericDao<T> getDAO(Class<T> clazz) {
		return (GenericDao<T>) DAOS.computeIfAbsent(clazz,
				c -> new GenericDao<T>((Class<T>) LibActivator.getDefault().getActualClassResolver().getActual(c)));
	}
}
