// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): an Envers revision (table revinfo): id, time in milliseconds and the user who saved.
package ru.selnedor.cashadmin.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.envers.RevisionEntity;
import org.hibernate.envers.RevisionNumber;
import org.hibernate.envers.RevisionTimestamp;

@Entity
@Table(name = "revinfo")
@RevisionEntity(EnversRevListener.class)
public class EnversRevEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@RevisionNumber
	@Column(name = "id")
	private int id;

	@RevisionTimestamp
	@Column(name = "timestamp")
	private long timestamp;

	@Column(name = "username")
	private String user;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof EnversRevEntity && ((EnversRevEntity) obj).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return "EnversRevEntity[" + id + ", " + timestamp + ", " + user + "]";
	}
}
