// Stand-in for the maker's library su.obvaza.yuki (directory framework): a part that keeps its saved state in a memento.
package su.obvaza.yuki.view;

import org.eclipse.ui.IMemento;

public interface MementoPersistStore {

	IMemento getMemento();
}
