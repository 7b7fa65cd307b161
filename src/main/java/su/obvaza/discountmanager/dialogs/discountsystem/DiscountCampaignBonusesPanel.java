/*
 * Builds the SWT editor panel for a DiscountCampaign's bonus lifetime: a start condition and an
 * end condition, each picked from a group of radio buttons whose data holds a key from
 * Directory.bonusesIntervalConditionType, plus a payment priority combo for bonus discount
 * systems. Picking a radio writes its key into the model's begin or end interval condition and
 * enables only the input paired with that radio. initBinding ties every radio to the same model
 * property through single-option select observables. initialize builds the section only under the
 * bonus flags, binds it, and hides calculated conditions outside extended mode. It then fills
 * defaults for a new campaign, or null gaps for a stored one, before the base default binding
 * runs; getActualModel hands back a fresh campaign with the edited values.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import java.util.Date;

import org.apache.commons.lang.time.DateUtils;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.SelectObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.utils.FieldsUtils;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.widgets.DateTimeWithEmpyBox;
import su.obvaza.yuki.binding.BindingKey;
import su.obvaza.yuki.binding.BindingType;
import su.obvaza.yuki.directory.Directory;
import su.obvaza.yuki.directory.DirectoryLabelProvider;
import su.obvaza.yuki.directory.MyKeyValue;
import su.obvaza.yuki.editors.DialogMode;
import su.obvaza.yuki.editors.EditorComposite;

/**
 * Class-level security key; the widget fields below carry their own keys, and each BindingKey id
 * names a DiscountCampaign property this class also sets, such as weight or
 * beginBonusesIntervalMetric.
 */
@SecurityKey(title = "Вкладка времени жизни бонусов")
public class DiscountCampaignBonusesPanel extends EditorComposite<DiscountCampaign> {

    /**
     * Used only to log, at info level, each condition radio that changes.
     */
    private static final Logger log = LoggerFactory.getLogger(DiscountCampaignBonusesPanel.class);

    @SecurityKey(title = "Вес бонусов", id = "weight")
    private Label weightLabel;
    /**
     * The priority combo edits the model's weight; initDefault casts the
     * Directory.bonusesPaymentPriority keys to Integer, matching the integer list binding type.
     */
    @SecurityKey(title = "Очередность списания бонусов", id = "weight")
    @BindingKey(bindingType = BindingType.DIRECTORY_LIST_INTEGER, id = "weight", subField = "combo")
    private ComboViewer bonusesPriorityCombo;
    /**
     * Check box that disables the priority combo while ticked; created only for a bonus discount
     * system, so it stays null otherwise.
     */
    @SecurityKey(title = "Кнопка 'вес не указан'", id = "weightNotSet")
    private Button weightNotSetButton;
    @SecurityKey(title = "Панель вес")
    private Composite weightComposite;
    @SecurityKey(title = "Панель бонусы")
    private Composite bonusesComposite;
    @SecurityKey(title = "Бонусные баллы", id = "bonuses")
    private Label bonusesLabel;
    @SecurityKey(title = "Панель время начала действия")
    private Composite beginBonusesComposite;
    @SecurityKey(title = "Панель время окончания действия")
    private Composite endBonusesComposite;
    @SecurityKey(title = "Начало диапазона дат", id = "beginRangeDate")
    private Label beginDateBonusesLabel;
    @SecurityKey(title = "Панель интервал начала действия")
    private Composite beginBonusesIntervalComposite;
    @SecurityKey(title = "Панель интервал окончания действия")
    private Composite endBonusesIntervalComposite;
    @SecurityKey(title = "единицы измерения для начала интервала", id = "beginBonusesIntervalValue")
    private Spinner beginBonusesIntervalValueSpinner;
    @SecurityKey(title = "Измеряемая величина для начала интервала", id = "beginBonusesIntervalMetric")
    @BindingKey(bindingType = BindingType.DIRECTORY_LIST_STRING, id = "beginBonusesIntervalMetric", subField = "combo")
    private ComboViewer beginBonusesIntervalMetricComboViewer;
    @SecurityKey(title = "Выражение для вычисляемого значения начала интервала", id = "beginBonusesDateCalculate")
    private Text beginBonusesCalculateText;
    @SecurityKey(title = "единицы измерения для конца интервала", id = "endBonusesIntervalValue")
    private Spinner endBonusesIntervalValueSpinner;
    @SecurityKey(title = "Измеряемая величина для конца интервала", id = "endBonusesIntervalMetric")
    @BindingKey(bindingType = BindingType.DIRECTORY_LIST_STRING, id = "endBonusesIntervalMetric", subField = "combo")
    private ComboViewer endBonusesIntervalMetricComboViewer;
    @SecurityKey(title = "Выражение для вычисляемого значения конца интервала", id = "endBonusesDateCalculate")
    private Text endBonusesCalculateText;
    /**
     * Radio buttons of the two condition groups. None has annotations; each stores its condition
     * key through setData, and that key reaches the model through the selection listeners and
     * initBinding, not through annotation-driven copying.
     */
    private Button beginBonusesDateNotSetButton;
    private Button endBonusesDateNotSetButton;
    private Button beginBonusesThrouthButton;
    private Button endBonusesThrouthButton;
    private Button beginBonusesDateButton;
    private Button endBonusesDateButton;
    private Button beginBonusesCalculateButton;
    private Button endBonusesCalculateButton;
    private Button beginBonusesDateFromBeginCurrentButton;
    private Button beginBonusesDateFromBeginNextButton;
    @SecurityKey(title = "Метрика измерений начала след.месяца", id = "beginDateWithBeginNextMetric")
    @BindingKey(bindingType = BindingType.DIRECTORY_LIST_STRING, id = "beginDateWithBeginNextMetric", subField = "combo")
    private ComboViewer beginDateWithBeginNextMetricComboViewer;
    @SecurityKey(title = "Метрика измерений начала текущего месяца", id = "beginDateWithBeginCurrentMetric")
    @BindingKey(bindingType = BindingType.DIRECTORY_LIST_STRING, id = "beginDateWithBeginCurrentMetric", subField = "combo")
    private ComboViewer beginDateWithBeginCurrentMetricComboViewer;
    @SecurityKey(title = "Начало действия бонусных баллов", id = "beginRangeDate")
    private DateTimeWithEmpyBox beginBonusesDateTime;
    @SecurityKey(title = "Окончание действия бонусных баллов", id = "endRangeDate")
    private DateTimeWithEmpyBox endBonusesDateTime;
    /**
     * Set by the first constructor; when true both the lifetime section and the priority section
     * are built.
     */
    private boolean isBonusDiscountSystem = false;
    /**
     * Boolean.getBoolean is true only when this system property equals "true", ignoring case;
     * unset or any other value leaves extended mode off, which hides the calculated-expression
     * conditions.
     */
    private boolean isExtendedLiveBonusesMode = Boolean.getBoolean("discount.bonuses.extendedTimeLive");
    /**
     * Same property lookup; when true the lifetime section is built even for a non-bonus discount
     * system, but without the priority section.
     */
    private boolean isShowTimeLiveForDiscSystem = Boolean.getBoolean("discount.system.showTimeLive");
    /**
     * True only for a CREATE dialog; initialize uses it to choose between initDefault and
     * fillLegacyCampaings.
     */
    private boolean isCreate;

    public DiscountCampaignBonusesPanel(Composite parent, int style, Class<DiscountCampaign> clazz, DiscountCampaign model, boolean isBonusDiscountSystem, DialogMode dialogMode) {
        super(parent, style, clazz, model);
        this.isBonusDiscountSystem = isBonusDiscountSystem;
        // A null dialog mode counts as a non-create mode, so a stored campaign only has its gaps
        // filled instead of getting full defaults.
        if (dialogMode != null && DialogMode.CREATE == dialogMode) {
            isCreate = true;
        }
    }

    /**
     * Runs initialize with every flag at its field value: isBonusDiscountSystem is false here, so
     * the lifetime section appears only if the showTimeLive property is on, and never the priority
     * section.
     */
    public DiscountCampaignBonusesPanel(Composite parent, int style) {
        super(parent, style);
        initialize();
    }

    @Override
    public DiscountCampaign getActualModel(DiscountCampaign model) {
        DiscountCampaign discountCampaign = new DiscountCampaign();
        FieldsUtils.copyOnlyAnnotatedProperties(model, discountCampaign, this.getClass());
        discountCampaign.setBeginBonusesIntervalCondition(model.getBeginBonusesIntervalCondition());
        discountCampaign.setEndBonusesIntervalCondition(model.getEndBonusesIntervalCondition());
        return discountCampaign;
    }

    /**
     * Enables each begin input only while its own radio is selected. The not-set radio has no
     * input, so choosing it disables all six; choosing beginBonusesThrouthButton enables the
     * spinner and its metric combo and disables the other four.
     */
    private void setEnabledForBeginBalanceConditions() {
        beginBonusesDateTime.setEnabled(beginBonusesDateButton.getSelection());
        beginBonusesIntervalValueSpinner.setEnabled(beginBonusesThrouthButton.getSelection());
        beginBonusesIntervalMetricComboViewer.getCombo().setEnabled(beginBonusesThrouthButton.getSelection());
        beginDateWithBeginNextMetricComboViewer.getCombo().setEnabled(beginBonusesDateFromBeginNextButton.getSelection());
        beginDateWithBeginCurrentMetricComboViewer.getCombo().setEnabled(beginBonusesDateFromBeginCurrentButton.getSelection());
        beginBonusesCalculateText.setEnabled(beginBonusesCalculateButton.getSelection());
    }

    /**
     * SWT sends widgetSelected both to the radio losing selection and to the one gaining it, so
     * only the button whose getSelection is true writes its data key into
     * beginBonusesIntervalCondition; the enabled states are refreshed on both events.
     */
    private SelectionListener changeBeginBalanceConditionListener = new SelectionListener() {
        @Override
        public void widgetSelected(SelectionEvent e) {
            log.info("Change value on {}", ((Button) e.getSource()).getData());
            if (((Button) e.getSource()).getSelection()) {
                getModel().setBeginBonusesIntervalCondition((String) ((Button) e.getSource()).getData());
            }
            setEnabledForBeginBalanceConditions();
        }

        @Override
        public void widgetDefaultSelected(SelectionEvent e) {
        }
    };


    /**
     * End-group counterpart with three inputs, since the end group has no from-begin-next or
     * from-begin-current options; choosing not set disables all three.
     */
    private void setEnabledForEndBalanceConditions() {
        endBonusesDateTime.setEnabled(endBonusesDateButton.getSelection());
        endBonusesIntervalValueSpinner.setEnabled(endBonusesThrouthButton.getSelection());
        endBonusesIntervalMetricComboViewer.getCombo().setEnabled(endBonusesThrouthButton.getSelection());
        endBonusesCalculateText.setEnabled(endBonusesCalculateButton.getSelection());
    }

    /**
     * Same pattern as the begin listener, but writes endBonusesIntervalCondition and refreshes the
     * end inputs.
     */
    private SelectionListener changeEndBalanceConditionListener = new SelectionListener() {
        @Override
        public void widgetSelected(SelectionEvent e) {
            log.info("Change value on {}", ((Button) e.getSource()).getData());
            if (((Button) e.getSource()).getSelection()) {
                getModel().setEndBonusesIntervalCondition((String) ((Button) e.getSource()).getData());
            }
            setEnabledForEndBalanceConditions();
        }

        @Override
        public void widgetDefaultSelected(SelectionEvent e) {

        }
    };

    /**
     * Splits a directory entry: the key becomes the button's data, read back by the listeners and
     * initBinding, and the value becomes the label, so it must be a String or the cast throws.
     */
    private void setDataAndTextForButton(Button control, MyKeyValue keyValue) {
        control.setData(keyValue.getKey());
        control.setText((String) keyValue.getValue());
    }

    @Override
    public void initialize() {
        // The panel is a two-column grid: captions on the left, their composites on the right.
        Composite composite = this;
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        composite.setLayout(new GridLayout(2, false));

        // The whole lifetime section exists only under one of these flags; every later use of its
        // widgets sits behind the same condition, because they stay null otherwise.
        if (isBonusDiscountSystem || isShowTimeLiveForDiscSystem) {
            bonusesLabel = new Label(this, SWT.NONE);
            bonusesLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
            bonusesLabel.setText("Бонусные баллы:");

            bonusesComposite = new Composite(this, SWT.NONE);
            bonusesComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
            GridLayout gl_BonusesComposite = new GridLayout(2, false);
            gl_BonusesComposite.marginHeight = 0;
            gl_BonusesComposite.marginWidth = 0;
            bonusesComposite.setLayout(gl_BonusesComposite);
            GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).span(3, 1).grab(true, false).applyTo(bonusesComposite);

            beginDateBonusesLabel = new Label(bonusesComposite, SWT.NONE);
            beginDateBonusesLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
            beginDateBonusesLabel.setBounds(0, 0, 49, 13);
            beginDateBonusesLabel.setText("Начало действия:");

            // Two-column grid where each radio sits in the left cell and the input it enables in
            // the right cell.
            beginBonusesComposite = new Composite(bonusesComposite, SWT.NONE);

            GridLayout gl_bonusesDateRangeComposite = new GridLayout(2, false);
            gl_bonusesDateRangeComposite.marginWidth = 0;
            gl_bonusesDateRangeComposite.marginHeight = 0;
            beginBonusesComposite.setLayout(gl_bonusesDateRangeComposite);
            beginBonusesComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

            // Not set starts selected and takes directory entry 0; the following begin radios take
            // entries 1 to 5 in order.
            beginBonusesDateNotSetButton = new Button(beginBonusesComposite, SWT.RADIO);
            beginBonusesDateNotSetButton.setSelection(true);
            setDataAndTextForButton(beginBonusesDateNotSetButton, Directory.bonusesIntervalConditionType.get(0));

            //place holder
            new Label(beginBonusesComposite, SWT.NONE);
            // The empty label before this fills the right cell of the not-set row, so every
            // following radio starts a new row in the left column.
            beginBonusesThrouthButton = new Button(beginBonusesComposite, SWT.RADIO);
            setDataAndTextForButton(beginBonusesThrouthButton, Directory.bonusesIntervalConditionType.get(1));

            beginBonusesIntervalComposite = new Composite(beginBonusesComposite, SWT.NONE);
            beginBonusesIntervalComposite.setSize(317, 21);
            GridLayout gl_beginBonusesIntervalComposite = new GridLayout(2, false);
            gl_beginBonusesIntervalComposite.marginWidth = 0;
            gl_beginBonusesIntervalComposite.marginHeight = 0;
            beginBonusesIntervalComposite.setLayout(gl_beginBonusesIntervalComposite);

            beginBonusesIntervalValueSpinner = new Spinner(beginBonusesIntervalComposite, SWT.BORDER);
            // Selection 0, minimum 0, maximum 100, no decimal digits, step 1, page step 10.
            beginBonusesIntervalValueSpinner.setValues(0, 0, 100, 0, 1, 10);

            beginBonusesIntervalMetricComboViewer = new ComboViewer(beginBonusesIntervalComposite, SWT.READ_ONLY);
            beginBonusesIntervalMetricComboViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            beginBonusesIntervalMetricComboViewer.setContentProvider(new ArrayContentProvider());
            beginBonusesIntervalMetricComboViewer.setLabelProvider(new DirectoryLabelProvider());
            // All four metric combos list the same directory; initDefault picks its first entry
            // for each.
            beginBonusesIntervalMetricComboViewer.setInput(Directory.bonusesIntervalMetricType);

            beginBonusesDateButton = new Button(beginBonusesComposite, SWT.RADIO);
            setDataAndTextForButton(beginBonusesDateButton, Directory.bonusesIntervalConditionType.get(2));

            beginBonusesDateTime = new DateTimeWithEmpyBox(beginBonusesComposite, SWT.NONE);
            beginBonusesDateTime.getCheckBox().setSelection(false);
            beginBonusesDateTime.getCheckBox().setVisible(false);


            // Entry 3 of the condition directory, paired with its own metric combo in the right
            // cell.
            beginBonusesDateFromBeginNextButton = new Button(beginBonusesComposite, SWT.RADIO);
            setDataAndTextForButton(beginBonusesDateFromBeginNextButton, Directory.bonusesIntervalConditionType.get(3));

            beginDateWithBeginNextMetricComboViewer = new ComboViewer(beginBonusesComposite, SWT.READ_ONLY);
            beginDateWithBeginNextMetricComboViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
            beginDateWithBeginNextMetricComboViewer.setContentProvider(new ArrayContentProvider());
            beginDateWithBeginNextMetricComboViewer.setLabelProvider(new DirectoryLabelProvider());
            beginDateWithBeginNextMetricComboViewer.setInput(Directory.bonusesIntervalMetricType);

            // Entry 4, paired with its own metric combo.
            beginBonusesDateFromBeginCurrentButton = new Button(beginBonusesComposite, SWT.RADIO);
            setDataAndTextForButton(beginBonusesDateFromBeginCurrentButton, Directory.bonusesIntervalConditionType.get(4));

            beginDateWithBeginCurrentMetricComboViewer = new ComboViewer(beginBonusesComposite, SWT.READ_ONLY);
            beginDateWithBeginCurrentMetricComboViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
            beginDateWithBeginCurrentMetricComboViewer.setContentProvider(new ArrayContentProvider());
            beginDateWithBeginCurrentMetricComboViewer.setLabelProvider(new DirectoryLabelProvider());
            beginDateWithBeginCurrentMetricComboViewer.setInput(Directory.bonusesIntervalMetricType);

            // Entry 5, paired with a free text expression; both are hidden or disabled outside
            // extended mode.
            beginBonusesCalculateButton = new Button(beginBonusesComposite, SWT.RADIO);
            setDataAndTextForButton(beginBonusesCalculateButton, Directory.bonusesIntervalConditionType.get(5));

            beginBonusesCalculateText = new Text(beginBonusesComposite, SWT.BORDER);


            // The end group mirrors the begin group with only four radios, entries 0, 1, 2 and 5,
            // so entries 3 and 4 are never offered for the end condition.
            Label endDateBonusesLabel = new Label(bonusesComposite, SWT.NONE);
            endDateBonusesLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
            endDateBonusesLabel.setSize(155, 13);
            endDateBonusesLabel.setText("Окончание действия:");

            endBonusesComposite = new Composite(bonusesComposite, SWT.NONE);
            endBonusesComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            GridLayout gl_bonusesDateIntervalComposite = new GridLayout(2, false);
            gl_bonusesDateIntervalComposite.marginWidth = 0;
            gl_bonusesDateIntervalComposite.marginHeight = 0;
            endBonusesComposite.setLayout(gl_bonusesDateIntervalComposite);

            // Not set starts selected, same as in the begin group.
            endBonusesDateNotSetButton = new Button(endBonusesComposite, SWT.RADIO);
            endBonusesDateNotSetButton.setSelection(true);
            setDataAndTextForButton(endBonusesDateNotSetButton, Directory.bonusesIntervalConditionType.get(0));
            //place holder
            new Label(endBonusesComposite, SWT.NONE);
            endBonusesThrouthButton = new Button(endBonusesComposite, SWT.RADIO);
            setDataAndTextForButton(endBonusesThrouthButton, Directory.bonusesIntervalConditionType.get(1));

            endBonusesIntervalComposite = new Composite(endBonusesComposite, SWT.NONE);
            endBonusesIntervalComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
            GridLayout gl_endBonusesIntervalComposite = new GridLayout(2, false);
            gl_endBonusesIntervalComposite.marginWidth = 0;
            gl_endBonusesIntervalComposite.marginHeight = 0;
            endBonusesIntervalComposite.setLayout(gl_endBonusesIntervalComposite);

            endBonusesIntervalValueSpinner = new Spinner(endBonusesIntervalComposite, SWT.BORDER);
            // Same spinner range and steps as the begin spinner.
            endBonusesIntervalValueSpinner.setValues(0, 0, 100, 0, 1, 10);

            endBonusesIntervalMetricComboViewer = new ComboViewer(endBonusesIntervalComposite, SWT.READ_ONLY);
            endBonusesIntervalMetricComboViewer.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
            endBonusesIntervalMetricComboViewer.setContentProvider(new ArrayContentProvider());
            endBonusesIntervalMetricComboViewer.setLabelProvider(new DirectoryLabelProvider());
            endBonusesIntervalMetricComboViewer.setInput(Directory.bonusesIntervalMetricType);

            endBonusesDateButton = new Button(endBonusesComposite, SWT.RADIO);
            setDataAndTextForButton(endBonusesDateButton, Directory.bonusesIntervalConditionType.get(2));

            // Check box hidden and unticked, as for the begin picker.
            endBonusesDateTime = new DateTimeWithEmpyBox(endBonusesComposite, SWT.NONE);
            endBonusesDateTime.getCheckBox().setSelection(false);
            endBonusesDateTime.getCheckBox().setVisible(false);

            endBonusesCalculateButton = new Button(endBonusesComposite, SWT.RADIO);
            setDataAndTextForButton(endBonusesCalculateButton, Directory.bonusesIntervalConditionType.get(5));
            endBonusesCalculateText = new Text(endBonusesComposite, SWT.BORDER);


            // Priority widgets appear only for a bonus discount system, never in the
            // showTimeLive-only case.
            if (isBonusDiscountSystem) {
                weightLabel = new Label(bonusesComposite, SWT.NONE);
                weightLabel.setSize(54, 13);
                weightLabel.setText("Очередность списания:");

                weightComposite = new Composite(bonusesComposite, SWT.NONE);
                weightComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
                weightComposite.setSize(309, 21);
                GridLayout gl_weightComposite = new GridLayout(2, false);
                gl_weightComposite.marginWidth = 0;
                gl_weightComposite.marginHeight = 0;
                weightComposite.setLayout(gl_weightComposite);



                bonusesPriorityCombo = new ComboViewer(weightComposite, SWT.READ_ONLY);
                bonusesPriorityCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
                bonusesPriorityCombo.setContentProvider(new ArrayContentProvider());
                bonusesPriorityCombo.setLabelProvider(new DirectoryLabelProvider());
                // initDefault writes the first key of this directory into weight for a new
                // campaign.
                bonusesPriorityCombo.setInput(Directory.bonusesPaymentPriority);

                weightNotSetButton = new Button(weightComposite, SWT.CHECK);
                weightNotSetButton.setText("Не указана");
                // Ticking the box disables the combo and unticking enables it; the combo's
                // starting state comes from model.isWeightNotSet further down.
                weightNotSetButton.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        bonusesPriorityCombo.getCombo().setEnabled(!weightNotSetButton.getSelection());
                    }
                });
            }

            // All radios of a group share one listener, registered only after every input of the
            // group exists, since the listener touches all of them.
            beginBonusesDateButton.addSelectionListener(changeBeginBalanceConditionListener);
            beginBonusesDateFromBeginNextButton.addSelectionListener(changeBeginBalanceConditionListener);
            beginBonusesDateNotSetButton.addSelectionListener(changeBeginBalanceConditionListener);
            beginBonusesThrouthButton.addSelectionListener(changeBeginBalanceConditionListener);
            beginBonusesCalculateButton.addSelectionListener(changeBeginBalanceConditionListener);
            beginBonusesDateFromBeginCurrentButton.addSelectionListener(changeBeginBalanceConditionListener);
            endBonusesDateButton.addSelectionListener(changeEndBalanceConditionListener);
            endBonusesDateNotSetButton.addSelectionListener(changeEndBalanceConditionListener);
            endBonusesThrouthButton.addSelectionListener(changeEndBalanceConditionListener);
            endBonusesCalculateButton.addSelectionListener(changeEndBalanceConditionListener);

            // Binding runs before the extended-mode check below, because the calculate radios get
            // their selection from the model only when bindValue pushes the model value to them.
            initBinding();

            //если не расширенный режим времени жизни бонусов, то скрываем вычисляемые условия
            if (!isExtendedLiveBonusesMode) {
                // A campaign already saved with a calculated condition keeps that radio visible
                // but disabled, so the stored choice still shows; otherwise the radio is hidden.
                // The expression fields are hidden in both cases.
                if (beginBonusesCalculateButton.getSelection()) {
                    beginBonusesCalculateButton.setEnabled(false);
                } else {
                    beginBonusesCalculateButton.setVisible(false);
                }
                if (endBonusesCalculateButton.getSelection()) {
                    endBonusesCalculateButton.setEnabled(false);
                } else {
                    endBonusesCalculateButton.setVisible(false);
                }
                endBonusesCalculateText.setVisible(false);
                beginBonusesCalculateText.setVisible(false);
            }
        }

        GridData gd_tagsComposite = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
        gd_tagsComposite.heightHint = 143;

        // An empty composite spanning three columns, added below the lifetime section in every
        // mode.
        Composite tagsComposite = new Composite(this, SWT.NONE);
        tagsComposite.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
        tagsComposite.setLayout(new GridLayout(3, false));
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).span(3, 1).grab(true, false).applyTo(tagsComposite);

        // Bonus systems only, since bonusesPriorityCombo is null otherwise; the combo starts
        // disabled when the model marks the weight as not set.
        if (isBonusDiscountSystem) {
            bonusesPriorityCombo.getCombo().setEnabled(!getModel().isWeightNotSet());
        }
        // Button.setSelection during binding fires no selection event, so the listeners never ran
        // for the bound radios; the enabled states are set here by hand.
        if (isBonusDiscountSystem || isShowTimeLiveForDiscSystem) {
            setEnabledForBeginBalanceConditions();
            setEnabledForEndBalanceConditions();
        }
        // New campaigns get full defaults; stored ones have nulls filled and the end date shifted.
        // Both write into the model before initDefaulBinding is called, so the filled values are
        // already there when it runs.
        if (isCreate) {
            initDefault(getModel());
        } else {
            fillLegacyCampaings(getModel());
        }
        initDefaulBinding();

        // Applied once more as the last step, after initDefaulBinding, so each date picker ends up
        // enabled only with its date radio selected.
        if (isBonusDiscountSystem || isShowTimeLiveForDiscSystem) {
            beginBonusesDateTime.setEnabled(beginBonusesDateButton.getSelection());
            endBonusesDateTime.setEnabled(endBonusesDateButton.getSelection());
        }
    }

    @Override
    public void initDefault(DiscountCampaign model) {
        super.initDefault(model);
        model.setBeginBonusesIntervalMetric((String) Directory.bonusesIntervalMetricType.get(0).getKey());
        model.setBeginDateWithBeginNextMetric((String) Directory.bonusesIntervalMetricType.get(0).getKey());
        model.setEndBonusesIntervalMetric((String) Directory.bonusesIntervalMetricType.get(0).getKey());
        model.setBeginDateWithBeginCurrentMetric((String) Directory.bonusesIntervalMetricType.get(0).getKey());
        model.setBeginRangeDate(new Date());
        model.setEndRangeDate(new Date());
        model.setWeight((Integer) Directory.bonusesPaymentPriority.get(0).getKey());
    }


    private void fillLegacyCampaings(DiscountCampaign model) {
        // Fills only null fields of a stored campaign, using the same first-entry and
        // current-moment defaults as initDefault, for three metric fields and both range dates.
        if (model.getBeginBonusesIntervalMetric() == null) {
            model.setBeginBonusesIntervalMetric((String) Directory.bonusesIntervalMetricType.get(0).getKey());
        }
        if (model.getBeginDateWithBeginNextMetric() == null) {
            model.setBeginDateWithBeginNextMetric((String) Directory.bonusesIntervalMetricType.get(0).getKey());
        }
        if (model.getEndBonusesIntervalMetric() == null) {
            model.setEndBonusesIntervalMetric((String) Directory.bonusesIntervalMetricType.get(0).getKey());
        }

        if (model.getBeginRangeDate() == null) {
            model.setBeginRangeDate(new Date());
        }

        // A null end date gets the current moment with no shift. A stored end date is moved back
        // one day in the model itself, so an end stored as day 10 is edited as day 9; because the
        // model changes in place, a second call would shift it again, and initialize calls this
        // once and only for non-create dialogs.
        if (model.getEndRangeDate() == null) {
            model.setEndRangeDate(new Date());
        } else {
            //на экране показываем дату окончания на день раньше сохранённой
            model.setEndRangeDate(DateUtils.addDays(model.getEndRangeDate(), -1));

        }
    }

    /**
     * Null conditions become "not_set" first, so every binding starts from a non-null value.
     */
    private void initBinding() {
        DataBindingContext context = getBindingContext();
        if (getModel().getBeginBonusesIntervalCondition() == null) {
            getModel().setBeginBonusesIntervalCondition("not_set");
        }
        if (getModel().getEndBonusesIntervalCondition() == null) {
            getModel().setEndBonusesIntervalCondition("not_set");
        }

        // Each radio gets its own single-option observable, and all six begin radios bind to the
        // same model property; when binding starts the model value is pushed to them, so the radio
        // whose key equals the stored condition comes up selected and the rest unselected.
        context.bindValue(createSelectObservableValue(DiscountCampaign.class, beginBonusesDateNotSetButton, beginBonusesDateNotSetButton.getData()), PojoObservables.observeValue(getModel(),
                "beginBonusesIntervalCondition"));
        context.bindValue(createSelectObservableValue(DiscountCampaign.class, beginBonusesDateButton, beginBonusesDateButton.getData()), PojoObservables.observeValue(getModel(),
                "beginBonusesIntervalCondition"));

        context.bindValue(createSelectObservableValue(DiscountCampaign.class, beginBonusesThrouthButton, beginBonusesThrouthButton.getData()), PojoObservables.observeValue(getModel(),
                "beginBonusesIntervalCondition"));

        context.bindValue(createSelectObservableValue(DiscountCampaign.class, beginBonusesDateFromBeginNextButton, beginBonusesDateFromBeginNextButton.getData()), PojoObservables.observeValue(getModel(),
                "beginBonusesIntervalCondition"));
        context.bindValue(createSelectObservableValue(DiscountCampaign.class, beginBonusesDateFromBeginCurrentButton, beginBonusesDateFromBeginCurrentButton.getData()), PojoObservables.observeValue(getModel(),
                "beginBonusesIntervalCondition"));
        context.bindValue(createSelectObservableValue(DiscountCampaign.class, beginBonusesCalculateButton, beginBonusesCalculateButton.getData()), PojoObservables.observeValue(getModel(),
                "beginBonusesIntervalCondition"));

        // The four end radios follow the same scheme against endBonusesIntervalCondition.
        context.bindValue(createSelectObservableValue(DiscountCampaign.class, endBonusesDateNotSetButton, endBonusesDateNotSetButton.getData()), PojoObservables.observeValue(getModel(),
                "endBonusesIntervalCondition"));
        context.bindValue(createSelectObservableValue(DiscountCampaign.class, endBonusesDateButton, endBonusesDateButton.getData()), PojoObservables.observeValue(getModel(),
                "endBonusesIntervalCondition"));
        context.bindValue(createSelectObservableValue(DiscountCampaign.class, endBonusesThrouthButton, endBonusesThrouthButton.getData()), PojoObservables.observeValue(getModel(),
                "endBonusesIntervalCondition"));
        context.bindValue(createSelectObservableValue(DiscountCampaign.class, endBonusesCalculateButton, endBonusesCalculateButton.getData()), PojoObservables.observeValue(getModel(),
                "endBonusesIntervalCondition"));


    }

    /**
     * Wraps one control's boolean selection as a select observable with a single option whose
     * value is key while the control is selected; the model class is passed only as the value
     * type. All ten radios of both groups go through this method.
     */
    private SelectObservableValue createSelectObservableValue(Class model, Control control, Object key) {
        IObservableValue observableValueSelection = SWTObservables.observeSelection(control);
        SelectObservableValue featureRepoPolicyObservable = new SelectObservableValue(model);
        featureRepoPolicyObservable.addOption(key, observableValueSelection);
        return featureRepoPolicyObservable;
    }

}
