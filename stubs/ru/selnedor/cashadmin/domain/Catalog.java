// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): a goods catalog (table catalog)
package ru.selnedor.cashadmin.domain;

import javax.persistence.*;

@Entity
@Table(name = "catalog")
public class Catalog extends AbstractEntity {

	@Id
	@Column(name = "catalogid")
	private String catalogid;

	@Column(name = "catalogname")
	private String catalogname;

	public String getCatalogid() {
		return catalogid;
	}

	public void setCatalogid(String catalogid) {
		String old = this.catalogid;
		this.catalogid = catalogid;
		firePropertyChange("catalogid", old, catalogid);
	}

	public String getCatalogname() {
		return catalogname;
	}

	public void setCatalogname(String catalogname) {
		String old = this.catalogname;
		this.catalogname = catalogname;
		firePropertyChange("catalogname", old, catalogname);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || catalogid == null || !(obj instanceof Catalog)) {
			return false;
		}
		return catalogid.equals(((Catalog) obj).catalogid);
	}

	@Override
	public int hashCode() {
		return catalogid == null ? System.identityHashCode(this) : catalogid.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + catalogid + "]";
	}
}
