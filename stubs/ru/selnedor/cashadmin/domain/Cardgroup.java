// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): a group of cards (table cardgroup)
package ru.selnedor.cashadmin.domain;

import javax.persistence.*;

@Entity
@Table(name = "cardgroup")
public class Cardgroup extends AbstractEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "idcardgroup")
	private Long idcardgroup;

	@Column(name = "name")
	private String name;

	@Column(name = "inputmask")
	private Integer inputmask;

	public Long getIdcardgroup() {
		return idcardgroup;
	}

	public void setIdcardgroup(Long idcardgroup) {
		Long old = this.idcardgroup;
		this.idcardgroup = idcardgroup;
		firePropertyChange("idcardgroup", old, idcardgroup);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String old = this.name;
		this.name = name;
		firePropertyChange("name", old, name);
	}

	public Integer getInputmask() {
		return inputmask;
	}

	public void setInputmask(Integer inputmask) {
		Integer old = this.inputmask;
		this.inputmask = inputmask;
		firePropertyChange("inputmask", old, inputmask);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || idcardgroup == null || !(obj instanceof Cardgroup)) {
			return false;
		}
		return idcardgroup.equals(((Cardgroup) obj).idcardgroup);
	}

	@Override
	public int hashCode() {
		return idcardgroup == null ? System.identityHashCode(this) : idcardgroup.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + idcardgroup + "]";
	}
}
