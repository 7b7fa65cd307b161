// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): the link of a goods item to a catalog (table invent_catalog)
package ru.selnedor.cashadmin.domain;

import javax.persistence.*;

@Entity
@Table(name = "invent_catalog")
public class InventCatalog extends AbstractEntity {

	@EmbeddedId
	private TmccatalogPK tmccatalogPK = new TmccatalogPK();

	public TmccatalogPK getTmccatalogPK() {
		return tmccatalogPK;
	}

	public void setTmccatalogPK(TmccatalogPK tmccatalogPK) {
		TmccatalogPK old = this.tmccatalogPK;
		this.tmccatalogPK = tmccatalogPK;
		firePropertyChange("tmccatalogPK", old, tmccatalogPK);
	}
}
