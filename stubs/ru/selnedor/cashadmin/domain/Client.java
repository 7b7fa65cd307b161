// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): a client (buyer); the mapped entity is the versioned subclass ClientServerV144 (table client)
package ru.selnedor.cashadmin.domain;

import java.util.Date;
import java.util.Set;
import javax.persistence.*;

@MappedSuperclass
public class Client extends AbstractEntity {

	@Id
	@Column(name = "idclient")
	private String idClient;

	@Column(name = "lastname")
	private String lastname;

	@Column(name = "name")
	private String name;

	@Column(name = "patronymic")
	private String patronymic;

	@Column(name = "text")
	private String text;

	@Column(name = "sex")
	private Boolean sex;

	@Column(name = "birthday")
	@Temporal(TemporalType.DATE)
	private Date birthday;

	@Column(name = "zipcode")
	private String zipCode;

	@Column(name = "address")
	private String address;

	@Column(name = "email")
	private String email;

	@Column(name = "webpage")
	private String webPage;

	@Column(name = "phonenumber")
	private String phoneNumber;

	@Column(name = "inn")
	private String inn;

	@Column(name = "document")
	private String document;

	@Column(name = "okpo")
	private String okpo;

	@Column(name = "okpd")
	private String okpd;

	@Column(name = "occupation")
	private String occupation;

	@Column(name = "childrencount")
	private Integer childrenCount;

	@Column(name = "extendedoptions")
	private String extendedOptions;

	@Column(name = "codeword")
	private String codeword;

	@Column(name = "userid")
	private String userId;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "organizationcode")
	private Organization organization;

	@Column(name = "options")
	private Integer options;

	@Column(name = "communications")
	private Integer communications;

	@Column(name = "specialdate1")
	@Temporal(TemporalType.DATE)
	private Date specialDate1;

	@Column(name = "specialdate2")
	@Temporal(TemporalType.DATE)
	private Date specialDate2;

	@Column(name = "specialdate3")
	@Temporal(TemporalType.DATE)
	private Date specialDate3;

	@Column(name = "specialdate1name")
	private String specialdate1Name;

	@Column(name = "specialdate2name")
	private String specialdate2Name;

	@Column(name = "specialdate3name")
	private String specialdate3Name;

	@Column(name = "createdate")
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdate;

	@OneToMany(mappedBy = "client", fetch = FetchType.LAZY, targetEntity = Card.class)
	private Set<Card> cards;

	public String getIdClient() {
		return idClient;
	}

	public void setIdClient(String idClient) {
		String old = this.idClient;
		this.idClient = idClient;
		firePropertyChange("idClient", old, idClient);
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		String old = this.lastname;
		this.lastname = lastname;
		firePropertyChange("lastname", old, lastname);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String old = this.name;
		this.name = name;
		firePropertyChange("name", old, name);
	}

	public String getPatronymic() {
		return patronymic;
	}

	public void setPatronymic(String patronymic) {
		String old = this.patronymic;
		this.patronymic = patronymic;
		firePropertyChange("patronymic", old, patronymic);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		String old = this.text;
		this.text = text;
		firePropertyChange("text", old, text);
	}

	public Boolean getSex() {
		return sex;
	}

	public void setSex(Boolean sex) {
		Boolean old = this.sex;
		this.sex = sex;
		firePropertyChange("sex", old, sex);
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		Date old = this.birthday;
		this.birthday = birthday;
		firePropertyChange("birthday", old, birthday);
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		String old = this.zipCode;
		this.zipCode = zipCode;
		firePropertyChange("zipCode", old, zipCode);
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		String old = this.address;
		this.address = address;
		firePropertyChange("address", old, address);
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		String old = this.email;
		this.email = email;
		firePropertyChange("email", old, email);
	}

	public String getWebPage() {
		return webPage;
	}

	public void setWebPage(String webPage) {
		String old = this.webPage;
		this.webPage = webPage;
		firePropertyChange("webPage", old, webPage);
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		String old = this.phoneNumber;
		this.phoneNumber = phoneNumber;
		firePropertyChange("phoneNumber", old, phoneNumber);
	}

	public String getInn() {
		return inn;
	}

	public void setInn(String inn) {
		String old = this.inn;
		this.inn = inn;
		firePropertyChange("inn", old, inn);
	}

	public String getDocument() {
		return document;
	}

	public void setDocument(String document) {
		String old = this.document;
		this.document = document;
		firePropertyChange("document", old, document);
	}

	public String getOkpo() {
		return okpo;
	}

	public void setOkpo(String okpo) {
		String old = this.okpo;
		this.okpo = okpo;
		firePropertyChange("okpo", old, okpo);
	}

	public String getOkpd() {
		return okpd;
	}

	public void setOkpd(String okpd) {
		String old = this.okpd;
		this.okpd = okpd;
		firePropertyChange("okpd", old, okpd);
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		String old = this.occupation;
		this.occupation = occupation;
		firePropertyChange("occupation", old, occupation);
	}

	public Integer getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(Integer childrenCount) {
		Integer old = this.childrenCount;
		this.childrenCount = childrenCount;
		firePropertyChange("childrenCount", old, childrenCount);
	}

	public String getExtendedOptions() {
		return extendedOptions;
	}

	public void setExtendedOptions(String extendedOptions) {
		String old = this.extendedOptions;
		this.extendedOptions = extendedOptions;
		firePropertyChange("extendedOptions", old, extendedOptions);
	}

	public String getCodeword() {
		return codeword;
	}

	public void setCodeword(String codeword) {
		String old = this.codeword;
		this.codeword = codeword;
		firePropertyChange("codeword", old, codeword);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		String old = this.userId;
		this.userId = userId;
		firePropertyChange("userId", old, userId);
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		Organization old = this.organization;
		this.organization = organization;
		firePropertyChange("organization", old, organization);
	}

	public Integer getOptions() {
		return options;
	}

	public void setOptions(Integer options) {
		Integer old = this.options;
		this.options = options;
		firePropertyChange("options", old, options);
	}

	public Integer getCommunications() {
		return communications;
	}

	public void setCommunications(Integer communications) {
		Integer old = this.communications;
		this.communications = communications;
		firePropertyChange("communications", old, communications);
	}

	public Date getSpecialDate1() {
		return specialDate1;
	}

	public void setSpecialDate1(Date specialDate1) {
		Date old = this.specialDate1;
		this.specialDate1 = specialDate1;
		firePropertyChange("specialDate1", old, specialDate1);
	}

	public Date getSpecialDate2() {
		return specialDate2;
	}

	public void setSpecialDate2(Date specialDate2) {
		Date old = this.specialDate2;
		this.specialDate2 = specialDate2;
		firePropertyChange("specialDate2", old, specialDate2);
	}

	public Date getSpecialDate3() {
		return specialDate3;
	}

	public void setSpecialDate3(Date specialDate3) {
		Date old = this.specialDate3;
		this.specialDate3 = specialDate3;
		firePropertyChange("specialDate3", old, specialDate3);
	}

	public String getSpecialdate1Name() {
		return specialdate1Name;
	}

	public void setSpecialdate1Name(String specialdate1Name) {
		String old = this.specialdate1Name;
		this.specialdate1Name = specialdate1Name;
		firePropertyChange("specialdate1Name", old, specialdate1Name);
	}

	public String getSpecialdate2Name() {
		return specialdate2Name;
	}

	public void setSpecialdate2Name(String specialdate2Name) {
		String old = this.specialdate2Name;
		this.specialdate2Name = specialdate2Name;
		firePropertyChange("specialdate2Name", old, specialdate2Name);
	}

	public String getSpecialdate3Name() {
		return specialdate3Name;
	}

	public void setSpecialdate3Name(String specialdate3Name) {
		String old = this.specialdate3Name;
		this.specialdate3Name = specialdate3Name;
		firePropertyChange("specialdate3Name", old, specialdate3Name);
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		Date old = this.createdate;
		this.createdate = createdate;
		firePropertyChange("createdate", old, createdate);
	}

	public Set<Card> getCards() {
		return cards;
	}

	public void setCards(Set<Card> cards) {
		Set<Card> old = this.cards;
		this.cards = cards;
		firePropertyChange("cards", old, cards);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || idClient == null || !(obj instanceof Client)) {
			return false;
		}
		return idClient.equals(((Client) obj).idClient);
	}

	@Override
	public int hashCode() {
		return idClient == null ? System.identityHashCode(this) : idClient.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + idClient + "]";
	}
}
