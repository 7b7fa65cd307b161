/*
 * Builds the editing form for a discount campaign group as a two-column grid of label and control
 * rows: name, interaction type and, only for SystemType.DISCOUNT_SYSTEM, priority. getActualModel
 * gives the editor a new DiscountCampaignGroup, either fresh or filled from an existing one.
 * initialize creates the widgets and calls initDefaulBinding as its final step.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.utils.FieldsUtils;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO.SystemType;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.widgets.ComboBoxWithEmptyBox;
import su.obvaza.yuki.binding.BindingKey;
import su.obvaza.yuki.binding.BindingType;
import su.obvaza.yuki.directory.Directory;
import su.obvaza.yuki.directory.DirectoryLabelProvider;
import su.obvaza.yuki.editors.EditorComposite;

/**
 * Each label and its control share a SecurityKey id, such as "name" for nameLabel and nameField;
 * only the labels carry a title.
 */
@SecurityKey(title = "Вкладка времени жизни бонусов")
public class DiscountCampaignGroupPanel extends EditorComposite<DiscountCampaignGroup> {
	@SecurityKey(title = "Название", id = "name")
	private Label nameLabel;
	@SecurityKey(id = "name")
	private Text nameField;
	@SecurityKey(title = "Взаимодействие", id = "campaignInteraction")
	private Label interactionLabel;
	@SecurityKey(id = "campaignInteraction")
	@BindingKey(bindingType=BindingType.DIRECTORY_LIST_STRING, subField="combo")
	private ComboViewer interactionType;
	@SecurityKey(title = "Приоритет", id = "priority")
	private Label priorityLabel;
	@SecurityKey(id = "priority")
	@BindingKey(bindingType=BindingType.DIRECTORY_LIST_INTEGER  )
	private ComboBoxWithEmptyBox priority;
	/**
	 * initialize reads this to decide whether to build the priority row.
	 */
	private SystemType type;
	
	
	@Override
	protected DiscountCampaignGroup getActualModel(DiscountCampaignGroup model) {
		// A null model yields a fresh group; otherwise the new group keeps the source's version.
		if (model == null) {
			return new DiscountCampaignGroup("2.1");
		}
		DiscountCampaignGroup discountCampaignGroup = new DiscountCampaignGroup(model.getVersion());
		// The result is always a new instance distinct from the argument, filled by FieldsUtils
		// with this panel's class passed along.
		FieldsUtils.copyOnlyAnnotatedProperties(model, discountCampaignGroup, getClass());
		return discountCampaignGroup;
	}
	
	public DiscountCampaignGroupPanel(Composite parent, int style, Class<DiscountCampaignGroup> clazz,
			DiscountCampaignGroup model, SystemType type) {
		super(parent, style, clazz, model);
		this.type = type;
	}

	@Override
	public void initialize() {
		Composite container = this;
		// Two columns: each row is a label followed by a control that grabs spare width.
		setLayout(new GridLayout(2, false));
		nameLabel = new Label(container, SWT.NONE);
		nameLabel.setText("Название:");
		nameField = new Text(container, SWT.SEARCH);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).applyTo(nameField);
		
		interactionLabel = new Label(container, SWT.NONE);
		interactionLabel.setText("Взаимодействие:");
		interactionType = new ComboViewer(container, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		interactionType.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		interactionType.setContentProvider(new ArrayContentProvider());
		interactionType.setLabelProvider(new DirectoryLabelProvider());
		interactionType.setInput(Directory.interactionDiscountCampaignType);
		// Preselects the first interaction entry so the combo does not start blank; SWT ignores
		// the index if the directory list is empty.
		interactionType.getCombo().select(0);
		
		// For any other system type priorityLabel and priority are never created and stay null.
		if (type == SystemType.DISCOUNT_SYSTEM) {
			priorityLabel = new Label(container, SWT.NONE);
			priorityLabel.setText("Приоритет:");
			priority = new ComboBoxWithEmptyBox(container, SWT.DROP_DOWN | SWT.READ_ONLY);
			priority.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			priority.getComboBox().setContentProvider(new ArrayContentProvider());
			priority.getComboBox().setLabelProvider(new DirectoryLabelProvider());
			priority.getComboBox().setInput(Directory.priorityDiscount);
		}
		initDefaulBinding();
	}

}
