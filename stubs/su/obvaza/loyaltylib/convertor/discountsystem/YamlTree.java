// Stand-in for the maker's library su.obvaza.loyaltylib (convertors): the one YAML form of discount-system trees.
// A domain object becomes a mapping whose first key "class" names its class, followed by its stored fields in
// declaration order (a field equal to the value of a fresh object is left out); lists stay lists, sets become sorted
// lists, BigDecimal values are written as text so their scale survives. The same plain tree can be held as Jython
// objects (dict/list/unicode/int/long/float/bool) and turned back into exactly the same text.
package su.obvaza.loyaltylib.convertor.discountsystem;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.python.core.Py;
import org.python.core.PyBoolean;
import org.python.core.PyDictionary;
import org.python.core.PyFloat;
import org.python.core.PyInteger;
import org.python.core.PyList;
import org.python.core.PyLong;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.loyaltylib.domain.java.observable.AbstractDiscountModel;
import su.obvaza.loyaltylib.domain.java.observable.ModelFields;

final class YamlTree {

	static final String CLASS_KEY = "class";

	private static final String DOMAIN_PACKAGE = DiscountSystem.class.getPackage().getName() + ".";

	/** A fresh object per class, to leave out fields that still hold their initial value. */
	private static final Map<Class<?>, Object> DEFAULTS = new ConcurrentHashMap<>();

	private YamlTree() {
	}

	// ---------------------------------------------------------------- Java objects <-> plain tree

	static Object toTree(Object value) {
		if (value == null || value instanceof String || value instanceof Boolean || value instanceof Integer
				|| value instanceof Long || value instanceof Double) {
			return value;
		}
		if (value instanceof BigDecimal) {
			return value.toString();
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof Date) {
			return new Date(((Date) value).getTime());
		}
		if (value instanceof Set) {
			List<Object> list = new ArrayList<>();
			for (Object item : (Set<?>) value) {
				list.add(toTree(item));
			}
			list.sort((a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));
			return list;
		}
		if (value instanceof Collection) {
			List<Object> list = new ArrayList<>();
			for (Object item : (Collection<?>) value) {
				list.add(toTree(item));
			}
			return list;
		}
		if (!value.getClass().getName().startsWith(DOMAIN_PACKAGE)) {
			return value.toString();
		}
		Map<String, Object> map = new LinkedHashMap<>();
		map.put(CLASS_KEY, value.getClass().getSimpleName());
		Object fresh = freshInstance(value.getClass());
		for (Field f : ModelFields.getFields(value.getClass())) {
			Object v = ModelFields.get(f, value);
			if (fresh != null && Objects.equals(v, ModelFields.get(f, fresh))) {
				continue;
			}
			map.put(f.getName(), toTree(v));
		}
		return map;
	}

	private static Object freshInstance(Class<?> clazz) {
		Object fresh = DEFAULTS.get(clazz);
		if (fresh == null) {
			try {
				fresh = newInstance(clazz);
				DEFAULTS.put(clazz, fresh);
			} catch (Exception e) {
				return null;
			}
		}
		return fresh;
	}

	private static Object newInstance(Class<?> clazz) throws ReflectiveOperationException {
		Constructor<?> c = clazz.getDeclaredConstructor();
		c.setAccessible(true);
		return c.newInstance();
	}

	/** Builds the objects of a plain tree; type is the declared type of the slot the value goes to. */
	@SuppressWarnings("unchecked")
	static Object fromTree(Object node, Type type) {
		Class<?> raw = rawClass(type);
		if (node == null) {
			return null;
		}
		if (node instanceof Map) {
			Map<String, Object> map = (Map<String, Object>) node;
			Object className = map.get(CLASS_KEY);
			if (className == null) {
				throw new IllegalArgumentException("YAML mapping without \"" + CLASS_KEY + "\": " + map.keySet());
			}
			Object result;
			Class<?> clazz;
			try {
				clazz = Class.forName(DOMAIN_PACKAGE + className);
				result = newInstance(clazz);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("Unknown class in YAML: " + className, e);
			}
			for (Field f : ModelFields.getFields(clazz)) {
				if (map.containsKey(f.getName())) {
					ModelFields.set(f, result, fromTree(map.get(f.getName()), fieldType(f, clazz)));
				}
			}
			return result;
		}
		if (node instanceof List) {
			Collection<Object> result = Set.class.isAssignableFrom(raw) ? new LinkedHashSet<>() : new ArrayList<>();
			Type element = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
			for (Object item : (List<?>) node) {
				result.add(fromTree(item, element));
			}
			return result;
		}
		return scalar(node, raw);
	}

	private static Object scalar(Object node, Class<?> raw) {
		if ((raw == Long.class || raw == long.class) && node instanceof Number) {
			return ((Number) node).longValue();
		}
		if ((raw == Integer.class || raw == int.class) && node instanceof Number) {
			return ((Number) node).intValue();
		}
		if ((raw == Double.class || raw == double.class) && node instanceof Number) {
			return ((Number) node).doubleValue();
		}
		if (raw == BigDecimal.class) {
			return new BigDecimal(node.toString());
		}
		if (raw == String.class) {
			return node.toString();
		}
		if ((raw == Boolean.class || raw == boolean.class) && !(node instanceof Boolean)) {
			return Boolean.valueOf(node.toString());
		}
		return node;
	}

	private static Class<?> rawClass(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) type).getRawType();
		}
		return Object.class;
	}

	/** The declared type of the field, with a type variable of a generic superclass resolved for clazz. */
	private static Type fieldType(Field f, Class<?> clazz) {
		Type type = f.getGenericType();
		if (!(type instanceof TypeVariable)) {
			return type;
		}
		TypeVariable<?>[] params = f.getDeclaringClass().getTypeParameters();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			Type sup = c.getGenericSuperclass();
			if (sup instanceof ParameterizedType && ((ParameterizedType) sup).getRawType() == f.getDeclaringClass()) {
				for (int i = 0; i < params.length; i++) {
					if (params[i].getName().equals(((TypeVariable<?>) type).getName())) {
						return ((ParameterizedType) sup).getActualTypeArguments()[i];
					}
				}
			}
		}
		return Object.class;
	}

	/** Parents of the nodes of a subtree read from YAML. */
	static void link(Object node) {
		if (node instanceof AbstractDiscountModel) {
			ModelFields.linkChildren((AbstractDiscountModel) node);
		}
	}

	// ---------------------------------------------------------------- plain tree <-> text

	static String dump(Object tree) {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setAllowUnicode(true);
		options.setIndent(2);
		options.setSplitLines(false);
		return new Yaml(options).dump(tree);
	}

	static Object load(String text) {
		LoaderOptions options = new LoaderOptions();
		options.setCodePointLimit(Integer.MAX_VALUE);
		return new Yaml(new SafeConstructor(options)).load(text);
	}

	// ---------------------------------------------------------------- plain tree <-> Jython objects

	@SuppressWarnings("unchecked")
	static PyObject toPy(Object node) {
		if (node == null) {
			return Py.None;
		}
		if (node instanceof String) {
			return Py.newUnicode((String) node);
		}
		if (node instanceof Boolean) {
			return Py.newBoolean((Boolean) node);
		}
		if (node instanceof Integer) {
			return Py.newInteger((Integer) node);
		}
		if (node instanceof Long) {
			return Py.newLong((Long) node);
		}
		if (node instanceof Double) {
			return Py.newFloat((Double) node);
		}
		if (node instanceof Map) {
			PyDictionary dict = new PyDictionary();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
				dict.__setitem__(Py.newString(e.getKey()), toPy(e.getValue()));
			}
			return dict;
		}
		if (node instanceof List) {
			PyList list = new PyList();
			for (Object item : (List<?>) node) {
				list.append(toPy(item));
			}
			return list;
		}
		// a Date: a copy of its own, wrapped
		return Py.java2py(node instanceof Date ? new Date(((Date) node).getTime()) : node);
	}

	static Object fromPy(PyObject node) {
		if (node == null || node == Py.None) {
			return null;
		}
		if (node instanceof PyString) {
			return ((PyString) node).getString();
		}
		if (node instanceof PyBoolean) {
			return ((PyBoolean) node).getBooleanValue();
		}
		if (node instanceof PyInteger) {
			return ((PyInteger) node).getValue();
		}
		if (node instanceof PyLong) {
			return ((PyLong) node).getValue().longValue();
		}
		if (node instanceof PyFloat) {
			return ((PyFloat) node).getValue();
		}
		if (node instanceof PyDictionary) {
			PyDictionary dict = (PyDictionary) node;
			Map<String, Object> map = new LinkedHashMap<>();
			PyObject className = dict.__finditem__(CLASS_KEY);
			// the keys come back in the order the class declares its fields
			if (className != null && className != Py.None) {
				map.put(CLASS_KEY, fromPy(className));
				try {
					Class<?> clazz = Class.forName(DOMAIN_PACKAGE + fromPy(className));
					for (Field f : ModelFields.getFields(clazz)) {
						PyObject value = dict.__finditem__(f.getName());
						if (value != null) {
							map.put(f.getName(), fromPy(value));
						}
					}
				} catch (ClassNotFoundException e) {
					throw new IllegalArgumentException("Unknown class in tree: " + className, e);
				}
			} else {
				List<String> keys = new ArrayList<>();
				for (PyObject key : dict.asIterable()) {
					keys.add(key.toString());
				}
				keys.sort(null);
				for (String key : keys) {
					map.put(key, fromPy(dict.__finditem__(key)));
				}
			}
			return map;
		}
		if (node instanceof PyList) {
			List<Object> list = new ArrayList<>();
			for (PyObject item : node.asIterable()) {
				list.add(fromPy(item));
			}
			return list;
		}
		return node.__tojava__(Object.class);
	}
}
