// Stand-in for the maker's library su.obvaza.loyaltylib (discount-system domain): base of every node of a discount or
// bonus system tree. A node knows its parent, keeps its tree listeners and fires the tree events
// (ADD/REMOVE from its child operations, SAVE from its setters, REFRESH from refresh()).
package su.obvaza.loyaltylib.domain.java.observable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractDiscountModel implements Named, Serializable {

	private static final long serialVersionUID = 1L;

	/** May be null in a clone (the copy handler clones without it); it is then re-created on demand. */
	protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	protected AbstractDiscountModel parent;

	private boolean changed;

	public AbstractDiscountModel getParent() {
		return parent;
	}

	protected void setParentModel(AbstractDiscountModel parent) {
		this.parent = parent;
	}

	@Override
	public String getName() {
		return null;
	}

	/** Text shown after the type prefix in the tree; null shows nothing. */
	public String getNameTreeNode() {
		return getName() == null ? null : " " + getName();
	}

	public boolean isChanged() {
		return changed;
	}

	/** Changes only the marker; fires nothing. */
	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	private PropertyChangeSupport support() {
		if (propertyChangeSupport == null) {
			propertyChangeSupport = new PropertyChangeSupport(this);
		}
		return propertyChangeSupport;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (listener != null && !Arrays.asList(support().getPropertyChangeListeners()).contains(listener)) {
			support().addPropertyChangeListener(listener);
		}
	}

	public void addPropertyChangeListener(List<PropertyChangeListener> listeners) {
		if (listeners != null) {
			for (PropertyChangeListener l : listeners) {
				addPropertyChangeListener(l);
			}
		}
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		if (propertyChangeSupport != null) {
			propertyChangeSupport.removePropertyChangeListener(listener);
		}
	}

	public void removePropertyChangeListeners() {
		if (propertyChangeSupport != null) {
			for (PropertyChangeListener l : propertyChangeSupport.getPropertyChangeListeners()) {
				propertyChangeSupport.removePropertyChangeListener(l);
			}
		}
	}

	/** Re-ordering of children done in place by the caller: fires REFRESH. */
	public void refresh() {
		fire(DiscountTreeTypeAction.REFRESH, null, this);
	}

	/**
	 * Sends the event to every listener, also when old and new value are equal (value equality must not swallow
	 * a replacement by an equal node).
	 */
	protected void fire(DiscountTreeTypeAction action, Object oldValue, Object newValue) {
		if (propertyChangeSupport == null) {
			return;
		}
		PropertyChangeListener[] listeners = propertyChangeSupport.getPropertyChangeListeners();
		if (listeners.length == 0) {
			return;
		}
		PropertyChangeEvent event = new PropertyChangeEvent(this, action.toString(), oldValue, newValue);
		for (PropertyChangeListener l : listeners) {
			l.propertyChange(event);
		}
	}

	/** Called by every property setter. */
	protected void fireSave() {
		fire(DiscountTreeTypeAction.SAVE, null, this);
	}

	/** Appends a child, makes this its parent and fires ADD. */
	protected <T extends AbstractDiscountModel> void addChild(List<T> list, T child) {
		if (child == null) {
			return;
		}
		child.parent = this;
		list.add(child);
		fire(DiscountTreeTypeAction.ADD, null, child);
	}

	/** Removes the child (the same instance if present, else an equal one) and fires REMOVE. */
	protected <T extends AbstractDiscountModel> void removeChild(List<T> list, AbstractDiscountModel child) {
		if (child == null) {
			return;
		}
		boolean removed = false;
		for (Iterator<T> it = list.iterator(); it.hasNext();) {
			if (it.next() == child) {
				it.remove();
				removed = true;
				break;
			}
		}
		if (!removed) {
			removed = list.remove(child);
		}
		if (removed) {
			fire(DiscountTreeTypeAction.REMOVE, null, child);
		}
	}

	/** Sets a single child slot's new value: makes this its parent and fires ADD with the replaced child. */
	protected void fireReplaced(AbstractDiscountModel oldChild, AbstractDiscountModel newChild) {
		if (newChild != null) {
			newChild.parent = this;
			fire(DiscountTreeTypeAction.ADD, oldChild, newChild);
		} else if (oldChild != null) {
			fire(DiscountTreeTypeAction.REMOVE, null, oldChild);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return ModelFields.valueEquals(this, obj);
	}

	@Override
	public int hashCode() {
		return ModelFields.valueHash(this);
	}
}
