/*
 * Builds the main client editor panel: name parts, address, phone, a read-only user id and
 * creation date, sex, birthday, an organization chooser and a notes area. initialize lays these
 * out as label/input rows in a two-column grid. A preference flag combined with
 * ObvazaAdminContextHolder.isCashserver() decides whether the notes area is textField or
 * additionalInfo, and only one of the two is created. bindValues runs the default binding and
 * then, under the same condition, may copy the client's plain notes into additionalInfo. Each
 * method reads the preference separately, so the two agree only if the preference is unchanged
 * between the calls.
 */
package su.obvaza.discountmanager.dialogs.clients;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import ru.selnedor.cashadmin.domain.Client;
import ru.selnedor.cashadmin.domain.ClientServerV144;
import ru.selnedor.cashadmin.domain.Organization;

import su.obvaza.artixadmin.connection.ObvazaAdminContextHolder;
import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.Activator;
import su.obvaza.widgets.DateTimeAndTimeWithEmpyBox;
import su.obvaza.widgets.DateTimeWithEmpyBox;
import su.obvaza.widgets.TextWithClearButton;
import su.obvaza.yuki.binding.BindingKey;
import su.obvaza.yuki.binding.BindingType;
import su.obvaza.yuki.directory.Directory;
import su.obvaza.yuki.directory.DirectoryLabelProvider;
import su.obvaza.yuki.editors.DirectoryChoiceSelectionAdapter;
import su.obvaza.yuki.editors.EditorComposite;

/** 
 * 
 * Клиентская панель.
 */
@SecurityKey( title = "Клиент (базовая)", parent = ClientEditPanel.class )
public class ClientBasicEditPanel extends EditorComposite<Client> {

    @SecurityKey( title = "Фамилия", id = "lastname" )
    private Label lastnameLabel;
    @SecurityKey( id = "lastname" )
    private Text lastnameField;
    @SecurityKey( title = "Имя", id = "name" )
    private Label nameLabel;
    @SecurityKey( id = "name" )
    private Text nameField;
    @SecurityKey( title = "Отчество", id = "patronymic" )
    private Label patronymicLabel;
    @SecurityKey( id = "patronymic" )
    private Text patronymicField;
    @SecurityKey( title = "Адрес", id = "address" )
    private Label addressLabel;
    @SecurityKey( id = "address" )
    private Text addressField;
    @SecurityKey( title = "Телефон", id = "phoneNumber" )
    private Label phoneLabel;
    @SecurityKey( id = "phoneNumber" )
    private Text phoneField;
    @SecurityKey( title = "Идентификатор", id = "userId" )
    private Label useridLabel;
    @SecurityKey( id = "userId" )
    private Text userIdField;
    @SecurityKey( title = "Пол", id = "sex" )
    private Label sexLabel;
    /**
     * The BindingKey marks this combo for the SEX binding type instead of plain text binding.
     */
    @SecurityKey ( id = "sex" )
    @BindingKey ( bindingType = BindingType.SEX )
    private ComboViewer sexField;
    @SecurityKey( title = "День рождения", id = "birthday" )
    private Label birthLabel;
    @SecurityKey( id = "birthday" )
    private DateTimeWithEmpyBox birthday;
    @SecurityKey( title = "Заметки", id = "text" )
    private Label textinfoLabel;
    @SecurityKey( id = "text" )
    private Text textField;
    /**
     * Only one notes widget is created, so either this field or textField stays null after
     * initialize.
     */
    @SecurityKey( title = "Расширенные заметки", id = "clientAdditionalInfo.information" )
    private Text additionalInfo;
    @SecurityKey( title = "Дата создания клиента", id = "createdate" )
    private Label createdateLabel;
    @SecurityKey( id = "createdate" )
    private DateTimeAndTimeWithEmpyBox createdateField;
    @SecurityKey( title = "Организация", id = "organization" )
    private Label organizationLabel;
    /**
     * The organization is bound through its "name" sub-field, so the text shows the organization's
     * name.
     */
    @SecurityKey( id = "organization" )
    @BindingKey ( subField = "name" )
    private TextWithClearButton organizationField;

    public ClientBasicEditPanel (Composite parent, int style, Client client) {
        super(parent, style, Client.class, client);
    }

    /**
     * Returns the model unchanged, so bindings and the organization chooser act on the Client
     * passed to the constructor.
     */
    @Override
    protected Client getActualModel (Client model) {
        return model;
    }

    @Override
    public void initialize() {
        // Here each label is followed directly by its input, which gives one attribute per row in
        // the two-column grid.
        GridLayoutFactory.swtDefaults().numColumns(2).applyTo(this);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(this);

        lastnameLabel = new Label(this, SWT.NONE);
        lastnameLabel.setText("Фамилия:");

        lastnameField = new Text(this, SWT.BORDER);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(lastnameField);

        nameLabel = new Label(this, SWT.NONE);
        nameLabel.setText("Имя:");

        nameField = new Text(this, SWT.BORDER);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(nameField);

        patronymicLabel = new Label(this, SWT.NONE);
        patronymicLabel.setText("Отчество:");

        patronymicField = new Text(this, SWT.BORDER);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(patronymicField);

        addressLabel = new Label(this, SWT.NONE);
        addressLabel.setText("Адрес:");

        addressField = new Text(this, SWT.BORDER);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(addressField);

        phoneLabel = new Label(this, SWT.NONE);
        phoneLabel.setText("Телефон:");

        phoneField = new Text(this, SWT.BORDER);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(phoneField);

        useridLabel = new Label(this, SWT.NONE);
        useridLabel.setText("ID пользователя:");

        userIdField = new Text(this, SWT.BORDER);
        // The user id is shown but cannot be edited.
        userIdField.setEditable(false);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(userIdField);

        createdateLabel = new Label(this, SWT.NONE);
        createdateLabel.setText("Дата создания клиента:");

        createdateField = new DateTimeAndTimeWithEmpyBox(this, SWT.NONE);
        // Hiding the empty-value checkbox and disabling the control makes the creation date
        // display-only.
        createdateField.getCheckBox().setVisible(false);
        createdateField.setEnabled(false);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(createdateField);

        sexLabel = new Label(this, SWT.NONE);
        sexLabel.setText("Пол:");

        // The combo is read-only. ArrayContentProvider supplies the entries from Directory.sex and
        // DirectoryLabelProvider renders them. The layout is applied to getControl() because
        // ComboViewer is a viewer, not a control.
        sexField = new ComboViewer(this, SWT.READ_ONLY);
        sexField.setContentProvider(new ArrayContentProvider());
        sexField.setLabelProvider(new DirectoryLabelProvider());
        sexField.setInput(Directory.sex);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(sexField.getControl());

        birthLabel = new Label(this, SWT.NONE);
        birthLabel.setText("Дата рождения:");
        GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).applyTo(birthLabel);

        birthday = new DateTimeWithEmpyBox(this, SWT.DROP_DOWN);
        GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).applyTo(birthday);

        organizationLabel = new Label(this, SWT.NONE);
        organizationLabel.setText("Организация:");

        organizationField = new TextWithClearButton(this, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(organizationField);
        // The select button opens a directory choice of Organization objects for the
        // "organization" property. getModel() is evaluated now, so the adapter holds whatever
        // model the panel has at initialize time.
        organizationField.addSelectionListener(
                new DirectoryChoiceSelectionAdapter(getShell()
                , organizationField.getSelectButtonControl(), getModel()
                , "organization", Organization.class));

        textinfoLabel = new Label(this, SWT.NONE);
        textinfoLabel.setText("Заметки:");
        // The label is top-aligned so it lines up with the first line of the multi-line notes
        // area.
        GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.TOP).applyTo(textinfoLabel);

        // создание поля блокнота
        IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
        // If the key was never stored, IPreferenceStore.getBoolean returns false, and the plain
        // textField is used.
        boolean useClientAdditionalInfo = preferenceStore.getBoolean("CLIENT_ADDITIONAL_INFO_INSTEAD_TEXT");
        if (useClientAdditionalInfo && ObvazaAdminContextHolder.isCashserver() ) {
            additionalInfo = new Text(this, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
            GridDataFactory.fillDefaults().grab(true, true).applyTo(additionalInfo);
        } else {
            textField = new Text(this, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
            GridDataFactory.fillDefaults().grab(true, true).applyTo(textField);
        }
    }

    @Override
    public void bindValues() {
        // The default binding runs first, so the emptiness check below sees the text already bound
        // into additionalInfo. The condition tests the flag and isCashserver() before calling
        // additionalInfo.getText(), so getText() is only reached when initialize created that
        // widget. The copy happens only when the model is a ClientServerV144 with non-empty text
        // and a null clientAdditionalInfo. Example: with text "call after 6", no additional info
        // and an empty area, the area shows "call after 6". If clientAdditionalInfo is non-null,
        // nothing is copied.
        initDefaulBinding();
        IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
        boolean useClientAdditionalInfo = preferenceStore.getBoolean("CLIENT_ADDITIONAL_INFO_INSTEAD_TEXT");
        //Переносим текст заметок в расширенное поле заметок клиента
        if ( useClientAdditionalInfo && ObvazaAdminContextHolder.isCashserver()
                && StringUtils.isEmpty( additionalInfo.getText() ) && getModel() != null
                && ClientServerV144.class.isAssignableFrom(getModel().getClass() )
                && StringUtils.isNotEmpty( getModel().getText() )
                && ( (ClientServerV144)getModel() ).getClientAdditionalInfo() == null ) {
            // This sets only the widget text and leaves existing extended notes untouched.
            additionalInfo.setText( getModel().getText() );
        }
    }

    /**
     * Returns null when the plain notes field was created instead.
     */
    public Text getAdditionalInfo() {
        return additionalInfo;
    }
}
