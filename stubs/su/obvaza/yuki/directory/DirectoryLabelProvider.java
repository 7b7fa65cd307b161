// Stand-in for the maker's library su.obvaza.yuki (directory framework): label provider showing a directory entry's display text.
package su.obvaza.yuki.directory;

import org.eclipse.jface.viewers.LabelProvider;

public class DirectoryLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof MyKeyValue) {
			return ((MyKeyValue<?>) element).getValue();
		}
		return element == null ? "" : element.toString();
	}
}
