// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): common base of the entities, with bound-property support.
package ru.selnedor.cashadmin.domain;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class AbstractEntity {

	private transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support().addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support().removePropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
		support().addPropertyChangeListener(property, listener);
	}

	public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
		support().removePropertyChangeListener(property, listener);
	}

	protected void firePropertyChange(String property, Object oldValue, Object newValue) {
		support().firePropertyChange(property, oldValue, newValue);
	}

	private PropertyChangeSupport support() {
		if (changeSupport == null) {
			changeSupport = new PropertyChangeSupport(this);
		}
		return changeSupport;
	}
}
