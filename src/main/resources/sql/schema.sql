-- Schema of the shop database used by the program (MariaDB). Load with: mariadb discountmanager < schema.sql
-- Every statement may run again on an existing database. Hibernate only reads this schema, it never changes it.

-- Version of the cash database dictionaries (above 10: shop tags are in use).
CREATE TABLE IF NOT EXISTS dictionary_version (
	version INT NOT NULL,
	PRIMARY KEY (version)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
INSERT IGNORE INTO dictionary_version (version) VALUES (63);

-- Cards, card groups, clients and what hangs on them.
CREATE TABLE IF NOT EXISTS cardgroup (
	idcardgroup BIGINT NOT NULL AUTO_INCREMENT,
	name VARCHAR(100),
	inputmask INT,
	PRIMARY KEY (idcardgroup)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS organization (
	organizationcode VARCHAR(40) NOT NULL,
	name VARCHAR(255),
	PRIMARY KEY (organizationcode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS client (
	idclient VARCHAR(40) NOT NULL,
	lastname VARCHAR(100),
	name VARCHAR(100),
	patronymic VARCHAR(100),
	text VARCHAR(1000),
	sex TINYINT(1),
	birthday DATE,
	zipcode VARCHAR(20),
	address VARCHAR(255),
	email VARCHAR(100),
	webpage VARCHAR(255),
	phonenumber VARCHAR(40),
	inn VARCHAR(20),
	document VARCHAR(255),
	okpo VARCHAR(20),
	okpd VARCHAR(20),
	occupation VARCHAR(255),
	childrencount INT,
	extendedoptions VARCHAR(4000),
	codeword VARCHAR(100),
	userid VARCHAR(100),
	organizationcode VARCHAR(40),
	options INT,
	communications INT,
	specialdate1 DATE,
	specialdate2 DATE,
	specialdate3 DATE,
	specialdate1name VARCHAR(100),
	specialdate2name VARCHAR(100),
	specialdate3name VARCHAR(100),
	createdate DATETIME,
	PRIMARY KEY (idclient),
	CONSTRAINT fk_client_organization FOREIGN KEY (organizationcode) REFERENCES organization (organizationcode) ON DELETE SET NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS client_additional_info (
	idclient VARCHAR(40) NOT NULL,
	information VARCHAR(4000),
	PRIMARY KEY (idclient),
	CONSTRAINT fk_client_additional_info_client FOREIGN KEY (idclient) REFERENCES client (idclient) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS card (
	idcard VARCHAR(40) NOT NULL,
	number VARCHAR(64) NOT NULL,
	idcardgroup BIGINT,
	idclient VARCHAR(40),
	validitydatebeg DATETIME,
	validitydateend DATETIME,
	cardsum DECIMAL(15,2),
	discountpercent DECIMAL(7,2),
	blocked TINYINT(1),
	multiplicator DECIMAL(10,2),
	multiplicatorbeg DATETIME,
	multiplicatorend DATETIME,
	multiplicatorcurrent DECIMAL(10,2),
	purchases INT,
	pincode VARCHAR(32),
	shopcode VARCHAR(32),
	options INT,
	cardstatus INT,
	lastknownbonusbalance DECIMAL(15,2),
	lastknownbonusbalancedate DATETIME,
	updatetime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
	PRIMARY KEY (idcard),
	UNIQUE KEY uk_card_number (number),
	CONSTRAINT fk_card_cardgroup FOREIGN KEY (idcardgroup) REFERENCES cardgroup (idcardgroup) ON DELETE SET NULL,
	CONSTRAINT fk_card_client FOREIGN KEY (idclient) REFERENCES client (idclient) ON DELETE SET NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS additionalcard (
	additionalnumber VARCHAR(64) NOT NULL,
	cardnumber VARCHAR(64),
	idcardgroup BIGINT,
	idclient VARCHAR(40),
	isactive TINYINT(1),
	updatetime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
	PRIMARY KEY (additionalnumber),
	KEY ix_additionalcard_cardnumber (cardnumber),
	CONSTRAINT fk_additionalcard_cardgroup FOREIGN KEY (idcardgroup) REFERENCES cardgroup (idcardgroup) ON DELETE SET NULL,
	CONSTRAINT fk_additionalcard_client FOREIGN KEY (idclient) REFERENCES client (idclient) ON DELETE SET NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS certificate (
	code VARCHAR(64) NOT NULL,
	name VARCHAR(255),
	rangefrom VARCHAR(64),
	rangeto VARCHAR(64),
	sum DECIMAL(15,2),
	tmccode VARCHAR(64),
	inputmask INT,
	fullyspend TINYINT(1),
	skiplastsymbol TINYINT(1),
	maxsum DECIMAL(15,2),
	minsum DECIMAL(15,2),
	multiplesum DECIMAL(15,2),
	deptcode INT,
	vatcode INT,
	paymentobject INT,
	regexpattern VARCHAR(255),
	cardstatus INT,
	PRIMARY KEY (code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS transaction_reason (
	reasonkey VARCHAR(64) NOT NULL,
	name VARCHAR(255),
	PRIMARY KEY (reasonkey)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Goods, goods groups, catalogs, currencies (read by the discount condition editors).
CREATE TABLE IF NOT EXISTS invent_group (
	groupcode VARCHAR(64) NOT NULL,
	name VARCHAR(255),
	PRIMARY KEY (groupcode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS invent (
	code VARCHAR(64) NOT NULL,
	name VARCHAR(255),
	groupcode VARCHAR(64),
	PRIMARY KEY (code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS invent_info (
	barcode VARCHAR(64) NOT NULL,
	code VARCHAR(64),
	name VARCHAR(255),
	PRIMARY KEY (barcode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS catalog (
	catalogid VARCHAR(64) NOT NULL,
	catalogname VARCHAR(255),
	PRIMARY KEY (catalogid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS invent_catalog (
	catalogid VARCHAR(64) NOT NULL,
	tmccode VARCHAR(64) NOT NULL,
	PRIMARY KEY (catalogid, tmccode),
	CONSTRAINT fk_invent_catalog_catalog FOREIGN KEY (catalogid) REFERENCES catalog (catalogid) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS valut (
	code INT NOT NULL,
	name VARCHAR(100),
	PRIMARY KEY (code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Shop tags and their types (groups).
CREATE TABLE IF NOT EXISTS shop_group_label (
	id VARCHAR(64) NOT NULL,
	name VARCHAR(255),
	PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS shop_label (
	id VARCHAR(64) NOT NULL,
	name VARCHAR(255),
	tagtype VARCHAR(64),
	PRIMARY KEY (id),
	CONSTRAINT fk_shop_label_type FOREIGN KEY (tagtype) REFERENCES shop_group_label (id) ON DELETE SET NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Shops and cash registers known to the support server (session ids of bonus operations name them).
CREATE TABLE IF NOT EXISTS shop_info (
	id VARCHAR(64) NOT NULL,
	shopcode VARCHAR(64),
	name VARCHAR(255),
	PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS cash_info (
	id VARCHAR(64) NOT NULL,
	cashcode VARCHAR(64),
	parentshop VARCHAR(64),
	PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Discount and bonus systems (YAML text per system type, local shop or "All") and their history (Envers).
CREATE TABLE IF NOT EXISTS revinfo (
	id INT NOT NULL AUTO_INCREMENT,
	timestamp BIGINT NOT NULL,
	username VARCHAR(100),
	PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS discount_system (
	id VARCHAR(64) NOT NULL,
	system_type VARCHAR(40),
	local_db TINYINT(1) NOT NULL DEFAULT 1,
	yaml LONGTEXT,
	PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS discount_system_aud (
	id VARCHAR(64) NOT NULL,
	rev INT NOT NULL,
	revtype TINYINT,
	system_type VARCHAR(40),
	local_db TINYINT(1),
	yaml LONGTEXT,
	PRIMARY KEY (id, rev),
	CONSTRAINT fk_discount_system_aud_rev FOREIGN KEY (rev) REFERENCES revinfo (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- The bonus (accounting) server: card accounts, asset groups, assets (amounts in hundredths) and their transaction steps.
CREATE TABLE IF NOT EXISTS bonus_card (
	number VARCHAR(64) NOT NULL,
	status VARCHAR(20) NOT NULL,
	PRIMARY KEY (number)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS asset_group (
	group_id VARCHAR(64) NOT NULL,
	begin_date DATETIME,
	end_date DATETIME,
	weight INT,
	PRIMARY KEY (group_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS asset (
	id BIGINT NOT NULL AUTO_INCREMENT,
	session_id VARCHAR(64) NOT NULL,
	card_number VARCHAR(64) NOT NULL,
	amount BIGINT NOT NULL,
	asset_date DATETIME NOT NULL,
	status VARCHAR(10) NOT NULL,
	group_id VARCHAR(64),
	terminal_id VARCHAR(100),
	PRIMARY KEY (id),
	KEY ix_asset_card (card_number),
	KEY ix_asset_session (session_id),
	CONSTRAINT fk_asset_group FOREIGN KEY (group_id) REFERENCES asset_group (group_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS asset_transaction_status (
	id BIGINT NOT NULL AUTO_INCREMENT,
	asset_id BIGINT NOT NULL,
	idx INT NOT NULL,
	transaction_status VARCHAR(20) NOT NULL,
	transaction_source VARCHAR(100),
	transaction_reason VARCHAR(255),
	status_date DATETIME NOT NULL,
	terminal_id VARCHAR(100),
	PRIMARY KEY (id),
	CONSTRAINT fk_asset_transaction_status_asset FOREIGN KEY (asset_id) REFERENCES asset (id) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Card and client change logs, filled by the triggers below: who (@audit_user, set by the program on
-- each connection, else the database user), when, the operation and the old/new value of every column.
CREATE TABLE IF NOT EXISTS card_audit (
	id BIGINT NOT NULL AUTO_INCREMENT,
	username VARCHAR(100),
	application VARCHAR(100),
	operation VARCHAR(10),
	auditdate DATETIME,
	idcard_old VARCHAR(40),
	idcard_new VARCHAR(40),
	idcardgroup_old BIGINT,
	idcardgroup_new BIGINT,
	idclient_old VARCHAR(40),
	idclient_new VARCHAR(40),
	number_old VARCHAR(64),
	number_new VARCHAR(64),
	validitydatebeg_old DATETIME,
	validitydatebeg_new DATETIME,
	validitydateend_old DATETIME,
	validitydateend_new DATETIME,
	cardsum_old DECIMAL(15,2),
	cardsum_new DECIMAL(15,2),
	blocked_old TINYINT(1),
	blocked_new TINYINT(1),
	multiplicator_old DECIMAL(10,2),
	multiplicator_new DECIMAL(10,2),
	multiplicatorbeg_old DATETIME,
	multiplicatorbeg_new DATETIME,
	multiplicatorend_old DATETIME,
	multiplicatorend_new DATETIME,
	multiplicatorcurrent_old DECIMAL(10,2),
	multiplicatorcurrent_new DECIMAL(10,2),
	lastknownbonusbalance_old DECIMAL(15,2),
	lastknownbonusbalance_new DECIMAL(15,2),
	lastknownbonusbalancedate_old DATETIME,
	lastknownbonusbalancedate_new DATETIME,
	pincode_old VARCHAR(32),
	pincode_new VARCHAR(32),
	cardstatus_old INT,
	cardstatus_new INT,
	shopcode_old VARCHAR(32),
	shopcode_new VARCHAR(32),
	options_old INT,
	options_new INT,
	PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS client_audit (
	id BIGINT NOT NULL AUTO_INCREMENT,
	username VARCHAR(100),
	application VARCHAR(100),
	operation VARCHAR(10),
	auditdate DATETIME,
	idclient_old VARCHAR(40),
	idclient_new VARCHAR(40),
	lastname_old VARCHAR(100),
	lastname_new VARCHAR(100),
	name_old VARCHAR(100),
	name_new VARCHAR(100),
	patronymic_old VARCHAR(100),
	patronymic_new VARCHAR(100),
	text_old VARCHAR(1000),
	text_new VARCHAR(1000),
	sex_old TINYINT(1),
	sex_new TINYINT(1),
	birthday_old DATE,
	birthday_new DATE,
	specialdate1_old DATE,
	specialdate1_new DATE,
	specialdate2_old DATE,
	specialdate2_new DATE,
	specialdate3_old DATE,
	specialdate3_new DATE,
	specialdate1name_old VARCHAR(100),
	specialdate1name_new VARCHAR(100),
	specialdate2name_old VARCHAR(100),
	specialdate2name_new VARCHAR(100),
	specialdate3name_old VARCHAR(100),
	specialdate3name_new VARCHAR(100),
	zipcode_old VARCHAR(20),
	zipcode_new VARCHAR(20),
	address_old VARCHAR(255),
	address_new VARCHAR(255),
	email_old VARCHAR(100),
	email_new VARCHAR(100),
	webpage_old VARCHAR(255),
	webpage_new VARCHAR(255),
	phonenumber_old VARCHAR(40),
	phonenumber_new VARCHAR(40),
	inn_old VARCHAR(20),
	inn_new VARCHAR(20),
	document_old VARCHAR(255),
	document_new VARCHAR(255),
	okpo_old VARCHAR(20),
	okpo_new VARCHAR(20),
	okpd_old VARCHAR(20),
	okpd_new VARCHAR(20),
	occupation_old VARCHAR(255),
	occupation_new VARCHAR(255),
	childrencount_old INT,
	childrencount_new INT,
	extendedoptions_old VARCHAR(4000),
	extendedoptions_new VARCHAR(4000),
	codeword_old VARCHAR(100),
	codeword_new VARCHAR(100),
	userid_old VARCHAR(100),
	userid_new VARCHAR(100),
	organizationcode_old VARCHAR(40),
	organizationcode_new VARCHAR(40),
	options_old INT,
	options_new INT,
	communications_old INT,
	communications_new INT,
	PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DELIMITER $$

DROP TRIGGER IF EXISTS card_audit_insert$$
CREATE TRIGGER card_audit_insert AFTER INSERT ON card FOR EACH ROW
BEGIN
	INSERT INTO card_audit (username, application, operation, auditdate, idcard_old, idcard_new, idcardgroup_old, idcardgroup_new, idclient_old, idclient_new, number_old, number_new, validitydatebeg_old, validitydatebeg_new, validitydateend_old, validitydateend_new, cardsum_old, cardsum_new, blocked_old, blocked_new, multiplicator_old, multiplicator_new, multiplicatorbeg_old, multiplicatorbeg_new, multiplicatorend_old, multiplicatorend_new, multiplicatorcurrent_old, multiplicatorcurrent_new, lastknownbonusbalance_old, lastknownbonusbalance_new, lastknownbonusbalancedate_old, lastknownbonusbalancedate_new, pincode_old, pincode_new, cardstatus_old, cardstatus_new, shopcode_old, shopcode_new, options_old, options_new)
	VALUES (COALESCE(@audit_user, SUBSTRING_INDEX(USER(), '@', 1)), COALESCE(@audit_application, 'sql'), 'INSERT', NOW(),
		NULL, NEW.idcard,
		NULL, NEW.idcardgroup,
		NULL, NEW.idclient,
		NULL, NEW.number,
		NULL, NEW.validitydatebeg,
		NULL, NEW.validitydateend,
		NULL, NEW.cardsum,
		NULL, NEW.blocked,
		NULL, NEW.multiplicator,
		NULL, NEW.multiplicatorbeg,
		NULL, NEW.multiplicatorend,
		NULL, NEW.multiplicatorcurrent,
		NULL, NEW.lastknownbonusbalance,
		NULL, NEW.lastknownbonusbalancedate,
		NULL, NEW.pincode,
		NULL, NEW.cardstatus,
		NULL, NEW.shopcode,
		NULL, NEW.options);
END$$
DROP TRIGGER IF EXISTS card_audit_update$$
CREATE TRIGGER card_audit_update AFTER UPDATE ON card FOR EACH ROW
BEGIN
	INSERT INTO card_audit (username, application, operation, auditdate, idcard_old, idcard_new, idcardgroup_old, idcardgroup_new, idclient_old, idclient_new, number_old, number_new, validitydatebeg_old, validitydatebeg_new, validitydateend_old, validitydateend_new, cardsum_old, cardsum_new, blocked_old, blocked_new, multiplicator_old, multiplicator_new, multiplicatorbeg_old, multiplicatorbeg_new, multiplicatorend_old, multiplicatorend_new, multiplicatorcurrent_old, multiplicatorcurrent_new, lastknownbonusbalance_old, lastknownbonusbalance_new, lastknownbonusbalancedate_old, lastknownbonusbalancedate_new, pincode_old, pincode_new, cardstatus_old, cardstatus_new, shopcode_old, shopcode_new, options_old, options_new)
	VALUES (COALESCE(@audit_user, SUBSTRING_INDEX(USER(), '@', 1)), COALESCE(@audit_application, 'sql'), 'UPDATE', NOW(),
		OLD.idcard, NEW.idcard,
		OLD.idcardgroup, NEW.idcardgroup,
		OLD.idclient, NEW.idclient,
		OLD.number, NEW.number,
		OLD.validitydatebeg, NEW.validitydatebeg,
		OLD.validitydateend, NEW.validitydateend,
		OLD.cardsum, NEW.cardsum,
		OLD.blocked, NEW.blocked,
		OLD.multiplicator, NEW.multiplicator,
		OLD.multiplicatorbeg, NEW.multiplicatorbeg,
		OLD.multiplicatorend, NEW.multiplicatorend,
		OLD.multiplicatorcurrent, NEW.multiplicatorcurrent,
		OLD.lastknownbonusbalance, NEW.lastknownbonusbalance,
		OLD.lastknownbonusbalancedate, NEW.lastknownbonusbalancedate,
		OLD.pincode, NEW.pincode,
		OLD.cardstatus, NEW.cardstatus,
		OLD.shopcode, NEW.shopcode,
		OLD.options, NEW.options);
END$$
DROP TRIGGER IF EXISTS card_audit_delete$$
CREATE TRIGGER card_audit_delete AFTER DELETE ON card FOR EACH ROW
BEGIN
	INSERT INTO card_audit (username, application, operation, auditdate, idcard_old, idcard_new, idcardgroup_old, idcardgroup_new, idclient_old, idclient_new, number_old, number_new, validitydatebeg_old, validitydatebeg_new, validitydateend_old, validitydateend_new, cardsum_old, cardsum_new, blocked_old, blocked_new, multiplicator_old, multiplicator_new, multiplicatorbeg_old, multiplicatorbeg_new, multiplicatorend_old, multiplicatorend_new, multiplicatorcurrent_old, multiplicatorcurrent_new, lastknownbonusbalance_old, lastknownbonusbalance_new, lastknownbonusbalancedate_old, lastknownbonusbalancedate_new, pincode_old, pincode_new, cardstatus_old, cardstatus_new, shopcode_old, shopcode_new, options_old, options_new)
	VALUES (COALESCE(@audit_user, SUBSTRING_INDEX(USER(), '@', 1)), COALESCE(@audit_application, 'sql'), 'DELETE', NOW(),
		OLD.idcard, NULL,
		OLD.idcardgroup, NULL,
		OLD.idclient, NULL,
		OLD.number, NULL,
		OLD.validitydatebeg, NULL,
		OLD.validitydateend, NULL,
		OLD.cardsum, NULL,
		OLD.blocked, NULL,
		OLD.multiplicator, NULL,
		OLD.multiplicatorbeg, NULL,
		OLD.multiplicatorend, NULL,
		OLD.multiplicatorcurrent, NULL,
		OLD.lastknownbonusbalance, NULL,
		OLD.lastknownbonusbalancedate, NULL,
		OLD.pincode, NULL,
		OLD.cardstatus, NULL,
		OLD.shopcode, NULL,
		OLD.options, NULL);
END$$

DROP TRIGGER IF EXISTS client_audit_insert$$
CREATE TRIGGER client_audit_insert AFTER INSERT ON client FOR EACH ROW
BEGIN
	INSERT INTO client_audit (username, application, operation, auditdate, idclient_old, idclient_new, lastname_old, lastname_new, name_old, name_new, patronymic_old, patronymic_new, text_old, text_new, sex_old, sex_new, birthday_old, birthday_new, specialdate1_old, specialdate1_new, specialdate2_old, specialdate2_new, specialdate3_old, specialdate3_new, specialdate1name_old, specialdate1name_new, specialdate2name_old, specialdate2name_new, specialdate3name_old, specialdate3name_new, zipcode_old, zipcode_new, address_old, address_new, email_old, email_new, webpage_old, webpage_new, phonenumber_old, phonenumber_new, inn_old, inn_new, document_old, document_new, okpo_old, okpo_new, okpd_old, okpd_new, occupation_old, occupation_new, childrencount_old, childrencount_new, extendedoptions_old, extendedoptions_new, codeword_old, codeword_new, userid_old, userid_new, organizationcode_old, organizationcode_new, options_old, options_new, communications_old, communications_new)
	VALUES (COALESCE(@audit_user, SUBSTRING_INDEX(USER(), '@', 1)), COALESCE(@audit_application, 'sql'), 'INSERT', NOW(),
		NULL, NEW.idclient,
		NULL, NEW.lastname,
		NULL, NEW.name,
		NULL, NEW.patronymic,
		NULL, NEW.text,
		NULL, NEW.sex,
		NULL, NEW.birthday,
		NULL, NEW.specialdate1,
		NULL, NEW.specialdate2,
		NULL, NEW.specialdate3,
		NULL, NEW.specialdate1name,
		NULL, NEW.specialdate2name,
		NULL, NEW.specialdate3name,
		NULL, NEW.zipcode,
		NULL, NEW.address,
		NULL, NEW.email,
		NULL, NEW.webpage,
		NULL, NEW.phonenumber,
		NULL, NEW.inn,
		NULL, NEW.document,
		NULL, NEW.okpo,
		NULL, NEW.okpd,
		NULL, NEW.occupation,
		NULL, NEW.childrencount,
		NULL, NEW.extendedoptions,
		NULL, NEW.codeword,
		NULL, NEW.userid,
		NULL, NEW.organizationcode,
		NULL, NEW.options,
		NULL, NEW.communications);
END$$
DROP TRIGGER IF EXISTS client_audit_update$$
CREATE TRIGGER client_audit_update AFTER UPDATE ON client FOR EACH ROW
BEGIN
	INSERT INTO client_audit (username, application, operation, auditdate, idclient_old, idclient_new, lastname_old, lastname_new, name_old, name_new, patronymic_old, patronymic_new, text_old, text_new, sex_old, sex_new, birthday_old, birthday_new, specialdate1_old, specialdate1_new, specialdate2_old, specialdate2_new, specialdate3_old, specialdate3_new, specialdate1name_old, specialdate1name_new, specialdate2name_old, specialdate2name_new, specialdate3name_old, specialdate3name_new, zipcode_old, zipcode_new, address_old, address_new, email_old, email_new, webpage_old, webpage_new, phonenumber_old, phonenumber_new, inn_old, inn_new, document_old, document_new, okpo_old, okpo_new, okpd_old, okpd_new, occupation_old, occupation_new, childrencount_old, childrencount_new, extendedoptions_old, extendedoptions_new, codeword_old, codeword_new, userid_old, userid_new, organizationcode_old, organizationcode_new, options_old, options_new, communications_old, communications_new)
	VALUES (COALESCE(@audit_user, SUBSTRING_INDEX(USER(), '@', 1)), COALESCE(@audit_application, 'sql'), 'UPDATE', NOW(),
		OLD.idclient, NEW.idclient,
		OLD.lastname, NEW.lastname,
		OLD.name, NEW.name,
		OLD.patronymic, NEW.patronymic,
		OLD.text, NEW.text,
		OLD.sex, NEW.sex,
		OLD.birthday, NEW.birthday,
		OLD.specialdate1, NEW.specialdate1,
		OLD.specialdate2, NEW.specialdate2,
		OLD.specialdate3, NEW.specialdate3,
		OLD.specialdate1name, NEW.specialdate1name,
		OLD.specialdate2name, NEW.specialdate2name,
		OLD.specialdate3name, NEW.specialdate3name,
		OLD.zipcode, NEW.zipcode,
		OLD.address, NEW.address,
		OLD.email, NEW.email,
		OLD.webpage, NEW.webpage,
		OLD.phonenumber, NEW.phonenumber,
		OLD.inn, NEW.inn,
		OLD.document, NEW.document,
		OLD.okpo, NEW.okpo,
		OLD.okpd, NEW.okpd,
		OLD.occupation, NEW.occupation,
		OLD.childrencount, NEW.childrencount,
		OLD.extendedoptions, NEW.extendedoptions,
		OLD.codeword, NEW.codeword,
		OLD.userid, NEW.userid,
		OLD.organizationcode, NEW.organizationcode,
		OLD.options, NEW.options,
		OLD.communications, NEW.communications);
END$$
DROP TRIGGER IF EXISTS client_audit_delete$$
CREATE TRIGGER client_audit_delete AFTER DELETE ON client FOR EACH ROW
BEGIN
	INSERT INTO client_audit (username, application, operation, auditdate, idclient_old, idclient_new, lastname_old, lastname_new, name_old, name_new, patronymic_old, patronymic_new, text_old, text_new, sex_old, sex_new, birthday_old, birthday_new, specialdate1_old, specialdate1_new, specialdate2_old, specialdate2_new, specialdate3_old, specialdate3_new, specialdate1name_old, specialdate1name_new, specialdate2name_old, specialdate2name_new, specialdate3name_old, specialdate3name_new, zipcode_old, zipcode_new, address_old, address_new, email_old, email_new, webpage_old, webpage_new, phonenumber_old, phonenumber_new, inn_old, inn_new, document_old, document_new, okpo_old, okpo_new, okpd_old, okpd_new, occupation_old, occupation_new, childrencount_old, childrencount_new, extendedoptions_old, extendedoptions_new, codeword_old, codeword_new, userid_old, userid_new, organizationcode_old, organizationcode_new, options_old, options_new, communications_old, communications_new)
	VALUES (COALESCE(@audit_user, SUBSTRING_INDEX(USER(), '@', 1)), COALESCE(@audit_application, 'sql'), 'DELETE', NOW(),
		OLD.idclient, NULL,
		OLD.lastname, NULL,
		OLD.name, NULL,
		OLD.patronymic, NULL,
		OLD.text, NULL,
		OLD.sex, NULL,
		OLD.birthday, NULL,
		OLD.specialdate1, NULL,
		OLD.specialdate2, NULL,
		OLD.specialdate3, NULL,
		OLD.specialdate1name, NULL,
		OLD.specialdate2name, NULL,
		OLD.specialdate3name, NULL,
		OLD.zipcode, NULL,
		OLD.address, NULL,
		OLD.email, NULL,
		OLD.webpage, NULL,
		OLD.phonenumber, NULL,
		OLD.inn, NULL,
		OLD.document, NULL,
		OLD.okpo, NULL,
		OLD.okpd, NULL,
		OLD.occupation, NULL,
		OLD.childrencount, NULL,
		OLD.extendedoptions, NULL,
		OLD.codeword, NULL,
		OLD.userid, NULL,
		OLD.organizationcode, NULL,
		OLD.options, NULL,
		OLD.communications, NULL);
END$$

DELIMITER ;
