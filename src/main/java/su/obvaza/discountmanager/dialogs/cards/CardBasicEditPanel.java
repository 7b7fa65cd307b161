/*
 * Builds the basic card edit form and can attach a serial card reader that fills in the card
 * number. initialize lays out a three-column grid of controls for the card's flags, number,
 * amounts, dates, multipliers, purchase count, client, group and option bits, then starts the
 * reader. bindValues runs the base binding and then matches the options frame's visibility to its
 * inner check group. The client info button opens a client editor, and the client it saves is
 * written back into the card and the client text field. dispose disconnects the reader; whether
 * the reader is used is read from device properties on every check.
 */
package su.obvaza.discountmanager.dialogs.cards;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.domain.Card;
import ru.selnedor.cashadmin.domain.Cardgroup;
import ru.selnedor.cashadmin.domain.Client;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.comport.CommPortProvider;
import su.obvaza.discountmanager.comport.MifireDataParser;
import su.obvaza.discountmanager.comport.SerialReader;
import su.obvaza.discountmanager.dialogs.clients.ClientDialog;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.discountmanagercore.holders.ProperiesType;
import su.obvaza.discountmanagercore.holders.PropertiesHolder;
import su.obvaza.widgets.BitCheckGroup;
import su.obvaza.widgets.DateTimeWithEmpyBox;
import su.obvaza.widgets.TextWithClearButton;
import su.obvaza.yuki.binding.BindingKey;
import su.obvaza.yuki.binding.BindingType;
import su.obvaza.yuki.directory.Directory;
import su.obvaza.yuki.editors.DialogMode;
import su.obvaza.yuki.editors.DirectoryChoiceSelectionAdapter;
import su.obvaza.yuki.editors.DirectoryEditDialog;
import su.obvaza.yuki.editors.DirectoryEditorFactory;
import su.obvaza.yuki.editors.EditorComposite;
import su.obvaza.yuki.model.directory.DirectoryAction;
import su.obvaza.yuki.model.directory.DirectoryEditModel;
import su.obvaza.yuki.model.directory.DirectoryModel;
import su.obvaza.yuki.model.directory.DirectoryModelFactory;

/**
 * Basic edit card data.
 *
 */
@SecurityKey(title = "Базовая", parent = CardEditPanel.class)
public class CardBasicEditPanel extends EditorComposite<Card> {

    /**
     * Shared logger; initCardReader writes port setup failures to it.
     */
    private final static Logger log = LoggerFactory.getLogger(CardBasicEditPanel.class);

    /**
     * Each label and its input share one SecurityKey id, so both are keyed to the same card
     * attribute; only the labels carry a title.
     */
    @SecurityKey(title = "Заблокирована", id = "blocked")
    private Button blockedCheckbox;
    @SecurityKey(title = "Номер", id = "number")
    private Label numberLabel;
    @SecurityKey(id = "number")
    private Text numberValField;
    @SecurityKey(title = "Сумма", id = "cardSum")
    private Label sumLabel;
    /**
     * The PRICE binding type sits on the spinners that initialize gives two decimal digits;
     * purchasesField has no decimal digits and no binding type.
     */
    @SecurityKey(id = "cardSum")
    @BindingKey(bindingType = BindingType.PRICE)
    private Spinner sumField;
    @SecurityKey(title = "Процент скидки", id = "discountpercent")
    private Label discountpercentLabel;
    @SecurityKey(id = "discountpercent")
    @BindingKey(bindingType = BindingType.PRICE)
    private Spinner discountpercentField;
    @SecurityKey(title = "Начальная дата", id = "validityDatebeg")
    private Label dateBeginLabel;
    @SecurityKey(id = "validityDatebeg")
    private DateTimeWithEmpyBox beginDateTime;
    @SecurityKey(title = "Конечная дата", id = "validityDateend")
    private Label dateEndLabel;
    @SecurityKey(id = "validityDateend")
    private DateTimeWithEmpyBox endDateTime;
    @SecurityKey(title = "Начальная дата мультипликатора", id = "multiplicatorbeg")
    private Label beginDateMultiplicatorLabel;
    @SecurityKey(id = "multiplicatorbeg")
    private DateTimeWithEmpyBox multiplicatorBeginDateTime;
    @SecurityKey(title = "Конечная дата мультипликатора", id = "multiplicatorend")
    private Label endDateMultiplicatorLabel;
    @SecurityKey(id = "multiplicatorend")
    private DateTimeWithEmpyBox multiplicatorEndDateTime;
    @SecurityKey(title = "Мультипликатор", id = "multiplicator")
    private Label multiplicatorLabel;
    @SecurityKey(id = "multiplicator")
    @BindingKey(bindingType = BindingType.PRICE)
    private Spinner multiplicatorField;
    @SecurityKey(title = "Текущий мультипликатор", id = "multiplicatorcurrent")
    private Label currentMultiplicatorLabel;
    @SecurityKey(id = "multiplicatorcurrent")
    @BindingKey(bindingType = BindingType.PRICE)
    private Spinner multiplicatorcurrentField;
    @SecurityKey(title = "Количество покупок", id = "purchases")
    private Label purchasesLabel;
    @SecurityKey(id = "purchases")
    private Spinner purchasesField;
    @SecurityKey(title = "Клиент", id = "client")
    private Label clientLabel;
    /**
     * Client and group are bound through their name sub-field, so the text shows the name of the
     * referenced object, not the object itself.
     */
    @SecurityKey(id = "client")
    @BindingKey(subField = "name")
    private TextWithClearButton clientField;
    @SecurityKey(title = "Группа", id = "group")
    private Label groupLabel;
    @SecurityKey(id = "group")
    @BindingKey(subField = "name")
    private TextWithClearButton groupField;
    @SecurityKey(title = "Пинкод", id = "pincode")
    private Label labelPincode;
    @SecurityKey(id = "pincode")
    private Text pincodeValField;
    @SecurityKey(title = "Код домашнего магазина", id = "shopcode")
    private Label labelShopcode;
    @SecurityKey(id = "shopcode")
    private Text shopcodeValField;
    /**
     * Excluded from binding because it only opens the client editor and holds no card value.
     */
    @SecurityKey(title = "Отобразить информацию о клиенте")
    @BindingKey(ignore = true)
    private Button showClientInfo;
    @SecurityKey(title = "Дополнительные опции (рамка)")
    private Group optionsGroup;
    @SecurityKey(title = "Дополнительные опции", id = "options")
    private BitCheckGroup optionsField;
    /**
     * Connection to the card reader; it stays null when the reader is disabled and may stay null
     * after a failed setup, which is why disposeCardReader checks for null.
     */
    private CommPortProvider comport;

    /**
     * Instantiates a new basic edit panel.
     *
     * @param parent the parent
     * @param style  the style
     * @param model  the edited card
     */
    public CardBasicEditPanel(final Composite parent, final int style, final Card model) {
        super(parent, style, Card.class, model);
    }

    /*
     * (non-Javadoc)
     *
     * @see su.obvaza.yuki.editors.EditorComposite#initialize()
     */
    @Override
    public void initialize() {
        // The three columns set the row pattern for the whole form: a label in column one and an
        // input spanning columns two and three.
        GridLayoutFactory.swtDefaults().numColumns(3).applyTo(this);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(this);

        // Shared layout factories: span3 is for controls that fill a whole row, span2 is for an
        // input placed after its label.
        GridDataFactory gridDataFactorySpan3 = GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false)
                .span(3, 1);

        GridDataFactory gridDataFactorySpan2 = GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false)
                .span(2, 1);

        // Заблокирована
        blockedCheckbox = new Button(this, SWT.CHECK);
        blockedCheckbox.setText("Заблокирована");
        gridDataFactorySpan3.applyTo(blockedCheckbox);

        // Номер
        numberLabel = new Label(this, SWT.NONE);
        numberLabel.setText("Номер:");

        numberValField = new Text(this, 128);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(numberValField);
        // The span2 data is applied last, so it replaces the layout data set on the line before
        // and the number field spans two columns.
        gridDataFactorySpan2.applyTo(numberValField);

        // Сумма
        sumLabel = new Label(this, SWT.NONE);
        sumLabel.setText("Сумма:");

        sumField = new Spinner(this, SWT.BORDER);
        // The maximum is raised before the minimum is lowered, so the spinner's range is valid
        // after each step.
        sumField.setMaximum(Integer.MAX_VALUE);
        sumField.setMinimum(Integer.MIN_VALUE);
        // With two digits the spinner holds hundredths as an integer, so a raw 12345 shows as
        // 123.45.
        sumField.setDigits(2);
        // The step is 10^digits = 100 raw units, so one arrow click changes the shown value by
        // 1.00.
        sumField.setIncrement((int) Math.pow((double) 10, (double) sumField.getDigits()));
        // The page step is 10^(digits+1) = 1000 raw units, which is 10.00 shown.
        sumField.setPageIncrement((int) Math.pow((double) 10, (double) (sumField.getDigits() + 1)));
        gridDataFactorySpan2.applyTo(sumField);

        // Процент скидки
        discountpercentLabel = new Label(this, SWT.NONE);
        discountpercentLabel.setText("Процент скидки:");

        discountpercentField = new Spinner(this, SWT.BORDER);
        // No minimum is set here, unlike the sum and multiplier spinners, so the SWT default
        // minimum of zero stays and the percent cannot go negative.
        discountpercentField.setMaximum(Integer.MAX_VALUE);
        discountpercentField.setDigits(2);
        discountpercentField.setIncrement((int) Math.pow((double) 10, (double) discountpercentField.getDigits()));
        discountpercentField.setPageIncrement(
                (int) Math.pow((double) 10, (double) (discountpercentField.getDigits() + 1)));
        GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(discountpercentField);

        // пинкод
        labelPincode = new Label(this, SWT.NONE);
        labelPincode.setText("Пин-код:");

        pincodeValField = new Text(this, SWT.BORDER);
        gridDataFactorySpan2.applyTo(pincodeValField);

        // код магаза
        labelShopcode = new Label(this, SWT.NONE);
        labelShopcode.setText("Код домашнего магазина:");

        shopcodeValField = new Text(this, SWT.BORDER);
        gridDataFactorySpan2.applyTo(shopcodeValField);

        // Дата начала
        dateBeginLabel = new Label(this, SWT.NONE);
        dateBeginLabel.setText("Дата начала:");

        // A date control fills only column two, so each date row ends with an empty label to fill
        // column three and keep the next label in column one.
        beginDateTime = new DateTimeWithEmpyBox(this, SWT.DROP_DOWN);

        new Label(this, SWT.NONE); // Dummy label for grid

        // Дата окончания
        dateEndLabel = new Label(this, SWT.NONE);
        dateEndLabel.setText("Дата окончания");

        endDateTime = new DateTimeWithEmpyBox(this, SWT.DROP_DOWN);

        new Label(this, SWT.NONE); // Dummy label for grid

        // Мультипликатор
        multiplicatorLabel = new Label(this, SWT.NONE);
        multiplicatorLabel.setText("Мультипликатор:");

        multiplicatorField = new Spinner(this, SWT.BORDER);
        multiplicatorField.setMaximum(Integer.MAX_VALUE);
        multiplicatorField.setMinimum(Integer.MIN_VALUE);
        multiplicatorField.setDigits(2);
        multiplicatorField.setIncrement((int) Math.pow((double) 10, (double) multiplicatorField.getDigits()));
        multiplicatorField.setPageIncrement(
                (int) Math.pow((double) 10, (double) (multiplicatorField.getDigits() + 1)));
        gridDataFactorySpan2.applyTo(multiplicatorField);

        // Текущий мультипликатор
        currentMultiplicatorLabel = new Label(this, SWT.NONE);
        currentMultiplicatorLabel.setText("Текущий мультипликатор:");

        multiplicatorcurrentField = new Spinner(this, SWT.BORDER);
        multiplicatorcurrentField.setMaximum(Integer.MAX_VALUE);
        multiplicatorcurrentField.setMinimum(Integer.MIN_VALUE);
        multiplicatorcurrentField.setDigits(2);
        multiplicatorcurrentField
                .setIncrement((int) Math.pow((double) 10, (double) multiplicatorcurrentField.getDigits()));
        multiplicatorcurrentField.setPageIncrement(
                (int) Math.pow((double) 10, (double) (multiplicatorcurrentField.getDigits() + 1)));
        gridDataFactorySpan2.applyTo(multiplicatorcurrentField);

        // Дата начала мультипликатора
        beginDateMultiplicatorLabel = new Label(this, SWT.NONE);
        beginDateMultiplicatorLabel.setText("Дата начала действия мультипликатора:");

        multiplicatorBeginDateTime = new DateTimeWithEmpyBox(this, SWT.DROP_DOWN);

        new Label(this, SWT.NONE); // Dummy label for grid

        // Дата окончания мультипликатора
        endDateMultiplicatorLabel = new Label(this, SWT.NONE);
        endDateMultiplicatorLabel.setText("Дата окончания действия мультипликатора:");

        multiplicatorEndDateTime = new DateTimeWithEmpyBox(this, SWT.DROP_DOWN);

        new Label(this, SWT.NONE); // Dummy label for grid

        // Количество покупок
        purchasesLabel = new Label(this, SWT.NONE);
        purchasesLabel.setText("Количество покупок:");
        purchasesField = new Spinner(this, SWT.BORDER);
        // A whole-number counter from zero up; with no digits, increments keep the Spinner
        // defaults.
        purchasesField.setMinimum(0);
        purchasesField.setMaximum(Integer.MAX_VALUE);
        GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(purchasesField);

        // Владелец
        Composite clientGroup = new Composite(this, SWT.NONE);
        GridLayoutFactory.swtDefaults().numColumns(4).applyTo(clientGroup);
        GridDataFactory.fillDefaults().grab(true, false).span(3, 1).applyTo(clientGroup);

        clientLabel = new Label(clientGroup, SWT.NONE);
        clientLabel.setText("Клиент:");

        clientField = new TextWithClearButton(clientGroup, SWT.NONE);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(clientField);

        // The adapter is given the card model and the property name "client", so a client picked
        // through the select button is meant to go into that property.
        clientField.addSelectionListener(new DirectoryChoiceSelectionAdapter(getShell(),
                clientField.getSelectButtonControl(), getModel(), "client", Client.class));

        showClientInfo = new Button(clientGroup, SWT.PUSH);
        showClientInfo.setFont(JFaceResources.getDialogFont());
        showClientInfo.setImage(ImagesFactory.INSTANCE.getImage("16x16/plane/clients.png"));
        showClientInfo.setToolTipText("Информация о клиенте");
        showClientInfo.addSelectionListener(showClientInfoButtonSelectionAdapter);
        // The form's dialog is checked one level above its direct parent dialog; when that dialog
        // is a card select dialog or a client dialog, client editing and the info button are
        // turned off.
        boolean clientEditDisable = getParentDialog().getParentDialog() instanceof CardSelectDialog
                || getParentDialog().getParentDialog() instanceof ClientDialog;

        // Keeps the info button in step with the text: it is enabled only when editing is allowed
        // and the client text is non-null and non-empty, so clearing the field disables it.
        clientField.getTextField().addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                if (clientEditDisable || clientField.getTextField().getText() == null
                        || clientField.getTextField().getText().isEmpty()) {
                    showClientInfo.setEnabled(false);
                } else {
                    showClientInfo.setEnabled(true);
                }
            }
        });

        // Applied once at build time, since the modify listener only runs when the text changes.
        if (clientEditDisable) {
            clientField.setEnabled(false);
            showClientInfo.setEnabled(false);
        }

        // The group row uses its own three-column composite, which keeps the group label and field
        // sized apart from the client row.
        Composite cardGroup = new Composite(this, SWT.NONE);
        GridLayoutFactory.swtDefaults().numColumns(3).applyTo(cardGroup);
        GridDataFactory.fillDefaults().grab(true, false).span(3, 1).applyTo(cardGroup);

        groupLabel = new Label(cardGroup, SWT.NONE);
        groupLabel.setText("Группа:");

        groupField = new TextWithClearButton(cardGroup, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(groupField);
        groupField.addSelectionListener(new DirectoryChoiceSelectionAdapter(getShell(),
                groupField.getSelectButtonControl(), getModel(), "group", Cardgroup.class));

        optionsGroup = new Group(this, SWT.SHADOW_ETCHED_IN);
        optionsGroup.setText("Дополнительные опции");
        GridLayoutFactory.swtDefaults().applyTo(optionsGroup);
        GridDataFactory.fillDefaults().span(3, 1).align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(optionsGroup);
        // The check boxes are built from Directory.cardOptions; the Group around them only draws
        // the frame and caption.
        optionsField = new BitCheckGroup(optionsGroup, SWT.NONE, Directory.cardOptions);
        optionsField.setBackground(getBackground());
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).applyTo(optionsField);

        // The reader is started only after numberValField exists, because reader callbacks write
        // into that field.
        initCardReader();
    }

    /*
     * (non-Javadoc)
     *
     * @see su.obvaza.yuki.editors.EditorComposite#getActualModel(java.lang.Object)
     */
    @Override
    protected Card getActualModel(final Card model) {
        // The card being edited is used as is, with no copy or reload.
        return model;
    }

    /**
     * Bind values.
     */
    @Override
    public void bindValues() {
        // The base binding runs first, then initDefaulBinding; the frame visibility is copied last
        // so it reflects the visibility the inner check group has after binding.
        super.bindValues();
        initDefaulBinding();
        // Without this, a hidden options field would leave an empty captioned frame on the form.
        optionsGroup.setVisible(optionsField.getVisible());
    }

    /**
     * Handler for the client info button: with a client on the card it opens the client editor in
     * update mode, otherwise it shows a warning.
     */
    private final SelectionAdapter showClientInfoButtonSelectionAdapter = new SelectionAdapter() {
        @Override
        public void widgetSelected(final SelectionEvent e) {
            if (getModel().getClient() != null) {

                @SuppressWarnings("unchecked")
                final DirectoryEditDialog<Client> cd = (DirectoryEditDialog<Client>) DirectoryEditorFactory.getEditor(
                        Client.class, PlatformUI.getWorkbench().getActiveWorkbenchWindow(), getModel().getClient(),
                        DialogMode.UPDATE);

                // A one-off edit model; its cascadeRefresh tells the shared client and card
                // directory models to refresh this client and this card as single items.
                DirectoryEditModel<Client> model = new DirectoryModel<Client>(Client.class) {
                    @Override
                    public void cascadeRefresh() {
                        DirectoryModelFactory.getModel(Client.class).firePropertyChange(
                                DirectoryAction.REFRESH_SINGLE_ITEM, CardBasicEditPanel.this.getModel().getClient(), null);
                        DirectoryModelFactory.getModel(Card.class).firePropertyChange(
                                DirectoryAction.REFRESH_SINGLE_ITEM, CardBasicEditPanel.this.getModel(), null);
                    }
                };
                // When the editor reports an UPDATE, the returned client replaces the card's
                // client and the client text is rewritten with its name.
                model.addPropertyChangeListener(new PropertyChangeListener() {
                    @Override
                    public void propertyChange(final PropertyChangeEvent evt) {
                        if (DirectoryAction.UPDATE.toString().equals(evt.getPropertyName())) {
                            Client newVal = (Client) evt.getNewValue();
                            getModel().setClient(newVal);
                            // The name is compared as object references, so the text is set even
                            // when an equal name is already shown; a null name also leads to
                            // setText.
                            if (newVal.getName() == null
                                    || newVal.getName() != clientField.getTextField().getText()) {
                                clientField.getTextField().setText(newVal.getName());
                            }
                        }
                    }
                });
                cd.setDirectoryEditModel(model);
                // The editor gets this form's dialog as its parent, so it opens as a child of the
                // card dialog.
                cd.setParentDialog(getParentDialog());
                cd.open();
            } else {
                // Reached when the card has no client, for example when the button was enabled by
                // text typed without choosing a client.
                MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
                        "Ошибка", "Клиент не выбран");
            }
        }
    };

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.swt.widgets.Widget#dispose()
     */
    @Override
    public void dispose() {
        // The enabled property is read again here, not taken from the state at start, so the
        // reader is disconnected only if the property still says the reader is enabled.
        if (isReaderEnabled()) {
            disposeCardReader();
        }
        // The reader is disconnected before the widgets are disposed, which keeps it from writing
        // into a number field that is already disposed.
        super.dispose();
    }

    private void disposeCardReader() {
        if (comport != null) {
            // Only a connection object that was actually created is disconnected.
            comport.disconnect();
        }
    }

    private void initCardReader() {
        if (isReaderEnabled()) {
            // The mask has no default; MifireDataParser is built with whatever value comes back,
            // null included, and is then used to check each read from the reader.
            String mask = PropertiesHolder.INSTANCE.getDeviceProperty("reader.mask", null);
            MifireDataParser mifireDataParser = new MifireDataParser(mask);
            try {
                comport = new CommPortProvider();
                // Ports are discovered before the connect call, which opens the configured port
                // name, or "COM3" when none is set.
                comport.discovering();
                comport.connect(PropertiesHolder.INSTANCE.getDeviceProperty("reader.portName", "COM3"),
                        new SerialReader() {

                            @Override
                            protected void pushedData(String data) {
                                // The base handler still runs, then the value is processed on the
                                // UI thread.
                                super.pushedData(data);
                                // Reader data arrives off the SWT UI thread, and SWT widgets may
                                // be changed only from that thread, so the update is queued with
                                // asyncExec.
                                Display.getDefault().asyncExec(new Runnable() {

                                    @Override
                                    public void run() {
                                        String res = mifireDataParser.getValidData(data);
                                        // The parser returns null for data it does not accept, and
                                        // then the number field keeps its current text.
                                        if (res != null) {
                                            numberValField.setText(res);
                                        }
                                    }
                                });

                            }

                        });
            } catch (Exception e) {
                // Any failure in discovery or connect is logged and shown in an error dialog; the
                // form still opens, only without a working reader.
                log.error(e.getMessage(), e);
                String port = PropertiesHolder.INSTANCE.getDeviceProperty("reader.portName", "COM3");
                log.error(
                        "порт " + port + " не проинициализирован ",
                        e);
                // The message names the port and the path of the device properties file, so the
                // user knows which setting to check.
                MessageDialog.openError(
                        getShell(),
                        "Ошибка инициализации порта "
                                + port,
                        "Порт "
                                + port
                                + " не проинициализирован! \n"
                                + "Сообщение об ошибке: "
                                + e.getMessage()
                                + "\nПроверьте настройки порта в файле "
                                + ProperiesType.DEVICE.getCurrentPath());
            }
        }
    }

    private boolean isReaderEnabled() {
        // Only the value "true", in any letter case, turns the reader on; a missing property falls
        // back to "false", so the reader stays off.
        return PropertiesHolder.INSTANCE.getDeviceProperty("reader.enabled", "false").equalsIgnoreCase("true");

    }

}
