// Stand-in for the maker's widget library su.obvaza.widgets: check boxes that edit a Set<String> of the keys ticked.
package su.obvaza.widgets;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;

import su.obvaza.yuki.directory.MyKeyValue;

public class SetStringCheckGroup extends AbstractCheckGroup<Set<String>> {

	public SetStringCheckGroup(Composite parent, int style, Collection<? extends MyKeyValue<?>> items) {
		super(parent, style, items);
	}

	@Override
	public Set<String> getValue() {
		Set<String> keys = new LinkedHashSet<String>();
		for (Object key : getCheckedKeys()) {
			keys.add(key == null ? null : key.toString());
		}
		return keys;
	}

	@Override
	public void setValue(Set<String> value) {
		setCheckedKeys(value);
	}
}
