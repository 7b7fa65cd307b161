// Stand-in for the maker's widget library su.obvaza.widgets: check boxes that edit an int bit mask; each entry's key
// of the directory list is the bit value (1, 2, 4, ...) its box sets.
package su.obvaza.widgets;

import java.util.Collection;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import su.obvaza.yuki.directory.MyKeyValue;

public class BitCheckGroup extends AbstractCheckGroup<Integer> {

	public BitCheckGroup(Composite parent, int style, Collection<? extends MyKeyValue<?>> items) {
		super(parent, style, items);
	}

	@Override
	public Integer getValue() {
		int mask = 0;
		for (Button button : getButtons()) {
			if (button.getSelection()) {
				mask |= bit(button);
			}
		}
		return mask;
	}

	/** null counts as 0 (no box ticked). */
	@Override
	public void setValue(Integer value) {
		int mask = value == null ? 0 : value.intValue();
		for (Button button : getButtons()) {
			int bit = bit(button);
			button.setSelection(bit != 0 && (mask & bit) == bit);
		}
	}

	private static int bit(Button button) {
		Object key = button.getData();
		return key instanceof Number ? ((Number) key).intValue() : Integer.parseInt(key.toString());
	}
}
