// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): one row of the client change log (table client_audit, filled by database triggers): who, when, operation and the old/new value of every audited column
package ru.selnedor.cashadmin.domain;

import java.util.Date;
import javax.persistence.*;

@Entity
@Table(name = "client_audit")
public class ClientAudit extends AbstractEntity {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	@Column(name = "username")
	private String userName;

	@Column(name = "application")
	private String application;

	@Column(name = "operation")
	private String operation;

	@Column(name = "auditdate")
	@Temporal(TemporalType.TIMESTAMP)
	private Date date;

	@Column(name = "idclient_old")
	private String idclientOLD;

	@Column(name = "idclient_new")
	private String idclientNEW;

	@Column(name = "lastname_old")
	private String lastnameOLD;

	@Column(name = "lastname_new")
	private String lastnameNEW;

	@Column(name = "name_old")
	private String nameOLD;

	@Column(name = "name_new")
	private String nameNEW;

	@Column(name = "patronymic_old")
	private String patronymicOLD;

	@Column(name = "patronymic_new")
	private String patronymicNEW;

	@Column(name = "text_old")
	private String textOLD;

	@Column(name = "text_new")
	private String textNEW;

	@Column(name = "sex_old")
	private Boolean sexOLD;

	@Column(name = "sex_new")
	private Boolean sexNEW;

	@Column(name = "birthday_old")
	@Temporal(TemporalType.DATE)
	private Date birthdayOLD;

	@Column(name = "birthday_new")
	@Temporal(TemporalType.DATE)
	private Date birthdayNEW;

	@Column(name = "specialdate1_old")
	@Temporal(TemporalType.DATE)
	private Date specialdate1OLD;

	@Column(name = "specialdate1_new")
	@Temporal(TemporalType.DATE)
	private Date specialdate1NEW;

	@Column(name = "specialdate2_old")
	@Temporal(TemporalType.DATE)
	private Date specialdate2OLD;

	@Column(name = "specialdate2_new")
	@Temporal(TemporalType.DATE)
	private Date specialdate2NEW;

	@Column(name = "specialdate3_old")
	@Temporal(TemporalType.DATE)
	private Date specialdate3OLD;

	@Column(name = "specialdate3_new")
	@Temporal(TemporalType.DATE)
	private Date specialdate3NEW;

	@Column(name = "specialdate1name_old")
	private String specialdate1nameOLD;

	@Column(name = "specialdate1name_new")
	private String specialdate1nameNEW;

	@Column(name = "specialdate2name_old")
	private String specialdate2nameOLD;

	@Column(name = "specialdate2name_new")
	private String specialdate2nameNEW;

	@Column(name = "specialdate3name_old")
	private String specialdate3nameOLD;

	@Column(name = "specialdate3name_new")
	private String specialdate3nameNEW;

	@Column(name = "zipcode_old")
	private String zipcodeOLD;

	@Column(name = "zipcode_new")
	private String zipcodeNEW;

	@Column(name = "address_old")
	private String addressOLD;

	@Column(name = "address_new")
	private String addressNEW;

	@Column(name = "email_old")
	private String emailOLD;

	@Column(name = "email_new")
	private String emailNEW;

	@Column(name = "webpage_old")
	private String webpageOLD;

	@Column(name = "webpage_new")
	private String webpageNEW;

	@Column(name = "phonenumber_old")
	private String phonenumberOLD;

	@Column(name = "phonenumber_new")
	private String phonenumberNEW;

	@Column(name = "inn_old")
	private String innOLD;

	@Column(name = "inn_new")
	private String innNEW;

	@Column(name = "document_old")
	private String documentOLD;

	@Column(name = "document_new")
	private String documentNEW;

	@Column(name = "okpo_old")
	private String okpoOLD;

	@Column(name = "okpo_new")
	private String okpoNEW;

	@Column(name = "okpd_old")
	private String okpdOLD;

	@Column(name = "okpd_new")
	private String okpdNEW;

	@Column(name = "occupation_old")
	private String occupationOLD;

	@Column(name = "occupation_new")
	private String occupationNEW;

	@Column(name = "childrencount_old")
	private Integer childrencountOLD;

	@Column(name = "childrencount_new")
	private Integer childrencountNEW;

	@Column(name = "extendedoptions_old")
	private String extendedoptionsOLD;

	@Column(name = "extendedoptions_new")
	private String extendedoptionsNEW;

	@Column(name = "codeword_old")
	private String codewordOLD;

	@Column(name = "codeword_new")
	private String codewordNEW;

	@Column(name = "userid_old")
	private String useridOLD;

	@Column(name = "userid_new")
	private String useridNEW;

	@Column(name = "organizationcode_old")
	private String organizationcodeOLD;

	@Column(name = "organizationcode_new")
	private String organizationcodeNEW;

	@Column(name = "options_old")
	private Integer optionsOLD;

	@Column(name = "options_new")
	private Integer optionsNEW;

	@Column(name = "communications_old")
	private Integer communicationsOLD;

	@Column(name = "communications_new")
	private Integer communicationsNEW;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getIdclientOLD() {
		return idclientOLD;
	}

	public void setIdclientOLD(String idclientOLD) {
		this.idclientOLD = idclientOLD;
	}

	public String getIdclientNEW() {
		return idclientNEW;
	}

	public void setIdclientNEW(String idclientNEW) {
		this.idclientNEW = idclientNEW;
	}

	public String getLastnameOLD() {
		return lastnameOLD;
	}

	public void setLastnameOLD(String lastnameOLD) {
		this.lastnameOLD = lastnameOLD;
	}

	public String getLastnameNEW() {
		return lastnameNEW;
	}

	public void setLastnameNEW(String lastnameNEW) {
		this.lastnameNEW = lastnameNEW;
	}

	public String getNameOLD() {
		return nameOLD;
	}

	public void setNameOLD(String nameOLD) {
		this.nameOLD = nameOLD;
	}

	public String getNameNEW() {
		return nameNEW;
	}

	public void setNameNEW(String nameNEW) {
		this.nameNEW = nameNEW;
	}

	public String getPatronymicOLD() {
		return patronymicOLD;
	}

	public void setPatronymicOLD(String patronymicOLD) {
		this.patronymicOLD = patronymicOLD;
	}

	public String getPatronymicNEW() {
		return patronymicNEW;
	}

	public void setPatronymicNEW(String patronymicNEW) {
		this.patronymicNEW = patronymicNEW;
	}

	public String getTextOLD() {
		return textOLD;
	}

	public void setTextOLD(String textOLD) {
		this.textOLD = textOLD;
	}

	public String getTextNEW() {
		return textNEW;
	}

	public void setTextNEW(String textNEW) {
		this.textNEW = textNEW;
	}

	public Boolean getSexOLD() {
		return sexOLD;
	}

	public void setSexOLD(Boolean sexOLD) {
		this.sexOLD = sexOLD;
	}

	public Boolean getSexNEW() {
		return sexNEW;
	}

	public void setSexNEW(Boolean sexNEW) {
		this.sexNEW = sexNEW;
	}

	public Date getBirthdayOLD() {
		return birthdayOLD;
	}

	public void setBirthdayOLD(Date birthdayOLD) {
		this.birthdayOLD = birthdayOLD;
	}

	public Date getBirthdayNEW() {
		return birthdayNEW;
	}

	public void setBirthdayNEW(Date birthdayNEW) {
		this.birthdayNEW = birthdayNEW;
	}

	public Date getSpecialdate1OLD() {
		return specialdate1OLD;
	}

	public void setSpecialdate1OLD(Date specialdate1OLD) {
		this.specialdate1OLD = specialdate1OLD;
	}

	public Date getSpecialdate1NEW() {
		return specialdate1NEW;
	}

	public void setSpecialdate1NEW(Date specialdate1NEW) {
		this.specialdate1NEW = specialdate1NEW;
	}

	public Date getSpecialdate2OLD() {
		return specialdate2OLD;
	}

	public void setSpecialdate2OLD(Date specialdate2OLD) {
		this.specialdate2OLD = specialdate2OLD;
	}

	public Date getSpecialdate2NEW() {
		return specialdate2NEW;
	}

	public void setSpecialdate2NEW(Date specialdate2NEW) {
		this.specialdate2NEW = specialdate2NEW;
	}

	public Date getSpecialdate3OLD() {
		return specialdate3OLD;
	}

	public void setSpecialdate3OLD(Date specialdate3OLD) {
		this.specialdate3OLD = specialdate3OLD;
	}

	public Date getSpecialdate3NEW() {
		return specialdate3NEW;
	}

	public void setSpecialdate3NEW(Date specialdate3NEW) {
		this.specialdate3NEW = specialdate3NEW;
	}

	public String getSpecialdate1nameOLD() {
		return specialdate1nameOLD;
	}

	public void setSpecialdate1nameOLD(String specialdate1nameOLD) {
		this.specialdate1nameOLD = specialdate1nameOLD;
	}

	public String getSpecialdate1nameNEW() {
		return specialdate1nameNEW;
	}

	public void setSpecialdate1nameNEW(String specialdate1nameNEW) {
		this.specialdate1nameNEW = specialdate1nameNEW;
	}

	public String getSpecialdate2nameOLD() {
		return specialdate2nameOLD;
	}

	public void setSpecialdate2nameOLD(String specialdate2nameOLD) {
		this.specialdate2nameOLD = specialdate2nameOLD;
	}

	public String getSpecialdate2nameNEW() {
		return specialdate2nameNEW;
	}

	public void setSpecialdate2nameNEW(String specialdate2nameNEW) {
		this.specialdate2nameNEW = specialdate2nameNEW;
	}

	public String getSpecialdate3nameOLD() {
		return specialdate3nameOLD;
	}

	public void setSpecialdate3nameOLD(String specialdate3nameOLD) {
		this.specialdate3nameOLD = specialdate3nameOLD;
	}

	public String getSpecialdate3nameNEW() {
		return specialdate3nameNEW;
	}

	public void setSpecialdate3nameNEW(String specialdate3nameNEW) {
		this.specialdate3nameNEW = specialdate3nameNEW;
	}

	public String getZipcodeOLD() {
		return zipcodeOLD;
	}

	public void setZipcodeOLD(String zipcodeOLD) {
		this.zipcodeOLD = zipcodeOLD;
	}

	public String getZipcodeNEW() {
		return zipcodeNEW;
	}

	public void setZipcodeNEW(String zipcodeNEW) {
		this.zipcodeNEW = zipcodeNEW;
	}

	public String getAddressOLD() {
		return addressOLD;
	}

	public void setAddressOLD(String addressOLD) {
		this.addressOLD = addressOLD;
	}

	public String getAddressNEW() {
		return addressNEW;
	}

	public void setAddressNEW(String addressNEW) {
		this.addressNEW = addressNEW;
	}

	public String getEmailOLD() {
		return emailOLD;
	}

	public void setEmailOLD(String emailOLD) {
		this.emailOLD = emailOLD;
	}

	public String getEmailNEW() {
		return emailNEW;
	}

	public void setEmailNEW(String emailNEW) {
		this.emailNEW = emailNEW;
	}

	public String getWebpageOLD() {
		return webpageOLD;
	}

	public void setWebpageOLD(String webpageOLD) {
		this.webpageOLD = webpageOLD;
	}

	public String getWebpageNEW() {
		return webpageNEW;
	}

	public void setWebpageNEW(String webpageNEW) {
		this.webpageNEW = webpageNEW;
	}

	public String getPhonenumberOLD() {
		return phonenumberOLD;
	}

	public void setPhonenumberOLD(String phonenumberOLD) {
		this.phonenumberOLD = phonenumberOLD;
	}

	public String getPhonenumberNEW() {
		return phonenumberNEW;
	}

	public void setPhonenumberNEW(String phonenumberNEW) {
		this.phonenumberNEW = phonenumberNEW;
	}

	public String getInnOLD() {
		return innOLD;
	}

	public void setInnOLD(String innOLD) {
		this.innOLD = innOLD;
	}

	public String getInnNEW() {
		return innNEW;
	}

	public void setInnNEW(String innNEW) {
		this.innNEW = innNEW;
	}

	public String getDocumentOLD() {
		return documentOLD;
	}

	public void setDocumentOLD(String documentOLD) {
		this.documentOLD = documentOLD;
	}

	public String getDocumentNEW() {
		return documentNEW;
	}

	public void setDocumentNEW(String documentNEW) {
		this.documentNEW = documentNEW;
	}

	public String getOkpoOLD() {
		return okpoOLD;
	}

	public void setOkpoOLD(String okpoOLD) {
		this.okpoOLD = okpoOLD;
	}

	public String getOkpoNEW() {
		return okpoNEW;
	}

	public void setOkpoNEW(String okpoNEW) {
		this.okpoNEW = okpoNEW;
	}

	public String getOkpdOLD() {
		return okpdOLD;
	}

	public void setOkpdOLD(String okpdOLD) {
		this.okpdOLD = okpdOLD;
	}

	public String getOkpdNEW() {
		return okpdNEW;
	}

	public void setOkpdNEW(String okpdNEW) {
		this.okpdNEW = okpdNEW;
	}

	public String getOccupationOLD() {
		return occupationOLD;
	}

	public void setOccupationOLD(String occupationOLD) {
		this.occupationOLD = occupationOLD;
	}

	public String getOccupationNEW() {
		return occupationNEW;
	}

	public void setOccupationNEW(String occupationNEW) {
		this.occupationNEW = occupationNEW;
	}

	public Integer getChildrencountOLD() {
		return childrencountOLD;
	}

	public void setChildrencountOLD(Integer childrencountOLD) {
		this.childrencountOLD = childrencountOLD;
	}

	public Integer getChildrencountNEW() {
		return childrencountNEW;
	}

	public void setChildrencountNEW(Integer childrencountNEW) {
		this.childrencountNEW = childrencountNEW;
	}

	public String getExtendedoptionsOLD() {
		return extendedoptionsOLD;
	}

	public void setExtendedoptionsOLD(String extendedoptionsOLD) {
		this.extendedoptionsOLD = extendedoptionsOLD;
	}

	public String getExtendedoptionsNEW() {
		return extendedoptionsNEW;
	}

	public void setExtendedoptionsNEW(String extendedoptionsNEW) {
		this.extendedoptionsNEW = extendedoptionsNEW;
	}

	public String getCodewordOLD() {
		return codewordOLD;
	}

	public void setCodewordOLD(String codewordOLD) {
		this.codewordOLD = codewordOLD;
	}

	public String getCodewordNEW() {
		return codewordNEW;
	}

	public void setCodewordNEW(String codewordNEW) {
		this.codewordNEW = codewordNEW;
	}

	public String getUseridOLD() {
		return useridOLD;
	}

	public void setUseridOLD(String useridOLD) {
		this.useridOLD = useridOLD;
	}

	public String getUseridNEW() {
		return useridNEW;
	}

	public void setUseridNEW(String useridNEW) {
		this.useridNEW = useridNEW;
	}

	public String getOrganizationcodeOLD() {
		return organizationcodeOLD;
	}

	public void setOrganizationcodeOLD(String organizationcodeOLD) {
		this.organizationcodeOLD = organizationcodeOLD;
	}

	public String getOrganizationcodeNEW() {
		return organizationcodeNEW;
	}

	public void setOrganizationcodeNEW(String organizationcodeNEW) {
		this.organizationcodeNEW = organizationcodeNEW;
	}

	public Integer getOptionsOLD() {
		return optionsOLD;
	}

	public void setOptionsOLD(Integer optionsOLD) {
		this.optionsOLD = optionsOLD;
	}

	public Integer getOptionsNEW() {
		return optionsNEW;
	}

	public void setOptionsNEW(Integer optionsNEW) {
		this.optionsNEW = optionsNEW;
	}

	public Integer getCommunicationsOLD() {
		return communicationsOLD;
	}

	public void setCommunicationsOLD(Integer communicationsOLD) {
		this.communicationsOLD = communicationsOLD;
	}

	public Integer getCommunicationsNEW() {
		return communicationsNEW;
	}

	public void setCommunicationsNEW(Integer communicationsNEW) {
		this.communicationsNEW = communicationsNEW;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || id == null || !(obj instanceof ClientAudit)) {
			return false;
		}
		return id.equals(((ClientAudit) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + id + "]";
	}
}
