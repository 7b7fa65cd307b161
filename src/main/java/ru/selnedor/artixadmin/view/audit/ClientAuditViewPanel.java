/*
 * Builds an audit table for client records in which each tracked client field appears as a pair of
 * columns holding its old and new value. The constructor stretches the panel to fill its parent
 * and fills a map from lowercase field name to Russian caption. That map is handed to the
 * double-click listener that opens an audit entry. createColumns registers the column pairs
 * through the inherited addColumn and then hands off to the base class.
 */
package ru.selnedor.artixadmin.view.audit;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import ru.selnedor.cashadmin.domain.ClientAudit;

import su.obvaza.discountmanager.audit.compare.OpenAuditListener;
import su.obvaza.yuki.provider.BooleanToSexConverter;
import su.obvaza.yuki.provider.DateTimeToStringConverter;
import su.obvaza.yuki.provider.DateToStringConverter;

/**
 * Generic over ClientAudit, and the same type is passed as the class token to the base
 * constructor, so the rows and the column properties refer to one entity type.
 */
public class ClientAuditViewPanel extends AuditViewPanel<ClientAudit> {

    /**
     * Keys are the field names without the OLD/NEW suffix used in the column properties, e.g.
     * lastname for lastnameOLD and lastnameNEW. Values are the same captions passed as the fourth
     * argument of the OLD columns in createColumns, so adding a tracked field means adding an
     * entry here and a column pair there.
     */
    private Map<String, String> labels = new HashMap<>();

    public ClientAuditViewPanel(Composite parent, int style, boolean selectMode) {
        super(parent, style, ClientAudit.class, selectMode);
        // Makes the panel fill its grid cell and take extra space both horizontally and vertically
        // when the parent uses a GridLayout.
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(this);

        // Every entry is put before the listener is built at the end of the constructor, so the
        // listener gets a fully filled map whether it keeps the reference or copies it; that
        // statement also casts getViewer() to TableViewer.
        labels.put("idclient", "ID клиента");
        labels.put("lastname", "Фамилия");
        labels.put("name", "Имя");
        labels.put("patronymic", "Отчество");
        labels.put("text", "Текст");
        labels.put("sex", "Пол");
        labels.put("birthday", "День рождения");
        labels.put("specialdate1", "Спец. дата 1");
        labels.put("specialdate2", "Спец. дата 2");
        labels.put("specialdate3", "Спец. дата 3");
        labels.put("specialdate1name", "Название спец. даты 1");
        labels.put("specialdate2name", "Название спец. даты 2");
        labels.put("specialdate3name", "Название спец. даты 3");
        labels.put("zipcode", "Zip код");
        labels.put("address", "Адрес");
        labels.put("email", "E-mail");
        labels.put("webpage", "Web-страница");
        labels.put("phonenumber", "Номер телефона");
        labels.put("inn", "ИНН");
        labels.put("document", "Документ");
        labels.put("okpo", "ОКПО");
        labels.put("okpd", "ОКПД");
        labels.put("occupation", "Род занятий");
        labels.put("childrencount", "Количество детей");
        labels.put("extendedoptions", "Дополнительные опции");
        labels.put("codeword", "Кодовое слово");
        labels.put("userid", "ID пользователя");
        labels.put("organizationcode", "Организация");
        // options and extendedoptions map to the same caption, so both fields show under one
        // label.
        labels.put("options", "Дополнительные опции");
        labels.put("communications", "Каналы связи");

        ((TableViewer) getViewer()).addDoubleClickListener(new OpenAuditListener(labels));

    }

    public void addEditByDoubleClick() {
    }

    /**
     * Each call passes title text, a property name, a width, and optionally a caption and a
     * converter. Width 150 goes only to userName, operation and date; id, application and every
     * OLD/NEW column get 0.
     */
    @Override
    protected void createColumns(Composite parent, final TableViewer viewer) {
        super.addColumn("Идентификатор", "id", 0);
        super.addColumn("Имя пользователя", "userName", 150);
        super.addColumn("Приложение", "application", 0);
        super.addColumn("Операция", "operation", 150);
        // date uses a date-time converter, while birthday and the special dates below use a
        // date-only converter.
        super.addColumn("Дата", "date", 150, new DateTimeToStringConverter());
        // Only OLD columns pass a fourth string, and it equals that field's value in labels; the
        // matching NEW column omits it.
        super.addColumn("Ст. ID клиента", "idclientOLD", 0, "ID клиента");
        super.addColumn("Нов. ID клиента", "idclientNEW", 0);
        super.addColumn("Ст. Фамилия", "lastnameOLD", 0, "Фамилия");
        super.addColumn("Нов. Фамилия", "lastnameNEW", 0);
        super.addColumn("Ст. Имя", "nameOLD", 0, "Имя");
        super.addColumn("Нов. Имя", "nameNEW", 0);
        super.addColumn("Ст. Отчество", "patronymicOLD", 0, "Отчество");
        super.addColumn("Нов. Отчество", "patronymicNEW", 0);
        super.addColumn("Ст. Текст", "textOLD", 0, "Текст");
        super.addColumn("Нов. Текст", "textNEW", 0);
        // The same BooleanToSexConverter(false) is used for both sides so the old and new values
        // render alike.
        super.addColumn("Ст. пол", "sexOLD", 0, "Пол", new BooleanToSexConverter(false));
        super.addColumn("Нов. пол", "sexNEW", 0, new BooleanToSexConverter(false));
        super.addColumn("Ст. день рождения", "birthdayOLD", 0, "День рождения", new DateToStringConverter());
        super.addColumn("Нов. день рождения", "birthdayNEW", 0, new DateToStringConverter());
        super.addColumn("Ст. спец. дата 1", "specialdate1OLD", 0, "Спец. дата 1", new DateToStringConverter());
        super.addColumn("Нов. спец. дата 1", "specialdate1NEW", 0, new DateToStringConverter());
        super.addColumn("Ст. спец. дата 2", "specialdate2OLD", 0, "Спец. дата 2", new DateToStringConverter());
        super.addColumn("Нов. спец. дата 2", "specialdate2NEW", 0, new DateToStringConverter());
        super.addColumn("Ст. спец. дата 3", "specialdate3OLD", 0, "Спец. дата 3", new DateToStringConverter());
        super.addColumn("Нов. спец. дата 3", "specialdate3NEW", 0, new DateToStringConverter());
        super.addColumn("Ст. название спец. даты 1", "specialdate1nameOLD", 0, "Название спец. даты 1");
        super.addColumn("Нов. название спец. даты 1", "specialdate1nameNEW", 0);
        super.addColumn("Ст. название спец. даты 2", "specialdate2nameOLD", 0, "Название спец. даты 2");
        super.addColumn("Нов. название спец. даты 2", "specialdate2nameNEW", 0);
        super.addColumn("Ст. название спец. даты 3", "specialdate3nameOLD", 0, "Название спец. даты 3");
        super.addColumn("Нов. название спец. даты 3", "specialdate3nameNEW", 0);
        super.addColumn("Ст. zip код", "zipcodeOLD", 0, "Zip код");
        super.addColumn("Нов. zip код", "zipcodeNEW", 0);
        super.addColumn("Ст. адрес", "addressOLD", 0, "Адрес");
        super.addColumn("Нов. адрес", "addressNEW", 0);
        super.addColumn("Ст. email", "emailOLD", 0, "E-mail");
        super.addColumn("Нов. email", "emailNEW", 0);
        super.addColumn("Ст. Web-страница", "webpageOLD", 0, "Web-страница");
        super.addColumn("Нов. Web-страница", "webpageNEW", 0);
        super.addColumn("Ст. номер телефона", "phonenumberOLD", 0, "Номер телефона");
        super.addColumn("Нов. номер телефона", "phonenumberNEW", 0);
        super.addColumn("Ст. ИНН", "innOLD", 0, "ИНН");
        super.addColumn("Нов. ИНН", "innNEW", 0);
        super.addColumn("Ст. документ", "documentOLD", 0, "Документ");
        super.addColumn("Нов. документ", "documentNEW", 0);
        super.addColumn("Ст. ОКПО", "okpoOLD", 0, "ОКПО");
        super.addColumn("Нов. ОКПО", "okpoNEW", 0);
        super.addColumn("Ст. ОКПД", "okpdOLD", 0, "ОКПД");
        super.addColumn("Нов. ОКПД", "okpdNEW", 0);
        super.addColumn("Ст. род занятий", "occupationOLD", 0, "Род занятий");
        super.addColumn("Нов. род занятий", "occupationNEW", 0);
        super.addColumn("Ст. количество детей", "childrencountOLD", 0, "Количество детей");
        super.addColumn("Нов. количество детей", "childrencountNEW", 0);
        super.addColumn("Ст. дополнительные опции", "extendedoptionsOLD", 0, "Дополнительные опции");
        super.addColumn("Нов. дополнительные опции", "extendedoptionsNEW", 0);
        super.addColumn("Ст. кодовое слово", "codewordOLD", 0, "Кодовое слово");
        super.addColumn("Нов. кодовое слово", "codewordNEW", 0);
        super.addColumn("Ст. ID пользователя", "useridOLD", 0, "ID пользователя");
        super.addColumn("Нов. ID пользователя", "useridNEW", 0);
        super.addColumn("Ст. организация", "organizationcodeOLD", 0, "Организация");
        super.addColumn("Нов. организация", "organizationcodeNEW", 0);
        // This pair reuses the caption of the extendedoptions pair.
        super.addColumn("Ст. доп. опции", "optionsOLD", 0, "Дополнительные опции");
        super.addColumn("Нов. доп. опции", "optionsNEW", 0);
        super.addColumn("Ст. каналы связи", "communicationsOLD", 0, "Каналы связи");
        super.addColumn("Нов. каналы связи", "communicationsNEW", 0);
        // Called last, after every addColumn call, so all columns registered above are already
        // present when the base implementation runs.
        super.createColumns(parent, viewer);
    }
}
