// Stand-in for the maker's library su.obvaza.yuki (directory framework): the data model of one domain class over the Hibernate session of the data side.
package su.obvaza.yuki.model.directory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.excep.ExecuteQueryException;

public class DirectoryModel<T> implements DirectoryEditModel<T> {

	private static final Logger log = LoggerFactory.getLogger(DirectoryModel.class);

	private final Class<T> clazz;
	private final List<PropertyChangeListener> listeners = new CopyOnWriteArrayList<PropertyChangeListener>();

	public DirectoryModel(Class<T> clazz) {
		this.clazz = clazz;
	}

	@Override
	public Class<T> getClazz() {
		return clazz;
	}

	@Override
	public T getById(Object id) {
		return DirectoryStore.getById(clazz, id);
	}

	@Override
	public List<T> getList() {
		return getList(null);
	}

	@Override
	public List<T> getList(Object filter) {
		return getList(filter, 0, -1, null, true);
	}

	@Override
	public List<T> getList(Object filter, int first, int max, String sortProperty, boolean ascending) {
		return DirectoryStore.list(clazz, filter, first, max, sortProperty, ascending);
	}

	@Override
	public long getItemCount(Object filter) {
		return DirectoryStore.count(clazz, filter);
	}

	@Override
	public T save(T domain) throws ExecuteQueryException {
		return DirectoryStore.save(domain);
	}

	@Override
	public T update(T domain) throws ExecuteQueryException {
		return DirectoryStore.update(domain);
	}

	@Override
	public void delete(T domain) throws ExecuteQueryException {
		DirectoryStore.delete(domain);
	}

	@Override
	public void doUpdate(T domain) {
		try {
			T saved = DirectoryStore.update(domain);
			DirectoryModelFactory.getModel(clazz).firePropertyChange(DirectoryAction.REFRESH_SINGLE_ITEM, domain, saved);
		} catch (Exception e) {
			log.error("Can't update {}", domain, e);
		}
	}

	@Override
	public void doRefresh() {
		firePropertyChange(DirectoryAction.REFRESH, null, null);
	}

	/**
	 * Called by the edit dialog after it saved through this model. A private model (not the shared one of its
	 * class) tells the views of the shared model to reload; the shared model's own events already reach them.
	 */
	public void cascadeRefresh() {
		DirectoryEditModel<T> shared = DirectoryModelFactory.getModel(clazz);
		if (shared != this) {
			shared.doRefresh();
		}
	}

	@Override
	public Object getNextId() {
		return DirectoryStore.getNextId(clazz);
	}

	@Override
	public void updateActionsMap(Map<T, String> actions) {
		for (Map.Entry<T, String> entry : actions.entrySet()) {
			DirectoryAction action = entry.getValue() == null ? DirectoryAction.NONE : DirectoryAction.valueOf(entry.getValue());
			try {
				switch (action) {
				case ADD:
					DirectoryStore.save(entry.getKey());
					break;
				case UPDATE:
					DirectoryStore.update(entry.getKey());
					break;
				case REMOVE:
					DirectoryStore.delete(entry.getKey());
					break;
				default:
					break;
				}
			} catch (Exception e) {
				log.error("Can't apply {} to {}", action, entry.getKey(), e);
			}
		}
	}

	@Override
	public void firePropertyChange(DirectoryAction action, Object oldValue, Object newValue) {
		// every event is delivered, also when old and new are equal (PropertyChangeSupport would drop it)
		PropertyChangeEvent event = new PropertyChangeEvent(this, action.toString(), oldValue, newValue);
		for (PropertyChangeListener listener : listeners) {
			listener.propertyChange(event);
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.remove(listener);
	}
}
