// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): a barcode of a goods item (table invent_info)
package ru.selnedor.cashadmin.domain;

import javax.persistence.*;

@Entity
@Table(name = "invent_info")
public class InventInfo extends AbstractEntity {

	@Id
	@Column(name = "barcode")
	private String barcode;

	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		String old = this.barcode;
		this.barcode = barcode;
		firePropertyChange("barcode", old, barcode);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		String old = this.code;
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
		if (obj == null || barcode == null || !(obj instanceof InventInfo)) {
			return false;
		}
		return barcode.equals(((InventInfo) obj).barcode);
	}

	@Override
	public int hashCode() {
		return barcode == null ? System.identityHashCode(this) : barcode.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + barcode + "]";
	}
}
