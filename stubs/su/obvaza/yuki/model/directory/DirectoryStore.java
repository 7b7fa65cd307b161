// Stand-in for the maker's library su.obvaza.yuki (directory framework): reads and writes domain objects through the data side's Hibernate sessions (Criteria queries for paging, sorting and filtering).
package su.obvaza.yuki.model.directory;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.metamodel.EntityType;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.MappingException;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.id.Assigned;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.sql.JoinType;
import org.hibernate.type.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.dao.SessionManager;
import ru.selnedor.cashadmin.domain.Additionalcard;
import ru.selnedor.cashadmin.excep.ExecuteQueryException;

@SuppressWarnings({ "deprecation", "unchecked" })
public final class DirectoryStore {

	private static final Logger log = LoggerFactory.getLogger(DirectoryStore.class);

	private DirectoryStore() {
	}

	static <T> T getById(Class<T> clazz, Object id) {
		if (id == null) {
			return null;
		}
		Class<?> mapped = mappedClass(clazz);
		return SessionManager.doInSession(clazz, s -> (T) s.get(mapped, toIdType(mapped, id)));
	}

	static <T> List<T> list(Class<T> clazz, Object filter, int first, int max, String sortProperty, boolean ascending) {
		Class<?> mapped = mappedClass(clazz);
		return SessionManager.doInSession(clazz, s -> {
			try {
				return (List<T>) criteria(s, mapped, filter, sortProperty, ascending, first, max).list();
			} catch (RuntimeException e) {
				if (sortProperty == null) {
					throw e;
				}
				log.warn("Can't sort {} by {}: {}", mapped.getSimpleName(), sortProperty, e.getMessage());
				return (List<T>) criteria(s, mapped, filter, null, ascending, first, max).list();
			}
		});
	}

	static long count(Class<?> clazz, Object filter) {
		Class<?> mapped = mappedClass(clazz);
		return SessionManager.doInSession(clazz, s -> {
			Criteria c = criteria(s, mapped, filter, null, true, 0, -1);
			c.setProjection(Projections.rowCount());
			Number n = (Number) c.uniqueResult();
			return n == null ? 0L : n.longValue();
		});
	}

	static <T> T save(T domain) throws ExecuteQueryException {
		try {
			Class<?> mapped = mappedClass(getRealClass(domain));
			String idProperty = getIdPropertyName(mapped);
			// an empty assigned id gets the next number, but for the additional card's number, which the user types
			if (idProperty != null && PropertyUtils.getProperty(domain, idProperty) == null && isAssignedId(mapped)
					&& !Additionalcard.class.isAssignableFrom(mapped)) {
				PropertyUtils.setProperty(domain, idProperty, getNextId(mapped));
			}
			return SessionManager.doInSession(mapped, s -> {
				s.save(domain);
				return domain;
			});
		} catch (Exception e) {
			throw new ExecuteQueryException(message(e), e);
		}
	}

	static <T> T update(T domain) throws ExecuteQueryException {
		try {
			Class<?> mapped = mappedClass(getRealClass(domain));
			return SessionManager.doInSession(mapped, s -> (T) s.merge(domain));
		} catch (Exception e) {
			throw new ExecuteQueryException(message(e), e);
		}
	}

	static void delete(Object domain) throws ExecuteQueryException {
		try {
			Class<?> mapped = mappedClass(getRealClass(domain));
			SessionManager.doInSession(mapped, s -> {
				Object id = s.getSessionFactory().getPersistenceUnitUtil().getIdentifier(unproxy(domain));
				Object persistent = id == null ? null : s.get(mapped, (Serializable) id);
				if (persistent != null) {
					s.delete(persistent);
				}
				return null;
			});
		} catch (Exception e) {
			throw new ExecuteQueryException(message(e), e);
		}
	}

	/** Maximum of the (numeric) identifier + 1, in the identifier's type. */
	static Object getNextId(Class<?> clazz) {
		Class<?> mapped = mappedClass(clazz);
		ClassMetadata meta = metadata(mapped);
		String idProperty = meta.getIdentifierPropertyName();
		Class<?> idType = meta.getIdentifierType().getReturnedClass();
		boolean text = String.class.equals(idType);
		String hql = "select max(" + (text ? "cast(e." + idProperty + " as long)" : "e." + idProperty) + ") from "
				+ mapped.getName() + " e";
		Number max = SessionManager.doInSession(mapped, s -> (Number) s.createQuery(hql).uniqueResult());
		long next = (max == null ? 0 : max.longValue()) + 1;
		return convert(next, idType);
	}

	/** The object itself, or the entity behind a Hibernate proxy. */
	public static Object unproxy(Object object) {
		if (object instanceof HibernateProxy) {
			try {
				return Hibernate.unproxy(object);
			} catch (RuntimeException e) {
				log.debug("Can't unproxy {}: {}", object.getClass().getName(), e.getMessage());
			}
		}
		return object;
	}

	/** The class of the object, or of the entity behind a Hibernate proxy. */
	public static Class<?> getRealClass(Object object) {
		if (object instanceof HibernateProxy) {
			return ((HibernateProxy) object).getHibernateLazyInitializer().getPersistentClass();
		}
		return object.getClass();
	}

	/** The name of the identifier property of the mapped class, or null when it is not mapped. */
	public static String getIdPropertyName(Class<?> clazz) {
		try {
			ClassMetadata meta = metadata(mappedClass(clazz));
			return meta == null ? null : meta.getIdentifierPropertyName();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The mapped entity class for the class: itself, its version-specific class, or a mapped subclass. */
	public static Class<?> mappedClass(Class<?> clazz) {
		SessionFactory sf = SessionManager.getSessionFactory();
		if (isMapped(sf, clazz)) {
			return clazz;
		}
		Class<?> actual = LibActivator.getDefault().getActualClassResolver().getActual((Class<Object>) clazz);
		if (isMapped(sf, actual)) {
			return actual;
		}
		for (EntityType<?> type : sf.getMetamodel().getEntities()) {
			if (clazz.isAssignableFrom(type.getJavaType())) {
				return type.getJavaType();
			}
		}
		return clazz;
	}

	private static boolean isMapped(SessionFactory sf, Class<?> clazz) {
		try {
			return sf.getClassMetadata(clazz) != null;
		} catch (MappingException e) {
			return false;
		}
	}

	private static ClassMetadata metadata(Class<?> mapped) {
		return SessionManager.getSessionFactory().getClassMetadata(mapped);
	}

	private static boolean isAssignedId(Class<?> mapped) {
		EntityPersister persister = ((SessionFactoryImplementor) SessionManager.getSessionFactory()).getMetamodel()
				.entityPersister(mapped);
		return persister.getIdentifierGenerator() instanceof Assigned;
	}

	private static Serializable toIdType(Class<?> mapped, Object id) {
		ClassMetadata meta = metadata(mapped);
		if (meta == null) {
			return (Serializable) id;
		}
		return (Serializable) convert(id, meta.getIdentifierType().getReturnedClass());
	}

	private static Object convert(Object value, Class<?> type) {
		if (value == null || type.isInstance(value)) {
			return value;
		}
		String text = value.toString().trim();
		if (String.class.equals(type)) {
			return text;
		}
		if (Long.class.equals(type) || long.class.equals(type)) {
			return Long.valueOf(text);
		}
		if (Integer.class.equals(type) || int.class.equals(type)) {
			return Integer.valueOf(text);
		}
		if (Short.class.equals(type) || short.class.equals(type)) {
			return Short.valueOf(text);
		}
		if (java.math.BigDecimal.class.equals(type)) {
			return new java.math.BigDecimal(text);
		}
		return value;
	}

	private static String message(Exception e) {
		Throwable t = e;
		while (t.getCause() != null && t.getCause() != t) {
			t = t.getCause();
		}
		return t.getMessage() == null ? t.toString() : t.getMessage();
	}

	// ---- criteria ----

	private static Criteria criteria(Session s, Class<?> mapped, Object filter, String sortProperty, boolean ascending,
			int first, int max) {
		Criteria c = s.createCriteria(mapped);
		Map<String, String> aliases = new HashMap<String, String>();
		Object example = filter instanceof DirectoryFilter ? ((DirectoryFilter) filter).getExample() : filter;
		if (example != null) {
			addExample(c, mapped, example);
		}
		if (filter instanceof DirectoryFilter && ((DirectoryFilter) filter).hasText()) {
			addText(c, mapped, (DirectoryFilter) filter, aliases);
		}
		if (sortProperty != null && !sortProperty.isEmpty()) {
			String path = alias(c, sortProperty, aliases);
			c.addOrder(ascending ? Order.asc(path) : Order.desc(path));
		}
		String idProperty = getIdPropertyName(mapped);
		if (idProperty != null && !idProperty.equals(sortProperty)) {
			// a stable order, so the pages do not overlap
			c.addOrder(Order.asc(idProperty));
		}
		if (first > 0) {
			c.setFirstResult(first);
		}
		if (max >= 0) {
			c.setMaxResults(max);
		}
		return c;
	}

	/** Each mapped simple property whose value differs from a new instance's must be equal. */
	private static void addExample(Criteria c, Class<?> mapped, Object example) {
		ClassMetadata meta = metadata(mapped);
		if (meta == null) {
			return;
		}
		Object source = unproxy(example);
		Object fresh = null;
		try {
			fresh = source.getClass().getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			log.debug("No default instance of {}", source.getClass().getName());
		}
		for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(source)) {
			String name = pd.getName();
			if (pd.getReadMethod() == null || !isSimple(pd.getPropertyType())) {
				continue;
			}
			boolean isId = name.equals(meta.getIdentifierPropertyName());
			if (!isId && !isMappedSimpleProperty(meta, name)) {
				continue;
			}
			try {
				Object value = pd.getReadMethod().invoke(source);
				Object defaultValue = fresh == null ? null : pd.getReadMethod().invoke(fresh);
				if (value != null && !Objects.equals(value, defaultValue)) {
					c.add(Restrictions.eq(name, value));
				}
			} catch (Exception e) {
				log.debug("Can't read {}.{}", source.getClass().getName(), name);
			}
		}
	}

	private static boolean isMappedSimpleProperty(ClassMetadata meta, String name) {
		for (String property : meta.getPropertyNames()) {
			if (property.equals(name)) {
				Type type = meta.getPropertyType(name);
				return !type.isAssociationType() && !type.isComponentType() && !type.isCollectionType();
			}
		}
		return false;
	}

	private static boolean isSimple(Class<?> type) {
		return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
				|| type == Boolean.class || Date.class.isAssignableFrom(type) || type == Character.class
				|| type.isEnum();
	}

	/** The filter text must occur in one of the filter's properties. */
	private static void addText(Criteria c, Class<?> mapped, DirectoryFilter filter, Map<String, String> aliases) {
		String text = filter.getText().trim();
		Disjunction any = Restrictions.disjunction();
		boolean added = false;
		for (int i = 0; i < filter.getProperties().size(); i++) {
			String property = filter.getProperties().get(i);
			Class<?> type = propertyType(mapped, property);
			if (type == null) {
				continue;
			}
			String path = alias(c, property, aliases);
			if (type == String.class) {
				any.add(Restrictions.ilike(path, text, filter.isPrefixMatch(i) ? MatchMode.START : MatchMode.ANYWHERE));
				added = true;
			} else {
				try {
					any.add(Restrictions.eq(path, convert(text, type)));
					added = true;
				} catch (RuntimeException e) {
					// not a value of this property's type
				}
			}
		}
		if (added) {
			c.add(any);
		} else {
			c.add(Restrictions.sqlRestriction("1=0"));
		}
	}

	/** The type of a (dotted) mapped property path, or null when it is not mapped. */
	private static Class<?> propertyType(Class<?> mapped, String path) {
		Class<?> current = mapped;
		Class<?> result = null;
		for (String segment : path.split("\\.")) {
			ClassMetadata meta = current == null ? null : metadata(current);
			if (meta == null) {
				return null;
			}
			Type type;
			if (segment.equals(meta.getIdentifierPropertyName())) {
				type = meta.getIdentifierType();
			} else {
				try {
					type = meta.getPropertyType(segment);
				} catch (RuntimeException e) {
					return null;
				}
			}
			result = type.getReturnedClass();
			current = type.isEntityType() ? result : null;
		}
		return result;
	}

	/** Joins the associations of a dotted path (left outer) and gives the path through their aliases. */
	private static String alias(Criteria c, String path, Map<String, String> aliases) {
		int dot = path.lastIndexOf('.');
		if (dot < 0) {
			return path;
		}
		String[] segments = path.split("\\.");
		String current = null;
		for (int i = 0; i < segments.length - 1; i++) {
			String associationPath = current == null ? segments[i] : current + "." + segments[i];
			String key = associationPath;
			String alias = aliases.get(key);
			if (alias == null) {
				alias = "a_" + key.replace('.', '_');
				c.createAlias(associationPath, alias, JoinType.LEFT_OUTER_JOIN);
				aliases.put(key, alias);
			}
			current = alias;
		}
		return current + "." + segments[segments.length - 1];
	}
}
