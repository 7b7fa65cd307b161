// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): a currency (table valut)
package ru.selnedor.cashadmin.domain;

import javax.persistence.*;

@Entity
@Table(name = "valut")
public class Valut extends AbstractEntity {

	@Id
	@Column(name = "code")
	private Integer code;

	@Column(name = "name")
	private String name;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		Integer old = this.code;
		this.code = code;
		firePropertyChange("code", old, code);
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
		if (obj == null || code == null || !(obj instanceof Valut)) {
			return false;
		}
		return code.equals(((Valut) obj).code);
	}

	@Override
	public int hashCode() {
		return code == null ? System.identityHashCode(this) : code.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + code + "]";
	}
}
