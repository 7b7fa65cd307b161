/*
 * Builds an SWT editor for a Gift: a catalog picker row, two spinners for the lower and upper gift
 * count, and two checkboxes, all in a three-column grid. The widgets are then handed to
 * initDefaulBinding. The catalog button opens a Catalog selection dialog and writes the chosen id
 * both into the model, as an Integer, and into the text box. The two-argument constructor calls
 * initialize itself. The five-argument one does not, so initialize must be called after it.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

import ru.selnedor.cashadmin.domain.Catalog;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.dialogs.discountsystem.controls.DiscountConditionTextboxAndSelectButton;
import su.obvaza.discountmanager.utils.FieldsUtils;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.loyaltylib.domain.java.discountsystem.Gift;
import su.obvaza.yuki.editors.AbstractDirectorySelectDialog;
import su.obvaza.yuki.editors.DirectorySelectDialogState;
import su.obvaza.yuki.editors.DirectorySelectFactory;
import su.obvaza.yuki.editors.EditorComposite;

@SecurityKey(title = "Подарок")
public class GiftPanel extends EditorComposite<Gift> {

    /**
     * Each label and its control share one id ("minCount", "count"), while only the label carries
     * the visible title.
     */
    @SecurityKey(title = "Выдать подарок в количестве от", id = "minCount")
    private Label minCountLabel;

    @SecurityKey(id = "minCount")
    private Spinner minCountSpinner;

    @SecurityKey(title = "Выдать подарок в количестве до", id = "count")
    private Label countLabel;

    @SecurityKey(id = "count")
    private Spinner countSpinner;

    @SecurityKey(title = "Кассир может отказаться от выдачи подарка", id = "canCancel")
    private Button canCancelButton;

    @SecurityKey(title = "Добавить подарок как товар за 0.01", id = "asGoods")
    private Button manualActivateButton;

    @SecurityKey(title = "Каталог для выбора подарков", id = "catalogCode")
    private DiscountConditionTextboxAndSelectButton catalogPanel;


    /**
     * One state object is kept for the panel's lifetime and passed to every catalog dialog the
     * button opens.
     */
    DirectorySelectDialogState selectDialogState = new DirectorySelectDialogState();

    private DiscountSystemDAO.SystemType type;


    /**
     * Does not build any widgets; initialize has to be called afterwards.
     */
    public GiftPanel(Composite parent, int style, Class<Gift> clazz, Gift model, DiscountSystemDAO.SystemType type ) {
        super(parent, style, clazz, model);
        this.type = type;
    }

    public GiftPanel(Composite parent, int style) {
        super(parent, style);
        initialize();

    }

    @Override
    public Gift getActualModel(Gift model) {
        Gift gift = new Gift();
        // Reads from the given model and fills a new Gift with only the properties selected
        // through this panel class, so the caller gets a separate object.
        FieldsUtils.copyOnlyAnnotatedProperties(model, gift, this.getClass());
        return gift;
    }


    @Override
    public void initialize() {
        Composite composite = this;
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        // Three columns: the catalog row and the checkbox block span all three, and each label
        // takes one column with its spinner spanning the other two.
        composite.setLayout(new GridLayout(3, false));




        catalogPanel = new DiscountConditionTextboxAndSelectButton(composite, SWT.NONE, "Каталог для выбора подарков:", SWT.SINGLE);
        // Without this check, toString on a missing code would throw, and the text box would not
        // stay empty.
        if (((Gift) getModel()).getCatalogCode() != null) {
            String defaultValueCatalog = ((Gift) getModel()).getCatalogCode().toString();
            catalogPanel.getText().setText(defaultValueCatalog) ;
        }
        catalogPanel.getButton().addSelectionListener(new InsertCodeAdapter());

        catalogPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

        minCountLabel = new Label(composite, SWT.NONE);
        minCountLabel.setText("Выдать подарок в количестве от:");
        minCountSpinner = new Spinner(composite, SWT.BORDER);
        minCountSpinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        // Arguments are selection 0, minimum 0, maximum Integer.MAX_VALUE, 0 digits, step 1 and
        // page step 10, so the count starts at zero and cannot go negative.
        minCountSpinner.setValues(0, 0, Integer.MAX_VALUE, 0, 1, 10);

        countLabel = new Label(composite, SWT.NONE);
        countLabel.setText("Выдать подарок в количестве до:");
        countSpinner = new Spinner(composite, SWT.BORDER);
        countSpinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        countSpinner.setValues(0, 0, Integer.MAX_VALUE, 0, 1, 10);

        Composite checkboxComposite = new Composite(composite, SWT.NONE);
        checkboxComposite.setLayoutData(new GridData(SWT.NONE, SWT.NONE, true, true, 3, 1));
        checkboxComposite.setLayout(new GridLayout(1, false));
        canCancelButton = new Button(checkboxComposite, SWT.CHECK);
        canCancelButton.setText("Кассир может отказаться от выдачи подарка");
        manualActivateButton = new Button(checkboxComposite, SWT.CHECK);
        manualActivateButton.setText("Добавить подарок как товар за 0.01");

        // Runs only after every widget field above has been assigned.
        initDefaulBinding();
    }


    private class InsertCodeAdapter extends SelectionAdapter {
        @Override
        public void widgetSelected(SelectionEvent e) {
            // Passes no filter and the shared dialog state.
            AbstractDirectorySelectDialog dialog = DirectorySelectFactory.getSelect(Catalog.class, getShell(), null, selectDialogState);
            if (dialog.open() == Dialog.OK) {
                // Integer.valueOf below throws NumberFormatException if the id is not a decimal
                // number.
                String catalogId = ((Catalog)dialog.getModel()).getCatalogid();
                if (catalogId == null) {
                    // The placeholder is only shown in the text box; the model's catalog code
                    // keeps its previous value.
                    catalogId = "<каталог не найден в БД>";
                } else { //каталог выбран, запоминаем его код в модели
                    ((Gift) getModel()).setCatalogCode(Integer.valueOf(catalogId));
                }
                catalogPanel.getText().setText(catalogId);
            }

        }
    }
}
