/*
 * Builds the base editing form for a discount campaign on a three-column grid. Code, name,
 * interaction, dates, weekdays and two check boxes appear on every panel; priority appears only
 * for SystemType.DISCOUNT_SYSTEM, and qualifier and label check groups appear only for some system
 * types. initialize creates the widgets and finishes with initDefaulBinding. getActualModel hands
 * the editor a new DiscountCampaign filled from the given one. initDefault prepares a newly
 * created campaign with an id from a per-type counter held by Activator and with empty qualifier
 * and label sets.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicLong;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.utils.FieldsUtils;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO.SystemType;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.widgets.ComboBoxWithEmptyBox;
import su.obvaza.widgets.DateTimeWithEmpyBox;
import su.obvaza.widgets.ListCheckGroup;
import su.obvaza.widgets.SetStringCheckGroup;
import su.obvaza.widgets.TimeWithEmpyBox;
import su.obvaza.yuki.binding.BindingKey;
import su.obvaza.yuki.binding.BindingType;
import su.obvaza.yuki.directory.Directory;
import su.obvaza.yuki.directory.DirectoryLabelProvider;
import su.obvaza.yuki.editors.EditorComposite;

/**
 * Most controls pair with a label through a shared SecurityKey id. The begin and end time boxes
 * and the two check boxes have no label of their own, so they carry the title directly.
 */
@SecurityKey(title = "Базовая вкладка у акции скидок")
public class DiscountCampaignPanel extends EditorComposite<DiscountCampaign> {

	@SecurityKey(title = "Код", id = "id")
	private Label codeLabel;
	@SecurityKey(id = "id")
	private Spinner codeSpinner;
	@SecurityKey(title = "Название", id = "name")
	private Label nameLabel;
	@SecurityKey(id = "name")
	private Text nameField;
	@SecurityKey(title = "Взаимодействие", id = "discountInteraction")
	private Label interactionLabel;
	@SecurityKey(id = "discountInteraction")
	@BindingKey(bindingType=BindingType.DIRECTORY_LIST_STRING, subField="combo")
	private ComboViewer interactionType;
	@SecurityKey(title = "Приоритет", id = "priority")
	private Label priorityLabel;
	@SecurityKey(id = "priority")
	@BindingKey(bindingType=BindingType.DIRECTORY_LIST_INTEGER  )
	private ComboBoxWithEmptyBox priority;
	@SecurityKey(title = "Дополнительные параметры", id = "labels")
	private Label labelsLabel;
	@SecurityKey(id = "labels")
	private SetStringCheckGroup labels;
	@SecurityKey(title = "Спецификаторы", id = "qualifiers")
	private Label qualifiersLabel;
	@SecurityKey(id = "qualifiers")
	private SetStringCheckGroup qualifiers;
	@SecurityKey(title = "Дата начала", id = "beginDate")
	private Label beginDateLabel;
	@SecurityKey(id = "beginDate")
	private DateTimeWithEmpyBox beginDate;
	@SecurityKey(title = "Время начала", id = "beginTimeAsDate")
	private TimeWithEmpyBox beginTime;
	@SecurityKey(title = "Дата окончания", id = "endDate")
	private Label endDateLabel;
	@SecurityKey(id = "endDate")
	private DateTimeWithEmpyBox endDate;
	@SecurityKey(title = "Время окончания", id = "endTimeAsDate")
	private TimeWithEmpyBox endTime;
	@SecurityKey(title = "Активность акции", id = "active")
	private Button activeButton;
	@SecurityKey(title = "Выбор кассиром", id = "manualActivate")
	private Button manualActivateButton;
	@SecurityKey(title = "Дни недели", id = "daysOfWeek")
	private Label daysOfWeekLabel;
	@SecurityKey(id = "daysOfWeek")
	private ListCheckGroup daysOfWeekField;
	
	/**
	 * Stays null when the two-argument constructor is used, and then initialize skips the
	 * priority, qualifier and label rows.
	 */
	private SystemType type;
	
	public DiscountCampaignPanel(Composite parent, int style, Class<DiscountCampaign> clazz, DiscountCampaign model, SystemType type) {
		super(parent, style, clazz, model);
		this.type = type;
	}
	
	/**
	 * Unlike the other constructor, this one calls initialize itself while type is still null, so
	 * it builds only the rows shared by all system types.
	 */
	public DiscountCampaignPanel(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	@Override
	public DiscountCampaign getActualModel(DiscountCampaign model) {
		// Always returns a new instance made with the no-argument constructor, so no version is
		// carried over from the argument.
		DiscountCampaign discountCampaign = new DiscountCampaign();
		FieldsUtils.copyOnlyAnnotatedProperties(model, discountCampaign, getClass());
		return discountCampaign;
	}

	@Override
	public void initialize() {
		Composite composite = this;
		// GridData only takes effect when the parent uses a GridLayout; here the panel fills and
		// grabs space in both directions.
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Three columns: a simple row is a label plus a control spanning two columns, and a date
		// row is a label, a date box and a time box.
		composite.setLayout(new GridLayout(3, false));
		
		codeLabel = new Label(composite, SWT.NONE);
		codeLabel.setText("Код:");
		codeSpinner = new Spinner(composite, SWT.BORDER);
		codeSpinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// The arguments are selection 0, minimum 0, maximum Integer.MAX_VALUE, no decimal digits,
		// step 1 and page step 10, so the code can be any non-negative int.
		codeSpinner.setValues(0, 0, Integer.MAX_VALUE, 0, 1, 10);
		
		nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setText("Название:");
		nameField = new Text(composite, SWT.BORDER);
		nameField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		interactionLabel = new Label(composite, SWT.NONE);
		interactionLabel.setText("Взаимодействие:");
		interactionType = new ComboViewer(composite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		interactionType.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		interactionType.setContentProvider(new ArrayContentProvider());
		interactionType.setLabelProvider(new DirectoryLabelProvider());
		interactionType.setInput(Directory.interactionDiscountCampaignType);
		// Preselects the first interaction entry; SWT ignores the index if the directory list is
		// empty.
		interactionType.getCombo().select(0);
		
		if (type == SystemType.DISCOUNT_SYSTEM) {
			priorityLabel = new Label(composite, SWT.NONE);
			priorityLabel.setText("Приоритет:");
			priority = new ComboBoxWithEmptyBox(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
			priority.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			priority.getComboBox().setContentProvider(new ArrayContentProvider());
			priority.getComboBox().setLabelProvider(new DirectoryLabelProvider());
			priority.getComboBox().setInput(Directory.priorityDiscount);
		}
		
		// Qualifiers appear for three system types: EARN_BONUS_SYSTEM gets the bonus qualifier
		// list, and the other two get the discount list.
		if (type == SystemType.DISCOUNT_SYSTEM || type == SystemType.SECOND_SYSTEM || type == SystemType.EARN_BONUS_SYSTEM) {
			qualifiersLabel = new Label(composite, SWT.NONE);
			qualifiersLabel.setText("Спецификаторы:");
			qualifiers = new SetStringCheckGroup(this, SWT.NONE, type == SystemType.EARN_BONUS_SYSTEM ? Directory.qualifiersBonus : Directory.qualifiersDiscount);
			qualifiers.setBackground(getBackground());
			// The group spans two columns and two rows. The empty Label after it fills the first
			// cell of that second row, so the next label starts on a fresh row.
			GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).span(2, 2).applyTo(qualifiers);
			new Label(this, SWT.NONE);
		}
		
		// Only the discount and second systems get labels; the earn-bonus system does not.
		if (type == SystemType.DISCOUNT_SYSTEM || type == SystemType.SECOND_SYSTEM) {
			labelsLabel = new Label(composite, SWT.NONE);
			labelsLabel.setText("Дополнительные параметры:");
			labels = new SetStringCheckGroup(this, SWT.NONE, Directory.labelsDiscount);
			labels.setBackground(getBackground());
			GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).span(2, 2).applyTo(labels);
			new Label(this, SWT.NONE);
		}
		
		beginDateLabel = new Label(composite, SWT.NONE);
		beginDateLabel.setText("Дата и время начала действия:");
		beginDate = new DateTimeWithEmpyBox(composite, SWT.NONE);
		// The date and time for each bound sit in separate boxes, so together with the label they
		// fill one three-column row.
		beginTime = new TimeWithEmpyBox(composite, SWT.NONE);
		endDateLabel = new Label(composite, SWT.NONE);
		endDateLabel.setText("Дата и время окончания:");
		endDate = new DateTimeWithEmpyBox(composite, SWT.NONE);
		endTime = new TimeWithEmpyBox(composite, SWT.NONE);
		daysOfWeekLabel = new Label(composite, SWT.NONE);
		daysOfWeekLabel.setText("Дни недели:");
		daysOfWeekField = new ListCheckGroup(this, SWT.NONE, Directory.campaingDaysOfWeek);
		daysOfWeekField.setBackground(getBackground());
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).span(2, 2).applyTo(daysOfWeekField);
		// This filler plays the same role as after the qualifier group: it takes the first cell
		// beside the group's second row.
		new Label(this, SWT.NONE);
		activeButton = new Button(composite, SWT.CHECK);
		activeButton.setText("Акция активна");
		// Two empty cells complete the active check box's row, which keeps the next check box in
		// the first column. The single filler after that leaves the last row's third cell empty.
		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE);
		manualActivateButton = new Button(composite, SWT.CHECK);
		manualActivateButton.setText("Выбор кассиром");
		new Label(this, SWT.NONE);

		// Runs last, after every widget for this system type exists.
		initDefaulBinding();
	}

	@Override
	public void initDefault(DiscountCampaign model) {
		super.initDefault(model);
		// Fetches the counter shared by this panel's system type and increments it atomically. For
		// example, a counter at 41 gives this campaign id 42 and leaves 42 for the next campaign.
		AtomicLong next = Activator.getDefault().next(type);
		model.setId(next.incrementAndGet());
		// A new campaign starts with empty, modifiable qualifier and label sets.
		model.setQualifiers(new HashSet<>());
		model.setLabels(new HashSet<>());
	}
}
