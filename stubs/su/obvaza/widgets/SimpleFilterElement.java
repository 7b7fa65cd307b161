// Stand-in for the maker's widget library su.obvaza.widgets: a text filter over a few bean properties of the rows.
package su.obvaza.widgets;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleFilterElement implements FilterElement {

	private static final Logger log = LoggerFactory.getLogger(SimpleFilterElement.class);

	private final String[] properties;
	private final List<ModifyListener> listeners = new ArrayList<ModifyListener>();
	private SimpleFilterTextControl control;

	public SimpleFilterElement(String[] properties) {
		this.properties = properties == null ? new String[0] : properties;
	}

	@Override
	public SimpleFilterTextControl createControl(Composite parent) {
		if (control == null || control.isDisposed()) {
			control = new SimpleFilterTextControl(parent, SWT.NONE);
			for (ModifyListener listener : listeners) {
				control.addModifyListener(listener);
			}
		}
		return control;
	}

	@Override
	public SimpleFilterTextControl getFilterControl() {
		return control;
	}

	@Override
	public String[] getProperties() {
		return properties;
	}

	@Override
	public String getFilterText() {
		if (control == null || control.isDisposed()) {
			return "";
		}
		return control.getText().trim();
	}

	@Override
	public void addFilterListener(ModifyListener listener) {
		listeners.add(listener);
		if (control != null && !control.isDisposed()) {
			control.addModifyListener(listener);
		}
	}

	@Override
	public boolean matches(Object element) {
		String filter = getFilterText().toLowerCase();
		if (filter.isEmpty()) {
			return true;
		}
		if (element == null) {
			return false;
		}
		for (String property : properties) {
			try {
				Object value = PropertyUtils.getNestedProperty(element, property);
				if (value != null && value.toString().toLowerCase().contains(filter)) {
					return true;
				}
			} catch (Exception e) {
				// a null link in a dotted path, or no such property: this property does not match
				log.trace("property {} not readable on {}: {}", property, element.getClass().getName(), e.toString());
			}
		}
		return false;
	}
}
