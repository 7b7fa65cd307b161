// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): a reason for a manual bonus transaction (table transaction_reason)
package ru.selnedor.cashadmin.domain;

import javax.persistence.*;

@Entity
@Table(name = "transaction_reason")
public class TransactionReason extends AbstractEntity {

	@Id
	@Column(name = "reasonkey")
	private String key;

	@Column(name = "name")
	private String name;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		String old = this.key;
		this.key = key;
		firePropertyChange("key", old, key);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String old = this.name;
		this.name = name;
		firePropertyChange("name", old, name);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || key == null || !(obj instanceof TransactionReason)) {
			return false;
		}
		return key.equals(((TransactionReason) obj).key);
	}

	@Override
	public int hashCode() {
		return key == null ? System.identityHashCode(this) : key.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + key + "]";
	}
}
