// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): fills the user of each new Envers revision.
package ru.selnedor.cashadmin.domain;

import org.hibernate.envers.RevisionListener;

import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;

public class EnversRevListener implements RevisionListener {

	@Override
	public void newRevision(Object revisionEntity) {
		((EnversRevEntity) revisionEntity).setUser(ObvazaAdminContextHolder.getUserName());
	}
}
