// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): the key of a goods-to-catalog link.
package ru.selnedor.cashadmin.domain;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class TmccatalogPK implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "catalogid")
	private String catalogid;

	@Column(name = "tmccode")
	private String tmccode;

	public String getCatalogid() {
		return catalogid;
	}

	public void setCatalogid(String catalogid) {
		this.catalogid = catalogid;
	}

	public String getTmccode() {
		return tmccode;
	}

	public void setTmccode(String tmccode) {
		this.tmccode = tmccode;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TmccatalogPK)) {
			return false;
		}
		TmccatalogPK other = (TmccatalogPK) obj;
		return Objects.equals(catalogid, other.catalogid) && Objects.equals(tmccode, other.tmccode);
	}

	@Override
	public int hashCode() {
		return Objects.hash(catalogid, tmccode);
	}
}
