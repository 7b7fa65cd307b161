// Stand-in for the maker's library su.obvaza.yuki (directory framework): the data model of one domain class (read, page, save, notify views).
package su.obvaza.yuki.model.directory;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import ru.selnedor.cashadmin.excep.ExecuteQueryException;

public interface DirectoryEditModel<T> {

	Class<T> getClazz();

	T getById(Object id);

	List<T> getList();

	/** Rows matching the filter: null (all), an example object, or a {@link DirectoryFilter}. */
	List<T> getList(Object filter);

	/** One page of the rows matching the filter, sorted by the property (none when null). */
	List<T> getList(Object filter, int first, int max, String sortProperty, boolean ascending);

	/** Number of rows matching the filter (see {@link #getList(Object)}). */
	long getItemCount(Object filter);

	T save(T domain) throws ExecuteQueryException;

	T update(T domain) throws ExecuteQueryException;

	void delete(T domain) throws ExecuteQueryException;

	/** Writes the element and tells the views to show it again (errors are logged). */
	void doUpdate(T domain);

	/** Tells the views to reload. */
	void doRefresh();

	/** The next free value of the id property (numeric ids: maximum + 1). */
	Object getNextId();

	/** Applies each element's pending action (ADD/UPDATE save or update, REMOVE delete, NONE nothing). */
	void updateActionsMap(Map<T, String> actions);

	void firePropertyChange(DirectoryAction action, Object oldValue, Object newValue);

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);
}
