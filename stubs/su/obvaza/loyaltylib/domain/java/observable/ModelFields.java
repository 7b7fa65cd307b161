// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): the stored fields of a domain object,
// with value equality over them (used by equals/hashCode and by the YAML convertors).
package su.obvaza.loyaltylib.domain.java.observable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class ModelFields {

	private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

	private ModelFields() {
	}

	/**
	 * The stored fields of the class and its superclasses, superclass fields first, declaration order kept.
	 * Static and transient fields and the fields of AbstractDiscountModel itself (parent, listeners, changed flag)
	 * are not stored.
	 */
	public static List<Field> getFields(Class<?> clazz) {
		List<Field> result = FIELDS.get(clazz);
		if (result == null) {
			result = new ArrayList<>();
			List<Class<?>> chain = new ArrayList<>();
			for (Class<?> c = clazz; c != null && c != Object.class && c != AbstractDiscountModel.class; c = c.getSuperclass()) {
				chain.add(0, c);
			}
			for (Class<?> c : chain) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
						continue;
					}
					f.setAccessible(true);
					result.add(f);
				}
			}
			FIELDS.put(clazz, result);
		}
		return result;
	}

	public static Object get(Field f, Object target) {
		try {
			return f.get(target);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void set(Field f, Object target, Object value) {
		try {
			f.set(target, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Value equality over the stored fields that are not tree children. */
	public static boolean valueEquals(Object a, Object b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null || a.getClass() != b.getClass()) {
			return false;
		}
		for (Field f : getFields(a.getClass())) {
			if (f.isAnnotationPresent(Child.class)) {
				continue;
			}
			if (!Objects.equals(get(f, a), get(f, b))) {
				return false;
			}
		}
		return true;
	}

	/** Makes every node the parent of the nodes in its child fields, down the whole subtree. */
	public static void linkChildren(AbstractDiscountModel node) {
		for (Field f : getFields(node.getClass())) {
			if (!f.isAnnotationPresent(Child.class)) {
				continue;
			}
			Object value = get(f, node);
			if (value instanceof AbstractDiscountModel) {
				((AbstractDiscountModel) value).parent = node;
				linkChildren((AbstractDiscountModel) value);
			} else if (value instanceof Iterable) {
				for (Object item : (Iterable<?>) value) {
					if (item instanceof AbstractDiscountModel) {
						((AbstractDiscountModel) item).parent = node;
						linkChildren((AbstractDiscountModel) item);
					}
				}
			}
		}
	}

	public static int valueHash(Object a) {
		int h = a.getClass().getName().hashCode();
		for (Field f : getFields(a.getClass())) {
			if (!f.isAnnotationPresent(Child.class)) {
				h = 31 * h + Objects.hashCode(get(f, a));
			}
		}
		return h;
	}
}
