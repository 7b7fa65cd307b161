/*
 * Edits a kit discount object through a working copy. getActualModel clones the object and the kit
 * rate items of its parent discount, then pairs each kit item with a matching rate item or a
 * placeholder in ratedItems. initialize lays out the name and max-count fields, three linked
 * option checkboxes and a table over that paired list. The table viewer, the toolbar and popup
 * actions and getRatedItems all share the one ratedItems list, so row adds, edits and deletes
 * appear there directly. getActualModel has to fill ratedItems before initialize hands it to the
 * table.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.kitnew;

import com.rits.cloning.Cloner;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.discountmanager.utils.FieldsUtils;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountKitObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountKitObjectItem;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKitObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKitObjectItem;
import su.obvaza.yuki.binding.BindingKey;
import su.obvaza.yuki.binding.BindingType;
import su.obvaza.yuki.editors.EditorComposite;

@SecurityKey(title = "Объект комплект")
public class KitPanel extends EditorComposite<DiscountKitObject> {
	private static final Logger log = LoggerFactory.getLogger(KitPanel.class);

	private KitTableViewer tableViewer;

	@SecurityKey(title = "Изменить")
	private ChangeRowAction changeRowAction = new ChangeRowAction();
	@SecurityKey(title = "Удалить")
	private DeleteRowAction deleteRowAction = new DeleteRowAction();
	/**
	 * Rows shown in the table, one per kit item in model order. The same instance becomes the
	 * viewer's input, so the viewer's add, remove and update change it in place.
	 */
	private List<DiscountRateKitObjectItem> ratedItems;
    @SecurityKey(title = "Название", id = "name")
    private Label nameLabel;
    @SecurityKey(id = "name")
    private Text nameValField;
    @SecurityKey(title = "Максимальное кол-во в наборе", id = "maxtimes")
    private Label maxtimesLabel;
    @SecurityKey(id = "maxtimes")
    private Text maxtimesField;
    @SecurityKey(id = "maxTimesNotSpecified", title = "Максимальное кол-во в наборе не задано")
    private Button maxtimesCheckedButton;
    @SecurityKey(title = "Панель")
    private Composite composite;
    @SecurityKey(id = "byTmc", title = "Выполнять воздействие по каждому товару отдельно")
    private Button byTmcButton;
    @SecurityKey(id = "cartesian", title = "Выбирать только один товар по коду из каждой части набора")
    private Button cartesianButton;
    @SecurityKey(id = "distributeByCheck", title = "Распределение скидки на комплект по всем позициям в чеке")
    private Button distributeByCheckButton;
    @SecurityKey(title = "Тип набора", id = "kittype")
    private Label kittypeLabel;
    @SecurityKey(id = "kittype")
	@BindingKey(id = "kittype", subField = "combo", bindingType = BindingType.DIRECTORY_LIST_STRING)
    private ComboViewer kittypeCombo;

	public KitPanel(Composite parent, int style, Class<DiscountKitObject> clazz, DiscountKitObject model) {
		super(parent, style, clazz, model);
	}
	
	public KitPanel(Composite parent, int style) {
		super(parent, style);

		initialize();
	}

	/**
	 * Returns a working copy rather than the passed model: annotated properties are copied, then
	 * the kit item list and the parent discount's kit rate items are deep-cloned, so panel edits
	 * do not touch the original lists. The model's parent must be a Discount whose rate is a
	 * DiscountRateKitObject, or the casts throw ClassCastException.
	 */
	@Override
	protected DiscountKitObject getActualModel(DiscountKitObject model) {
		DiscountKitObject discountObjectKit = new DiscountKitObject();
		FieldsUtils.copyOnlyAnnotatedProperties(model, discountObjectKit, this.getClass());

		// The throwaway Discount holds the copy and, below, a fresh rate object, matching the
		// structure of the original model's parent; the result is read back from it.
		Discount discount = new Discount("temp"); // temp discount
		discount.addDiscountObject(discountObjectKit); // containing temp KitObject
				
		// PropertyChangeSupport instances and DiscountCampaign objects stay shared references
		// instead of being copied into the clones.
		Cloner cloner = new Cloner();
		cloner.dontCloneInstanceOf(PropertyChangeSupport.class);
		cloner.dontClone(DiscountCampaign.class);
		discountObjectKit.setListKitItems(cloner.deepClone(model.getListKitItems()));

		DiscountRateKitObject discountRateKit = new DiscountRateKitObject();
		discount.setDiscountRate(discountRateKit);
		// This is a separate deepClone call, so these rate items point at kit item instances
		// distinct from those in the list above; createRatedKitItems therefore pairs them by
		// equals, not by identity.
		discountRateKit.setKitItems(cloner.deepClone(((DiscountRateKitObject)((Discount)model.getParent()).getDiscountRate()).getKitItems()));

		ratedItems = createRatedKitItems(discountRateKit, discountObjectKit);

		return (DiscountKitObject) discount.getDiscountObject();
	}

	/**
	 * Builds one row per kit item, in kit order: the matching rate item if one exists, else a new
	 * rate item wrapping the kit item with a null rate. Rate items that match no kit item are left
	 * out. Example: kit items [A, B] and rate items [rB], where rB's kit item equals B, give
	 * [new(A, null rate), rB].
	 */
	private List<DiscountRateKitObjectItem> createRatedKitItems(
			DiscountRateKitObject discountRateKit,
			DiscountKitObject discountObjectKit) {
		List<DiscountRateKitObjectItem> result = new ArrayList<>();
		List<DiscountRateKitObjectItem> rateKitItems = discountRateKit.getKitItems();
		for(DiscountKitObjectItem item : discountObjectKit.getListKitItems()) {
			DiscountRateKitObjectItem example = findInDiscountRateKitItems(rateKitItems, item);
			if(example != null) {
				result.add(example);
			} else {
				example = new DiscountRateKitObjectItem();
				example.setDiscountKitObjectItem(item);
				example.setDiscountRate(null);
				
				result.add(example);
			}
		}
		
		return result;
	}

	/**
	 * Linear search for the first rate item whose kit item equals the given one, null-safe through
	 * ObjectUtils.equals; yields null when nothing matches or the list is empty.
	 */
	private DiscountRateKitObjectItem findInDiscountRateKitItems(
			List<DiscountRateKitObjectItem> rateKitItems,
			DiscountKitObjectItem example) {
		for(DiscountRateKitObjectItem item : rateKitItems) {
			if(ObjectUtils.equals(item.getDiscountKitObjectItem(), example)) {
				return item;
			}
		}
		
		return null;
	}

	/**
	 * Builds the widgets top to bottom, wires the table to ratedItems and binds last; the checkbox
	 * listeners only change which other widgets are enabled.
	 */
	@Override
	public void initialize() {
		Composite container = this;
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(container);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(container);
		final GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		setLayout(gridLayout);

		composite = new Composite(this, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		final GridLayout gl_composite = new GridLayout(1, false);
		gl_composite.marginWidth = 0;
		gl_composite.marginHeight = 0;
		composite.setLayout(gl_composite);

		final Composite fieldsComposite = new Composite(composite, SWT.NONE);
		fieldsComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		fieldsComposite.setBounds(0, 0, 64, 64);
		fieldsComposite.setLayout(new GridLayout(2, false));

		nameLabel = new Label(fieldsComposite, SWT.NONE);
		nameLabel.setSize(55, 15);
		nameLabel.setText("Название:");

		nameValField = new Text(fieldsComposite, SWT.BORDER);
		nameValField.setSize(486, 21);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(nameValField);

		maxtimesLabel = new Label(fieldsComposite, SWT.NONE);
		maxtimesLabel.setSize(178, 15);
		maxtimesLabel.setText("Максимальное кол-во наборов:");

		final Composite maxtimesComposite = new Composite(fieldsComposite, SWT.NONE);
		final GridLayout gl_maxtimesComposite = new GridLayout(2, false);
		gl_maxtimesComposite.marginHeight = 0;
		gl_maxtimesComposite.marginWidth = 0;
		gl_maxtimesComposite.verticalSpacing = 0;
		maxtimesComposite.setLayout(gl_maxtimesComposite);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(maxtimesComposite);

		maxtimesField = new Text(maxtimesComposite, SWT.BORDER);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(maxtimesField);

		maxtimesCheckedButton = new Button(maxtimesComposite, SWT.CHECK);
		// These checked states are only initial; applyRights re-derives the enabled states from
		// the model flags.
		maxtimesCheckedButton.setSelection(true);
		maxtimesCheckedButton.setText("Не задано");
		maxtimesCheckedButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Checking the not-specified box disables the count field, and unchecking enables
				// it.
				maxtimesField.setEnabled(!maxtimesCheckedButton.getSelection());
			}

		});
		GridDataFactory.fillDefaults().align(SWT.RIGHT, SWT.CENTER).grab(false, false).applyTo(maxtimesCheckedButton);

		byTmcButton = new Button(fieldsComposite, SWT.CHECK);
		byTmcButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		byTmcButton.setSelection(true);
		byTmcButton.setText("Выполнять воздействие по каждому товару отдельно");
		byTmcButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				
				// byTmc excludes the other two options: while it is checked, cartesian and
				// distributeByCheck are disabled.
				cartesianButton.setEnabled(!byTmcButton.getSelection());
				distributeByCheckButton.setEnabled(!byTmcButton.getSelection());
			}

		});

		cartesianButton = new Button(fieldsComposite, SWT.CHECK);
		cartesianButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		cartesianButton.setSelection(true);
		cartesianButton.setText("Выбирать только один товар по коду из каждой части набора");
		cartesianButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				
				// byTmc stays enabled only while both other boxes are unchecked. For example,
				// cartesian checked and distributeByCheck unchecked gives true && false, which is
				// false, so byTmc is disabled. The distributeByCheck listener repeats this
				// expression so that either box triggers the recheck.
				byTmcButton.setEnabled(!distributeByCheckButton.getSelection() && !cartesianButton.getSelection());
			}

		});

		distributeByCheckButton = new Button(fieldsComposite, SWT.CHECK);
		distributeByCheckButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		distributeByCheckButton.setSelection(true);
		distributeByCheckButton.setText("Распределение скидки на комплект по всем позициям в чеке");
		distributeByCheckButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				
				byTmcButton.setEnabled(!distributeByCheckButton.getSelection() && !cartesianButton.getSelection());
			}

		});

		final Composite listOfKitsComposite = new Composite(composite, SWT.NONE);
		listOfKitsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		listOfKitsComposite.setBounds(0, 0, 64, 64);
		listOfKitsComposite.setLayout(new GridLayout(1, false));

		final Group group = new Group(listOfKitsComposite, SWT.NONE);
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		group.setText("Наборы:");
		group.setBounds(0, 0, 70, 82);
		group.setLayout(new GridLayout(1, false));

		ToolBar toolBar = new ToolBar(group, SWT.RIGHT | SWT.FLAT);
		GridDataFactory.fillDefaults().span(2, 1).align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(toolBar);
		
		ToolBarManager toolBarManager = new ToolBarManager(toolBar);
		// The insert action has no fields, so the toolbar and the popup menu can each create their
		// own instance.
		toolBarManager.add(new InsertRowAction());
		toolBarManager.add(changeRowAction);
		toolBarManager.add(deleteRowAction);
		toolBarManager.update(true);

		tableViewer = new KitTableViewer(group, SWT.FULL_SELECTION | SWT.BORDER);
		Table table = tableViewer.getTable();
		table.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		GridDataFactory.fillDefaults().span(2, 1).grab(true, true).applyTo(tableViewer.getTable());
		
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		tableViewer.setLabelProvider(new KitLabelProvider());
		// The viewer keeps this exact list, so its row changes reach getRatedItems.
		tableViewer.setInputData(ratedItems);
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Runs the toolbar action on the current selection, only while it is enabled.
				if (changeRowAction.isEnabled()) {
					changeRowAction.run();
				}
			}

		});
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Both row actions need a selected row, so they are enabled exactly while the
				// selection is non-empty.
				boolean enabled = !event.getSelection().isEmpty();
				changeRowAction.setEnabled(enabled);
				deleteRowAction.setEnabled(enabled);
			}
		});

		// Set up popup menu
		final MenuManager popupMenu = new MenuManager();
		final Menu menu = popupMenu.createContextMenu(tableViewer.getTable());
		// The edit and delete entries share the toolbar actions, so the selection listener and
		// applyRights change their enabled state.
		popupMenu.add(new InsertRowAction());
		popupMenu.add(changeRowAction);
		popupMenu.add(deleteRowAction);
		
		tableViewer.getTable().setMenu(menu);

		// Called last, once every widget field is assigned.
		initDefaulBinding();
		
	}
	
	/**
	 * Calls the base first so the states set below override it. Row actions stay disabled until
	 * the selection listener sees a row. Field and checkbox states are recomputed from the model
	 * flags with the same rules as the checkbox listeners.
	 */
	@Override
	public void applyRights(String selector) {
		super.applyRights(selector);
		
		changeRowAction.setEnabled(false);
		deleteRowAction.setEnabled(false);
		
		maxtimesField.setEnabled(!getModel().isMaxTimesNotSpecified());
		byTmcButton.setEnabled(!getModel().isCartesian() && !getModel().isDistributeByCheck());
		cartesianButton.setEnabled(!getModel().isByTmc());
		distributeByCheckButton.setEnabled(!getModel().isByTmc());
	}
	
	/**
	 * On OK the dialog's rate item is appended to the table and so to ratedItems; cancel changes
	 * nothing. This action leaves the model's kit item list untouched.
	 */
	private class InsertRowAction extends Action {

		public InsertRowAction() {
			super("&Добавить", ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/add.png"));
		}

		@Override
		public void run() {
			// Starts like an unmatched row from createRatedKitItems: an empty kit item and a null
			// rate.
			DiscountRateKitObjectItem newRateItem = new DiscountRateKitObjectItem();
			newRateItem.setDiscountRate(null);
			newRateItem.setDiscountKitObjectItem(new DiscountKitObjectItem());
			
			KitItemDialog dialog = new KitItemDialog("Добавление объекта набора", newRateItem);
			int returnCode = dialog.open();
			if(returnCode == IDialogConstants.OK_ID) {
				tableViewer.add(dialog.getRateItem());
				
				log.info("Added new element: {} to the Map", dialog.getRateItem());
			}
		}

	}

	/**
	 * Edits the first selected row in the dialog. On OK, update with null properties refreshes
	 * every label of that row and writes the element back into ratedItems at its index. With no
	 * selection it returns at once.
	 */
	private class ChangeRowAction extends Action {

		public ChangeRowAction() {
			super("&Изменить", ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/edit.png"));
		}

		@Override
		public void run() {
			IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
			if (selection.isEmpty()) {
				return;
			}
			
			KitItemDialog dialog = new KitItemDialog("Изменение объекта набора", (DiscountRateKitObjectItem) selection.getFirstElement());
			int returnCode = dialog.open();
			if(returnCode == IDialogConstants.OK_ID) {
				tableViewer.update(dialog.getRateItem(), null);
			}
		}

	}

	/**
	 * Works by table index: with no row selected the index is -1, the lookup yields null and
	 * nothing happens. Otherwise the kit item leaves the model's kit item list, and the row leaves
	 * the table and ratedItems.
	 */
	private class DeleteRowAction extends Action {

		public DeleteRowAction() {
			super("&Удалить", ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/delete.png"));
		}

		@Override
		public void run() {
			int selectionIndex = tableViewer.getTable().getSelectionIndex();
			
			DiscountRateKitObjectItem element = (DiscountRateKitObjectItem) tableViewer.getElementAt(selectionIndex);
			if (element != null) {
				// List.remove matches by equals and drops only the first equal kit item.
				getModel().getListKitItems().remove(element.getDiscountKitObjectItem());
				tableViewer.remove(element);
				
				log.trace("Deleted: {} from Map", element);
			}
		}

	}

	/**
	 * Returns the live list shared with the table, not a copy.
	 */
	public List<DiscountRateKitObjectItem> getRatedItems() {
		return ratedItems;
	}
}
