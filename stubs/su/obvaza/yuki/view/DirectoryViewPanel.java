// Stand-in for the maker's library su.obvaza.yuki (directory framework): common base of the table and tree panels of a domain class.
package su.obvaza.yuki.view;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Composite;

public abstract class DirectoryViewPanel<P> extends Composite {

	private final Class<P> pojoClass;
	private final boolean selectMode;

	protected DirectoryViewPanel(Composite parent, int style, Class<P> pojoClass, boolean selectMode) {
		super(parent, style);
		this.pojoClass = pojoClass;
		this.selectMode = selectMode;
	}

	public Class<P> getPojoClass() {
		return pojoClass;
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	public abstract StructuredViewer getViewer();

	/** Shows the search panel, when the panel has one. */
	public void showSearchPanel() {
	}
}
