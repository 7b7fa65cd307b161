/*
 * Builds an SWT editor panel for the extra attributes of a Client: contact and registry fields,
 * three named special dates, occupation, number of children and two checkbox groups. initialize
 * creates every widget in a two-column grid and assigns each one to its annotated field.
 * bindValues then hands binding to the inherited initDefaulBinding, so initialize has to run
 * first. Each label and its input carry the same SecurityKey id, and only the label has a title.
 * The class-level key names ClientEditPanel as its parent.
 */
package su.obvaza.discountmanager.dialogs.clients;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import ru.selnedor.cashadmin.domain.Client;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.widgets.BitCheckGroup;
import su.obvaza.widgets.DateTimeWithEmpyBox;
import su.obvaza.yuki.directory.Directory;
import su.obvaza.yuki.editors.EditorComposite;

/**
 *
 * Клиентская панель с дополнительными полями.
 */
@SecurityKey(title = "Клиенты (дополнительно)", parent = ClientEditPanel.class)
public class ClientAdditionalEditPanel extends EditorComposite<Client> {

    /**
     * The codeword label and its Text share the id "codeword". The same pattern of a titled label
     * and an untitled input with one id repeats for every text attribute below.
     */
    @SecurityKey(title = "Кодовое слово", id = "codeword")
    private Label codewordLabel;
    @SecurityKey(id = "codeword")
    private Text codewordField;
    @SecurityKey(title = "ОКПД", id = "okpd")
    private Label okpdLabel;
    @SecurityKey(id = "okpd")
    private Text okpdField;
    @SecurityKey(title = "ОКПО", id = "okpo")
    private Label okpoLabel;
    @SecurityKey(id = "okpo")
    private Text okpoField;
    @SecurityKey(title = "Документ", id = "document")
    private Label documentLabel;
    @SecurityKey(id = "document")
    private Text documentField;
    @SecurityKey(title = "ИНН", id = "inn")
    private Label innLabel;
    @SecurityKey(id = "inn")
    private Text innField;
    @SecurityKey(title = "Почтовый адрес", id = "zipCode")
    private Label zipcodeLabel;
    @SecurityKey(id = "zipCode")
    private Text zipcodeField;
    @SecurityKey(title = "Интернет страница", id = "webPage")
    private Label webPageLabel;
    @SecurityKey(id = "webPage")
    private Text webpageField;
    @SecurityKey(title = "Адрес электронной почты", id = "email")
    private Label emailLabel;
    @SecurityKey(id = "email")
    private Text emailField;
    /**
     * The date pickers have no labels, so each picker carries its own title. The user-entered name
     * of each date lives in the specialdateNameFieldN texts, which have separate ids.
     */
    @SecurityKey(title = "Особая дата 1", id = "specialDate1")
    private DateTimeWithEmpyBox specialDate1;
    @SecurityKey(title = "Особая дата 2", id = "specialDate2")
    private DateTimeWithEmpyBox specialDate2;
    @SecurityKey(title = "Особая дата 3", id = "specialDate3")
    private DateTimeWithEmpyBox specialDate3;
    @SecurityKey(id = "specialdate1Name", title = "Название особой даты 1")
    private Text specialdateNameField1;
    @SecurityKey(id = "specialdate2Name", title = "Название особой даты 2")
    private Text specialdateNameField2;
    @SecurityKey(id = "specialdate3Name", title = "Название особой даты 3")
    private Text specialdateNameField3;
    @SecurityKey(title = "Род занятий", id = "occupation")
    private Label occupationLabel;
    @SecurityKey(id = "occupation")
    private Text occupationField;
    @SecurityKey(title = "Количество детей", id = "childrenCount")
    private Label countChildsLabel;
    @SecurityKey(id = "childrenCount")
    private Spinner childsField;
    /**
     * The surrounding frames have a title but no id, unlike the BitCheckGroup each one contains.
     */
    @SecurityKey(title = "Дополнительные опции (рамка)")
    private Group optionsGroup;
    @SecurityKey(title = "Дополнительные опции", id = "options")
    private BitCheckGroup optionsField;
    @SecurityKey(title = "Разрешенные каналы связи (рамка)")
    private Group communicationsGroup;
    @SecurityKey(title = "Разрешенные каналы связи", id = "communications")
    private BitCheckGroup communicationsField;

    /**
     * Passes Client.class and the given model to EditorComposite, which holds them for binding.
     */
    public ClientAdditionalEditPanel (Composite parent, int style, Client model) {
        super(parent, style, Client.class, model);
    }

    /**
     * Returns the model unchanged, so the panel edits the same Client object it was given and not
     * some object derived from it.
     */
    @Override
    protected Client getActualModel (Client model) {
        return model;
    }

    @Override
    public void initialize() {

        // Because the grid has two columns, labels are created in pairs and then their inputs in
        // pairs, which puts each label directly above its input. For example, the E-mail and
        // Web-страница labels fill one row, and their two Text fields fill the row beneath.
        // Changing the creation order would move widgets into the wrong cells.
        GridLayoutFactory.swtDefaults().numColumns(2).applyTo(this);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(this);

        emailLabel = new Label(this, SWT.NONE);
        emailLabel.setText("E-mail");

        webPageLabel = new Label(this, SWT.NONE);
        webPageLabel.setText("Web-страница");

        emailField = new Text(this, SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(emailField);

        webpageField = new Text(this, SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(webpageField);

        zipcodeLabel = new Label(this, SWT.NONE);
        zipcodeLabel.setText("Почтовый индекс");

        codewordLabel = new Label(this, SWT.NONE);
        codewordLabel.setText("Кодовое слово");

        zipcodeField = new Text(this, SWT.BORDER);
        // The field starts with empty text, and the GridData lets it stretch horizontally while
        // staying vertically centred in its cell.
        zipcodeField.setText("");
        zipcodeField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        codewordField = new Text(this, SWT.BORDER);
        codewordField.setText("");
        codewordField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        documentLabel = new Label(this, SWT.NONE);
        documentLabel.setText("Документ");

        innLabel = new Label(this, SWT.NONE);
        innLabel.setText("ИНН");

        documentField = new Text(this, SWT.BORDER);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(documentField);

        innField = new Text(this, SWT.BORDER);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(innField);

        okpoLabel = new Label(this, SWT.NONE);
        okpoLabel.setText("ОКПО");

        okpdLabel = new Label(this, SWT.NONE);
        okpdLabel.setText("ОКПД");

        okpoField = new Text(this, SWT.BORDER);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(okpoField);

        okpdField = new Text(this, SWT.BORDER);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(okpdField);

        // Даты
        Group group = new Group(this, SWT.SHADOW_ETCHED_IN);
        // The dates frame spans both outer columns and has its own two-column grid. This places
        // each date's name text to the left of its picker, one date per row.
        group.setText("Специальные даты");
        GridLayoutFactory.swtDefaults().numColumns(2).applyTo(group);
        GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(group);

        // The name text takes the spare width, while the picker keeps its preferred size and stays
        // left-aligned.
        specialdateNameField1 = new Text(group, SWT.BORDER);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(specialdateNameField1);
        specialDate1 = new DateTimeWithEmpyBox(group, SWT.DROP_DOWN);
        GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).applyTo(specialDate1);

        specialdateNameField2 = new Text(group, SWT.BORDER);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(specialdateNameField2);
        specialDate2 = new DateTimeWithEmpyBox(group, SWT.DROP_DOWN);
        GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).applyTo(specialDate2);

        specialdateNameField3 = new Text(group, SWT.BORDER);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(specialdateNameField3);
        specialDate3 = new DateTimeWithEmpyBox(group, SWT.DROP_DOWN);
        GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).applyTo(specialDate3);

        // After the full-width dates frame, the outer grid goes back to the pattern of two labels
        // followed by two inputs.
        occupationLabel = new Label(this, SWT.NONE);
        occupationLabel.setText("Род занятий");

        countChildsLabel = new Label(this, SWT.NONE);
        countChildsLabel.setText("Количество детей");

        occupationField = new Text(this, SWT.BORDER);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(occupationField);

        childsField = new Spinner(this, SWT.BORDER);
        // Without setMaximum, SWT's default Spinner maximum of 100 would cap the count. The range
        // here is 0 to Integer.MAX_VALUE.
        childsField.setMinimum(0);
        childsField.setMaximum(Integer.MAX_VALUE);
        GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).applyTo(childsField);

        // Коммуникации
        communicationsGroup = new Group(this, SWT.SHADOW_ETCHED_IN);
        // This frame and the options frame each span one column, so they sit side by side in the
        // last row of the outer grid.
        communicationsGroup.setText("Разрешенные каналы связи");
        GridLayoutFactory.swtDefaults().applyTo(communicationsGroup);
        GridDataFactory.fillDefaults().span(1, 1).align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(communicationsGroup);

        // The checkbox choices come from Directory.clientCommunications. Copying the panel
        // background makes the inner widget blend with its frame.
        communicationsField = new BitCheckGroup(communicationsGroup, SWT.NONE, Directory.clientCommunications);
        communicationsField.setBackground(getBackground());
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).applyTo(communicationsField);

        // Опции
        optionsGroup = new Group(this, SWT.SHADOW_ETCHED_IN);
        optionsGroup.setText("Дополнительные опции");
        GridLayoutFactory.swtDefaults().applyTo(optionsGroup);
        GridDataFactory.fillDefaults().span(1, 1).align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(optionsGroup);

        // Same construction as the communications group, but the choices come from
        // Directory.clientOptions.
        optionsField = new BitCheckGroup(optionsGroup, SWT.NONE, Directory.clientOptions);
        optionsField.setBackground(getBackground());
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).applyTo(optionsField);
    }

    /**
     * Adds nothing beyond the inherited default binding of the annotated fields to the model.
     */
    @Override
    public void bindValues () {
        this.initDefaulBinding();
    }
}
