// Stand-in for the maker's library ru.selnedor.cashadmin (data access): the rows of one entity class through Hibernate.
package ru.selnedor.cashadmin.dao;

import java.util.List;
import java.util.function.Function;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.sql.JoinType;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.excep.ExecuteQueryException;

/**
 * Query by example: the non-null simple properties of the example must match (associations and
 * the id are ignored). The filter text is looked up (case-insensitive, anywhere) in the given
 * properties; a sort property may be a path such as "client.name".
 */
@SuppressWarnings({ "deprecation", "unchecked" })
public class GenericDao<T> {

	private static final Logger log = LoggerFactory.getLogger(GenericDao.class);

	private final Class<T> entityClass;

	public GenericDao(Class<T> entityClass) {
		this.entityClass = entityClass;
	}

	public List<T> getList() throws ExecuteQueryException {
		return getList(null, null, null, null, true, 0, 0);
	}

	/**
	 * @param max
	 *            0 or less for all rows from {@code first}
	 */
	public List<T> getList(final T example, final String filterText, final String[] filterProperties,
			final String sortProperty, final boolean ascending, final int first, final int max)
			throws ExecuteQueryException {
		return run(session -> {
			Criteria criteria = criteria(session, example, filterText, filterProperties);
			String idName = persister(session).getIdentifierPropertyName();
			if (sortProperty != null && !sortProperty.isEmpty()) {
				String path = alias(criteria, sortProperty);
				criteria.addOrder(ascending ? Order.asc(path) : Order.desc(path));
			}
			if (idName != null && !idName.equals(sortProperty)) {
				criteria.addOrder(ascending ? Order.asc(idName) : Order.desc(idName));
			}
			if (first > 0) {
				criteria.setFirstResult(first);
			}
			if (max > 0) {
				criteria.setMaxResults(max);
			}
			return (List<T>) criteria.list();
		});
	}

	private EntityPersister persister(Session session) {
		return session.getSessionFactory().unwrap(org.hibernate.engine.spi.SessionFactoryImplementor.class)
				.getMetamodel().entityPersister(entityClass);
	}

	private Criteria criteria(Session session, T example, String filterText, String[] filterProperties) {
		Criteria criteria = session.createCriteria(entityClass);
		if (example != null) {
			criteria.add(Example.create(example));
		}
		if (filterText != null && !filterText.isEmpty() && filterProperties != null && filterProperties.length > 0) {
			EntityPersister persister = persister(session);
			Disjunction or = Restrictions.disjunction();
			for (String property : filterProperties) {
				if (property.indexOf('.') < 0) {
					Type type = persister.getPropertyType(property);
					if (!(type instanceof StringType)) {
						continue;
					}
				}
				or.add(Restrictions.ilike(alias(criteria, property), filterText, MatchMode.ANYWHERE));
			}
			criteria.add(or);
		}
		return criteria;
	}

	/** Joins the association of a path "a.b" and gives the aliased path. */
	private String alias(Criteria criteria, String path) {
		int dot = path.lastIndexOf('.');
		if (dot < 0) {
			return path;
		}
		String association = path.substring(0, dot);
		String alias = "a_" + association.replace('.', '_');
		boolean known = false;
		for (java.util.Iterator<?> it = ((org.hibernate.internal.CriteriaImpl) criteria).iterateSubcriteria(); it.hasNext();) {
			if (alias.equals(((org.hibernate.internal.CriteriaImpl.Subcriteria) it.next()).getAlias())) {
				known = true;
			}
		}
		if (!known) {
			criteria.createAlias(association, alias, JoinType.LEFT_OUTER_JOIN);
		}
		return alias + path.substring(dot);
	}

	private <R> R run(Function<Session, R> work) throws ExecuteQueryException {
		try {
			return SessionManager.doInSession(entityClass, work);
		} catch (RuntimeException e) {
			log.error("Query on {} failed", entityClass.getSimpleName(), e);
			Throwable root = e;
			while (root.getCause() != null && root.getCause() != root) {
				root = root.getCause();
			}
			throw new ExecuteQueryException(root.getMessage(), e);
		}
	}
}
