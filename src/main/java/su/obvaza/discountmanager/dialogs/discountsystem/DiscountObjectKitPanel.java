/*
 * Edits a discount kit object in an SWT panel with a name field, a maximum-count spinner with a
 * "not specified" checkbox, an optional kit type combo and a table of kit items paired with their
 * rates. getActualModel builds the working copy. It attaches a new kit to a temporary Discount,
 * deep-clones the kit items and the parent discount's rate items, and pairs them into ratedItems,
 * which the table shows. A static flag read from the system property
 * discount.save_invent_support_in_kids picks one of two paths. When false, legacy kit types are
 * converted to catalogs before copying and no combo is shown. When true, the combo appears, and
 * changing it can clear the items. The toolbar and the context menu share the change and delete
 * actions, and their enabled state follows the table selection.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import com.rits.cloning.Cloner;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Catalog;
import ru.selnedor.cashadmin.domain.InventCatalog;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.discountmanager.providers.discountsystem.DiscountRateKitLabelProvider;
import su.obvaza.discountmanager.tables.DiscountObjectKitTableViewer;
import su.obvaza.discountmanager.utils.FieldsUtils;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectKit;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectKitItem;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKit;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKitItem;
import su.obvaza.yuki.binding.BindingKey;
import su.obvaza.yuki.binding.BindingType;
import su.obvaza.yuki.directory.Directory;
import su.obvaza.yuki.directory.DirectoryLabelProvider;
import su.obvaza.yuki.directory.MyKeyValue;
import su.obvaza.yuki.editors.EditorComposite;
import su.obvaza.yuki.model.directory.DirectoryEditModel;
import su.obvaza.yuki.model.directory.DirectoryModelFactory;

@SecurityKey(title = "Объект комплект")
public class DiscountObjectKitPanel extends EditorComposite<DiscountObjectKit> {
    private static final Logger log = LoggerFactory.getLogger(DiscountObjectKitPanel.class);
    /**
     * Viewer built in initialize; its rows are the DiscountRateKitItem entries of ratedItems.
     */
    private DiscountObjectKitTableViewer tableViewer;
    /**
     * The toolbar, the context menu, the double-click handler and the selection listener all use
     * these same instances, so a single setEnabled call changes every entry point together.
     */
    @SecurityKey(title = "Изменить")
    private ChangeRowAction changeRowAction = new ChangeRowAction();
    @SecurityKey(title = "Удалить")
    private DeleteRowAction deleteRowAction = new DeleteRowAction();

    /**
     * One entry per kit item of the working copy, each pairing the item with its rate item, or
     * with a null rate when none matched; built by getActualModel and used as table input.
     */
    private List<DiscountRateKitItem> ratedItems;

    @SecurityKey(title = "Название", id = "name")
    private Label nameLabel;
    @SecurityKey(id = "name")
    private Text nameValField;

    @SecurityKey(title = "Максимальное кол-во в наборе", id = "maxtimes")
    private Label maxtimesLabel;
    @SecurityKey(id = "maxtimes")
    private Spinner maxtimesSpinner;
    @SecurityKey(id = "maxTimesNotSpecified", title = "Максимальное кол-во в наборе не задано")
    private Button maxtimesCheckedButton;
    @SecurityKey(title = "Панель")
    private Composite composite;
    @SecurityKey(title = "Тип набора", id = "kittype")
    private Label kittypeLabel;

    @SecurityKey(id = "kittype")
    @BindingKey(bindingType = BindingType.DIRECTORY_LIST_STRING, id = "kittype", subField = "combo")
    private ComboViewer kittypeCombo;

    /**
     * Boolean.getBoolean is true only when the system property exists and equals "true" ignoring
     * case, so the default is false; the value is read once when the class loads.
     */
    private final static boolean saveInventSupportInKids = Boolean.getBoolean("discount.save_invent_support_in_kids");

    /**
     * Create the composite.
     */
    public DiscountObjectKitPanel(Composite parent, int style, Class<DiscountObjectKit> clazz,
                                  DiscountObjectKit model) {
        super(parent, style, clazz, model);
    }

    /**
     * Create the composite.
     */
    public DiscountObjectKitPanel(Composite parent, int style) {
        super(parent, style);
        // The widgets are built explicitly here; the constructor that takes a model does not call
        // initialize in this class.
        initialize();
    }

    @Override
    protected DiscountObjectKit getActualModel(final DiscountObjectKit model) {
        // Only without the combo: checkKitType may retype or convert the passed model itself, so
        // the type and items copied below are the ones it leaves behind.
        if (!saveInventSupportInKids) {
            checkKitType(model);
        }
        DiscountObjectKit discountObjectKit = new DiscountObjectKit();
        FieldsUtils.copyOnlyAnnotatedProperties(model, discountObjectKit, getClass());
        discountObjectKit.setKittype(model.getKittype());

        // The temporary discount gives the new kit a parent, so the rate kit set below belongs to
        // the same discount as the returned object.
        Discount discount = new Discount("temp");
        discount.addDiscountObject(discountObjectKit);

        // Deep copies let the item dialogs edit entries without touching the original model;
        // PropertyChangeSupport instances and DiscountCampaign objects are shared by reference
        // instead of being cloned.
        Cloner cloner = new Cloner();
        cloner.dontCloneInstanceOf(PropertyChangeSupport.class);
        cloner.dontClone(DiscountCampaign.class);
        discountObjectKit.setListKitItems(cloner.deepClone(model.getListKitItems()));

        DiscountRateKit discountRateKit = new DiscountRateKit();
        discount.setDiscountRate(discountRateKit);

        // Requires the model's parent to be a Discount whose rate is a DiscountRateKit, or these
        // casts throw ClassCastException; the parent's rate items are cloned so the pairing below
        // works only on copies.
        discountRateKit.setKitItems(cloner.deepClone(((DiscountRateKit) ((Discount) model.getParent()).getDiscountRate()).getKitItems()));
        ratedItems = createRatedKitItems(discountRateKit, discountObjectKit);

        // Reached when the type is still empty after checkKitType, for example when the user
        // declined converting an untyped kit that has items; the kit then gets the first directory
        // entry.
        if (!saveInventSupportInKids && StringUtils.isEmpty(discountObjectKit.getKittype())) {
            discountObjectKit.setKittype(Directory.kitTypeModern.get(0).getKey());
        }
        // Returns the discount object held by the temporary discount, which was given the kit
        // built above.
        return (DiscountObjectKit) discount.getDiscountObject();
    }

    /**
     * Produces one entry per kit item, in the kit's item order. An item with a matching rate item
     * reuses that rate item; otherwise a new entry wraps the item with a null rate. Example: items
     * A and B with a rate item only for B give [new entry for A with null rate, B's rate item].
     * Rate items that match no kit item are left out.
     */
    private List<DiscountRateKitItem> createRatedKitItems(final DiscountRateKit discountRateKit,
                                                          final DiscountObjectKit discountObjectKit) {
        List<DiscountRateKitItem> result = new ArrayList<>();
        List<DiscountRateKitItem> rateKitItems = discountRateKit.getKitItems();
        DiscountRateKitItem example;
        for (DiscountObjectKitItem item : discountObjectKit.getListKitItems()) {
            example = findInDiscountRateKitItems(rateKitItems, item);
            if (example != null) {
                result.add(example);
            } else {
                example = new DiscountRateKitItem();
                example.setDiscountObjectKitItem(item);
                example.setDiscountRate(null);
                result.add(example);
            }
        }
        return result;
    }

    /**
     * Linear search for the first rate item whose kit item equals the example; ObjectUtils.equals
     * is null-safe and treats two nulls as equal. Returns null when nothing matches or the list is
     * empty.
     */
    private DiscountRateKitItem findInDiscountRateKitItems(final List<DiscountRateKitItem> rateKitItems,
                                                           final DiscountObjectKitItem example) {
        for (DiscountRateKitItem item : rateKitItems) {
            if (ObjectUtils.equals(item.getDiscountObjectKitItem(), example)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void initialize() {
        Composite container = this;
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(container);
        // When the parent uses a GridLayout, the panel fills and grows in both directions.
        GridDataFactory.fillDefaults().grab(true, true).applyTo(container);
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        setLayout(gridLayout);

        // наполняем основную панель
        composite = new Composite(this, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        GridLayout gl_composite = new GridLayout(1, false);
        gl_composite.marginWidth = 0;
        gl_composite.marginHeight = 0;
        composite.setLayout(gl_composite);

        Composite fieldsComposite = new Composite(composite, SWT.NONE);
        fieldsComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        fieldsComposite.setBounds(0, 0, 64, 64);
        // Two columns: each label takes the left cell and its control the right, so name, maximum
        // count and the optional kit type each occupy one row.
        fieldsComposite.setLayout(new GridLayout(2, false));
        // заполняем верхнюю панель полей

        nameLabel = new Label(fieldsComposite, SWT.NONE);
        nameLabel.setSize(55, 15);
        nameLabel.setText("Название:");

        nameValField = new Text(fieldsComposite, SWT.BORDER);
        nameValField.setSize(486, 21);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(nameValField);

        maxtimesLabel = new Label(fieldsComposite, SWT.NONE);
        maxtimesLabel.setSize(178, 15);
        maxtimesLabel.setText("Максимальное кол-во наборов:");

        // The spinner and the checkbox share the right cell through a nested two-column grid with
        // no margins or vertical spacing.
        Composite maxtimesComposite = new Composite(fieldsComposite, SWT.NONE);
        maxtimesComposite.setSize(597, 22);
        GridLayout gl_maxtimesComposite = new GridLayout(2, false);
        gl_maxtimesComposite.marginHeight = 0;
        gl_maxtimesComposite.marginWidth = 0;
        gl_maxtimesComposite.verticalSpacing = 0;
        maxtimesComposite.setLayout(gl_maxtimesComposite);

        maxtimesSpinner = new Spinner(maxtimesComposite, SWT.BORDER);
        maxtimesSpinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        // Selection 0, minimum 0, maximum 250, no decimal digits, step 1, page step 10.
        maxtimesSpinner.setValues(0, 0, 250, 0, 1, 10);

        maxtimesCheckedButton = new Button(maxtimesComposite, SWT.CHECK);
        // The checkbox starts checked while the spinner starts enabled; applyRights later sets the
        // spinner state from the model, and this listener keeps the spinner disabled whenever the
        // box is checked.
        maxtimesCheckedButton.setSelection(true);
        maxtimesCheckedButton.setText("Не задано");
        maxtimesCheckedButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                maxtimesSpinner.setEnabled(!maxtimesCheckedButton.getSelection());
            }
        });

        // The kit type row exists only when the flag is set; otherwise kittypeLabel and
        // kittypeCombo stay null.
        if (saveInventSupportInKids) {
            kittypeLabel = new Label(fieldsComposite, SWT.NONE);
            kittypeLabel.setText("Тип набора:");

            Combo combo = new Combo(fieldsComposite, SWT.READ_ONLY);
            kittypeCombo = new ComboViewer(combo);
            kittypeCombo.setContentProvider(new ArrayContentProvider());
            kittypeCombo.setLabelProvider(new DirectoryLabelProvider());
            kittypeCombo.setInput(Directory.kitTypeModern);
            kittypeCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
            // The first entry is chosen before the modify listener is attached, so this call
            // cannot reach the listener.
            combo.select(0);
            combo.addModifyListener(new ModifyListener() {
                @Override
                public void modifyText(ModifyEvent e) {
                    // Reads the first selected element; anything that is not a MyKeyValue, such as
                    // null for an empty selection, is ignored.
                    Object selection = ((StructuredSelection) kittypeCombo.getSelection()).getFirstElement();
                    if (selection instanceof MyKeyValue) {
                        // Asks for confirmation only when the type actually differs from the model
                        // and items exist. Answering yes empties the table rows and the model's kit
                        // items. Answering no puts the model's type back into the combo text.
                        if (!((MyKeyValue) selection).getKey().equals(getModel().getKittype())
                                && !getModel().getListKitItems().isEmpty()) {
                            if (MessageDialog.openQuestion(Display.getDefault().getActiveShell(),
                                    "Очистить список наборов?",
                                    "При смене типа набора необходимо очистить список элементов. Сменить тип набора?")) {
                                ratedItems.clear();
                                getModel().getListKitItems().clear();
                                tableViewer.setInputData(ratedItems);
                            } else {
                                // Puts back the label that the directory gives for the model's
                                // current key, so the list is kept unchanged.
                                combo.setText(Directory.kitTypeModern.getDisplayValue(getModel().getKittype()));
                            }
                        }
                    }
                }
            });
        }

        // наполняем панель списка наборов
        Composite listOfKitsComposite = new Composite(composite, SWT.NONE);
        listOfKitsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        listOfKitsComposite.setBounds(0, 0, 64, 64);
        listOfKitsComposite.setLayout(new GridLayout(1, false));

        Group group = new Group(listOfKitsComposite, SWT.NONE);
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        group.setText("Наборы:");
        group.setBounds(0, 0, 70, 82);
        group.setLayout(new GridLayout(1, false));

        ToolBar toolBar = new ToolBar(group, SWT.FLAT | SWT.RIGHT);
        GridDataFactory.fillDefaults().span(2, 1).align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(toolBar);
        ToolBarManager toolBarManager = new ToolBarManager(toolBar);
        toolBarManager.add(new InsertRowAction());
        toolBarManager.add(changeRowAction);
        toolBarManager.add(deleteRowAction);
        // Forces the toolbar to create its items for the three actions just added.
        toolBarManager.update(true);

        tableViewer = new DiscountObjectKitTableViewer(group, SWT.FULL_SELECTION | SWT.BORDER);
        Table table = tableViewer.getTable();
        table.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));

        // Makes the table fill the group and grow in both directions.
        GridDataFactory.fillDefaults().span(2, 1).grab(true, true).applyTo(tableViewer.getTable());
        tableViewer.setContentProvider(ArrayContentProvider.getInstance());
        tableViewer.setLabelProvider(new DiscountRateKitLabelProvider());

        // ratedItems is the list from the last getActualModel call.
        tableViewer.setInputData(ratedItems);
        tableViewer.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(final DoubleClickEvent event) {
                // Runs the toolbar action on the current selection, only while it is enabled.
                if (changeRowAction.isEnabled()) {
                    changeRowAction.run();
                }
            }
        });

        tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(final SelectionChangedEvent event) {
                // Change and delete are usable only while a row is selected; insert stays
                // available at all times.
                boolean enabled = !event.getSelection().isEmpty();
                changeRowAction.setEnabled(enabled);
                deleteRowAction.setEnabled(enabled);
            }
        });

        // контекстное меню для таблицы
        MenuManager popupMenu = new MenuManager();
        // createContextMenu builds the SWT menu for the table; setMenu below attaches it.
        Menu menu = popupMenu.createContextMenu(tableViewer.getTable());
        // The edit and delete entries share the toolbar actions, so the selection listener and
        // applyRights change their enabled state.
        popupMenu.add(new InsertRowAction());
        popupMenu.add(changeRowAction);
        popupMenu.add(deleteRowAction);
        tableViewer.getTable().setMenu(menu);

        // инициализация байндингов полей
        initDefaulBinding();
    }

    /**
     * Handles a kit whose type is empty or equals the first directory entry, the type the dialog
     * text names as goods codes. A kit without items is silently switched to the second entry. A
     * kit with items is converted only if the user agrees; declining leaves its type and items
     * unchanged.
     */
    private void checkKitType(final DiscountObjectKit kit) {
        if (StringUtils.isEmpty(kit.getKittype()) || Directory.kitTypeModern.get(0).getKey().equals(kit.getKittype())) {
            if (kit.getListKitItems().isEmpty()) {
                kit.setKittype(Directory.kitTypeModern.get(1).getKey());
            } else if (MessageDialog.openQuestion(Display.getDefault().getActiveShell(),
                    "Привести тип набора к типу 'Каталоги'?",
                    "В качестве текущего типа набора указан 'Коды товаров'. "
                            + "Данный тип считается устаревшим и больше не поддерживается.\n"
                            + "Сменить тип набора на каталоги (автоматически будет создан каталог со всеми товарами, входящими в данный набор)?\n"
                            + "Внимание: при сохранении текущего типа правка наборов будет невозможной!")) {
                try {
                    // The type is switched before any catalog is saved, so after an exception
                    // mid-loop the kit keeps the second type, items already processed hold catalog
                    // ids, and later items still hold goods codes.
                    kit.setKittype(Directory.kitTypeModern.get(1).getKey());
                    DirectoryEditModel<Catalog> directoryCatalogModel = DirectoryModelFactory.getModel(Catalog.class);
                    DirectoryEditModel<InventCatalog> directoryInventCatalogModel =
                            DirectoryModelFactory.getModel(InventCatalog.class);
                    // Example: an item named A with codes c1 and c2 yields a new catalog with the
                    // next id N, two InventCatalog links (N, c1) and (N, c2), and then the item's
                    // codes become just [N] with count 1.
                    for (DiscountObjectKitItem kitItem : kit.getListKitItems()) {
                        Catalog catalog =
                                LibActivator.getDefault().getActualClassResolver().getInstance(Catalog.class);
                        catalog.setCatalogid(directoryCatalogModel.getNextId().toString());
                        catalog.setCatalogname("Каталог для " + kitItem.getName());
                        // The saved instance replaces the local one, so the id linked and stored
                        // below comes from what save returned.
                        catalog = directoryCatalogModel.save(catalog);
                        for (String goodCode : kitItem.getGoodsCode()) {
                            InventCatalog inventCatalog =
                                    LibActivator.getDefault().getActualClassResolver().getInstance(InventCatalog.class);
                            inventCatalog.getTmccatalogPK().setCatalogid(catalog.getCatalogid());
                            inventCatalog.getTmccatalogPK().setTmccode(goodCode);
                            directoryInventCatalogModel.save(inventCatalog);
                        }
                        // The item now refers to the single new catalog instead of its goods
                        // codes, and the count is reset to 1.
                        kitItem.getGoodsCode().clear();
                        kitItem.getGoodsCode().add(catalog.getCatalogid());
                        kitItem.setGoodsCount(1D);
                    }
                    return;
                } catch (Exception e) {
                    // The failure is only logged; no dialog is shown and the method returns
                    // normally.
                    log.error("Exception while create catalog from codes for kit: {}", e);
                }
            }
        }
    }


    @Override
    public void applyRights(final String selector) {
        // Change and delete are disabled after the base rights are applied, because no row is
        // selected yet. The spinner is enabled only when the model does not mark the maximum count
        // as unspecified.
        super.applyRights(selector);
        changeRowAction.setEnabled(false);
        deleteRowAction.setEnabled(false);
        maxtimesSpinner.setEnabled(!getModel().isMaxTimesNotSpecified());
    }

    /**
     * Action for insert a new row to table
     */
    private class InsertRowAction extends Action {
        public InsertRowAction() {
            super("&Добавить", ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/add.png"));
        }

        @Override
        public void run() {
            // INVENT only when the model's type equals the first directory key; any other value,
            // including an empty one, gives CATALOG.
            DiscountObjectKitItemDialog.ObjectKitItemType kitItemType =
                    Directory.kitTypeModern.get(0).getKey().equals(getModel().getKittype()) ?
                            DiscountObjectKitItemDialog.ObjectKitItemType.INVENT
                            : DiscountObjectKitItemDialog.ObjectKitItemType.CATALOG;
            // A blank pair: a new kit item with no rate, for the dialog to fill in.
            DiscountRateKitItem item = new DiscountRateKitItem();
            item.setDiscountRate(null);
            item.setDiscountObjectKitItem(new DiscountObjectKitItem());
            DiscountObjectKitItemDialog dialog = new DiscountObjectKitItemDialog("Добавление объекта набора",
                    kitItemType, item, saveInventSupportInKids);
            // On OK, the dialog's rate item is added to the table viewer; within this method only
            // the viewer receives it.
            if (dialog.open() == Window.OK) {
                tableViewer.add(dialog.getRateItem());
                log.info("Added new element: " + dialog.getRateItem() + " to the Map");
            }
        }
    }

    /**
     * Action for change the row in the table
     */
    private class ChangeRowAction extends Action {
        public ChangeRowAction() {
            super("&Изменить", ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/edit.png"));
        }

        @Override
        public void run() {
            // With no selection the action does nothing, which also covers a double-click on empty
            // space.
            IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
            if (selection.isEmpty()) {
                return;
            }
            DiscountObjectKitItemDialog.ObjectKitItemType kitItemType =
                    Directory.kitTypeModern.get(0).getKey().equals(getModel().getKittype()) ?
                            DiscountObjectKitItemDialog.ObjectKitItemType.INVENT
                            : DiscountObjectKitItemDialog.ObjectKitItemType.CATALOG;
            // The selected entry itself is passed to the dialog, so the table refreshes that same
            // object afterwards.
            DiscountObjectKitItemDialog dialog = new DiscountObjectKitItemDialog("Изменение объекта набора",
                    kitItemType, (DiscountRateKitItem) selection.getFirstElement(), saveInventSupportInKids);
            if (dialog.open() == Window.OK) {
                // A null property list makes the viewer refresh every column label of the row.
                tableViewer.update(dialog.getRateItem(), null);
            }
        }
    }

    /**
     * Action for delete the row from table
     */
    private class DeleteRowAction extends Action {
        public DeleteRowAction() {
            super("&Удалить", ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/delete.png"));
        }

        @Override
        public void run() {
            // getSelectionIndex returns -1 when nothing is selected, and JFace getElementAt
            // returns null for an index out of range, so the null check below also covers that
            // case.
            int index = tableViewer.getTable().getSelectionIndex();
            DiscountRateKitItem element = (DiscountRateKitItem) tableViewer.getElementAt(index);
            if (element != null) {
                // Removes the first model item equal to the row's kit item, then removes the row
                // from the viewer.
                getModel().getListKitItems().remove(element.getDiscountObjectKitItem());
                tableViewer.remove(element);
                log.trace("Deleted: " + element + " from Map");
            }
        }
    }

    /**
     * Returns the field itself rather than a copy, so callers see clears made by the kit type
     * combo; it is null until getActualModel has run.
     */
    public List<DiscountRateKitItem> getRatedItems() {
        return ratedItems;
    }
}
