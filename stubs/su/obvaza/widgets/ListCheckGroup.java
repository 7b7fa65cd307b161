// Stand-in for the maker's widget library su.obvaza.widgets: check boxes that edit a List of the keys ticked
// (in directory-list order).
package su.obvaza.widgets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

import su.obvaza.yuki.directory.MyKeyValue;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ListCheckGroup extends AbstractCheckGroup<List> {

	public ListCheckGroup(Composite parent, int style, Collection<? extends MyKeyValue<?>> items) {
		super(parent, style, items);
	}

	@Override
	public List getValue() {
		return new ArrayList(getCheckedKeys());
	}

	@Override
	public void setValue(List value) {
		setCheckedKeys(value);
	}
}
