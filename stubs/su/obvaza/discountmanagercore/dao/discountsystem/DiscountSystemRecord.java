// Stand-in for the maker's library su.obvaza.discountmanagercore (discount system storage): one stored system (type, local shop or "All") as its YAML text (table discount_system); every change is an Envers revision (table discount_system_aud).
package su.obvaza.discountmanagercore.dao.discountsystem;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "discount_system")
@Audited
public class DiscountSystemRecord {

	@Id
	@Column(name = "id")
	private String id;

	@Column(name = "system_type")
	private String systemType;

	@Column(name = "local_db")
	private boolean localDb;

	@Column(name = "yaml", columnDefinition = "LONGTEXT")
	private String yaml;

	/** The row id of a system type in the local shop or in "All". */
	public static String idOf(DiscountSystemDAO.SystemType type, boolean localDb) {
		return type.name() + (localDb ? ".LOCAL" : ".ALL");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSystemType() {
		return systemType;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public boolean isLocalDb() {
		return localDb;
	}

	public void setLocalDb(boolean localDb) {
		this.localDb = localDb;
	}

	public String getYaml() {
		return yaml;
	}

	public void setYaml(String yaml) {
		this.yaml = yaml;
	}
}
