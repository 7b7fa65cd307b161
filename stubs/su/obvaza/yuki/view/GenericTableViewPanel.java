// Stand-in for the maker's library su.obvaza.yuki (directory framework): a table panel for any domain class: one column per simple property, filter over its text properties.
package su.obvaza.yuki.view;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

import su.obvaza.widgets.FilterElement;
import su.obvaza.widgets.SimpleFilterElement;
import su.obvaza.yuki.provider.DateTimeToStringConverter;

public class GenericTableViewPanel<P> extends DirectoryTableViewPanel<P> {

	public GenericTableViewPanel(Composite parent, int style, Class<P> pojoClass, boolean selectMode, boolean multiSelect) {
		super(parent, style, pojoClass, selectMode, multiSelect, true);
	}

	/** Readable properties of simple types (text, numbers, flags, dates), in declaration order of the bean info. */
	public static List<PropertyDescriptor> simpleProperties(Class<?> clazz) {
		List<PropertyDescriptor> result = new ArrayList<PropertyDescriptor>();
		for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(clazz)) {
			Class<?> type = pd.getPropertyType();
			if (pd.getReadMethod() == null || type == null || "class".equals(pd.getName())) {
				continue;
			}
			if (type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class
					|| Date.class.isAssignableFrom(type)) {
				result.add(pd);
			}
		}
		return result;
	}

	@Override
	protected FilterElement getFilterElement() {
		List<String> properties = new ArrayList<String>();
		for (PropertyDescriptor pd : simpleProperties(getPojoClass())) {
			if (pd.getPropertyType() == String.class) {
				properties.add(pd.getName());
			}
		}
		return properties.isEmpty() ? null : new SimpleFilterElement(properties.toArray(new String[0]));
	}

	@Override
	protected void createColumns(Composite parent, TableViewer viewer) {
		for (PropertyDescriptor pd : simpleProperties(getPojoClass())) {
			if (Date.class.isAssignableFrom(pd.getPropertyType())) {
				addColumn(pd.getName(), pd.getName(), 130, new DateTimeToStringConverter());
			} else if (pd.getPropertyType() == Boolean.class || pd.getPropertyType() == boolean.class) {
				addColumn(pd.getName(), pd.getName(), 80, CellEditorType.BOOLEAN);
			} else {
				addColumn(pd.getName(), pd.getName(), 120);
			}
		}
		super.createColumns(parent, viewer);
	}
}
