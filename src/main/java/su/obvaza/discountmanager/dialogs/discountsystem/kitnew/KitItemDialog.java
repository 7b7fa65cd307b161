/*
 * Builds a modal JFace dialog that edits one DiscountRateKitObjectItem: its name, its goods count,
 * an optional discount rate, and the content, which is either a list of catalog codes or a list of
 * discount conditions. The constructor copies the kit item's codes and conditions into the lists
 * `codes` and `conditions`. Each list is kept in step, row for row, with a table, and the add,
 * paste and delete handlers change the list and its table together. The rate combo rebuilds a
 * small value panel for each rate type and carries values across switches in the `last*` fields.
 * Only okPressed writes the name, count, lists and rate back to the edited item.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.kitnew;

import com.richclientgui.toolbox.validation.ValidatingField;
import com.richclientgui.toolbox.validation.string.StringValidationToolkit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Catalog;
import ru.selnedor.cashadmin.domain.Invent;

import su.obvaza.discountmanager.dialogs.discountsystem.DiscountRateConstructorDialog;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.discountmanager.utils.QuestionMessageFactory;
import su.obvaza.discountmanager.utils.ValidatorFactory;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountKitObjectItem;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateCalculate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateIndex;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKitObjectItem;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePercent;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePrice;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateSum;
import su.obvaza.yuki.editors.AbstractDirectorySelectDialog;
import su.obvaza.yuki.editors.DirectorySelectDialogState;
import su.obvaza.yuki.editors.DirectorySelectFactory;
import su.obvaza.yuki.model.ModelActivator;
import su.obvaza.yuki.model.directory.DirectoryEditModel;

public class KitItemDialog extends Dialog {

	/**
	 * A code and display name pair for one row of the catalog table, built from a Catalog or an
	 * Invent by getKitItemElem.
	 */
	private static class KitItemElem{
		
		private String code;
		private String name;
		
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
	
	private static Logger log = LoggerFactory.getLogger(KitItemDialog.class);
	
	private String title;
	
	/**
	 * Validated with the not-null string validator; okPressed refuses to close while it is
	 * invalid.
	 */
	private ValidatingField<String> nameValField;
	
	/**
	 * Holds the goods count in thousandths with three decimal digits, so a selection of 2500 means
	 * 2.5 items.
	 */
	private Spinner countValSpinner;
	
	private TabFolder contentTabFolder;
	private TabItem catalogsTabItem;
	private TabItem conditionsTabItem;
	
	private Table codeTable;
	
	private Button addCodeButton;
	private Button deleteCodeButton;

	/**
	 * The item being edited; okPressed writes the rate into it and the other fields into its kit
	 * object item, and getRateItem returns this same object.
	 */
	private final DiscountRateKitObjectItem rateItem;

	/**
	 * Row i of codeTable shows codes.get(i); the delete handler removes both at the same index, so
	 * the two must stay in the same order.
	 */
	private List<String> codes = new ArrayList<String>();
	
	/**
	 * Created in the constructor for the paste action and disposed in close.
	 */
	private Clipboard clipboard;

    /**
     * The rate combo's indices select the rate class throughout the dialog: 0 none, 1
     * DiscountRatePercent, 2 DiscountRateSum, 3 DiscountRateCalculate, 4 DiscountRateIndex, 5
     * DiscountRatePrice.
     */
    private Combo rateObject;
    /**
     * Replaced each time a spinner type is shown; after the panel is rebuilt for another type this
     * field can still point at a disposed spinner, which is why okPressed checks isDisposed.
     */
    private Spinner valueValField;
    private Text calcValField = null;
    private Combo calcRateType = null;
    private Composite valuePanel;
    
    /**
     * Rate type that the value panel was last built for; it stays -1 when the item has no rate, so
     * the first pick in the combo always rebuilds the panel.
     */
    private int lastSelectionIndex = -1;
    /**
     * Spinner value kept in display units, not spinner units; percent, sum and price spinners show
     * it times 100 with two digits, so the default 1 shows as 1.00.
     */
    private double lastSpinerValue = 1;
    /**
     * Calculated-rate expression and result type kept while another rate type is shown; the empty
     * default type maps to the first result entry.
     */
    private String lastCalcValue = StringUtils.EMPTY;
    private String lastCalcRateTypeValue = StringUtils.EMPTY;

    /**
     * Row i of conditionTable shows conditions.get(i), kept in step by the insert, edit and delete
     * handlers.
     */
    private List<DiscountCondition> conditions = new ArrayList<DiscountCondition>();

	private Table conditionTable;
	private Button addConditionButton;
	private Button editConditionButton;
	private Button deleteConditionButton;

    /**
     * Must run on the UI thread, because Display.getCurrent() supplies both the parent shell and
     * the clipboard's display. Edits go to the copied lists and reach the kit item only in
     * okPressed.
     */
    public KitItemDialog(final String title, final DiscountRateKitObjectItem rateItem) {
    	super(Display.getCurrent().getActiveShell());
    	codes.addAll(rateItem.getDiscountKitObjectItem().getGoodsCode());
    	conditions.addAll(rateItem.getDiscountKitObjectItem().getConditions());
		this.title = title;
		clipboard = new Clipboard(Display.getCurrent());
		this.rateItem = rateItem;
	}    
    
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	public boolean close() {
		// The clipboard is released only once the dialog has really closed; the isDisposed check
		// stops a second close from disposing it twice.
		final boolean closed = super.close();
		if (closed && !clipboard.isDisposed())
			clipboard.dispose();
		return closed;
	}

    protected Point getInitialSize() {
        return new Point(450, 600);
    }

    protected boolean isResizable() {
        return true;
    }

    /**
     * Replaces the standard button bar so the buttons sit at the bottom right without stretching.
     * numColumns starts at 0 because JFace's createButton adds one column for each button it
     * creates.
     */
    protected Control createButtonBar(Composite parent) {
        // create a composite with standard margins and spacing
        final Composite composite = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout();
        layout.numColumns = 0;
        layout.makeColumnsEqualWidth = true;
        layout.marginWidth = 0;
        layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
        layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
        composite.setLayout(layout);
        
        GridData data = new GridData(SWT.END, SWT.BOTTOM, false, false);
        data.horizontalSpan = 1;
        composite.setLayoutData(data);
        composite.setFont(parent.getFont());

        createButtonsForButtonBar(composite);
        return composite;
    }
	
	@Override
	protected Control createDialogArea(Composite parent) {
		GridLayoutFactory.swtDefaults().applyTo(parent);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(parent);
		
		final Composite composite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(composite);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);
        
        final Label label1 = new Label(composite, SWT.NONE);
        label1.setText("Наименование:");
        final StringValidationToolkit codeValToolKit = new StringValidationToolkit(SWT.RIGHT | SWT.TOP, 1,
                true);
        nameValField = codeValToolKit.createTextField(composite, ValidatorFactory.NotNullStringValidator, false,
        		StringUtils.EMPTY);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, true)
                .applyTo(nameValField.getControl());
        
        final Label label2 = new Label(composite, SWT.NONE);
        label2.setText("Количество:");
		countValSpinner = new Spinner(composite, SWT.BORDER);
		// Initial selection 1000 shows 1.000; the minimum 1 is 0.001 items, the arrow step is
		// 1.000 and the page step is 10.000.
		countValSpinner.setValues(1000, 1, 999999999, 3, 1000, 10000);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, true)
                .applyTo(countValSpinner);
          
        createRateFields(parent);
        
		final Group contentGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		contentGroup.setText("Содержимое");
		GridLayoutFactory.swtDefaults().margins(10, 5).applyTo(contentGroup);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(contentGroup);
		
		contentTabFolder = new TabFolder(contentGroup, SWT.NONE);

		GridLayoutFactory.swtDefaults().applyTo(contentTabFolder);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(contentTabFolder);
		
		createCodeTabItem(contentTabFolder);
		createConditionTabItem(contentTabFolder);
		
		// a kit item works either by catalogs or by conditions, switching tabs clears the other list
		contentTabFolder.addSelectionListener(new SelectionListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void widgetSelected(SelectionEvent e) {
				TabItem curTabItem = (TabItem) e.item;
				// Leaving a non-empty catalog list is allowed only after confirmation; on refusal
				// the catalogs tab is selected again. Rows and list entries are cleared together
				// to keep them in step.
				if (conditionsTabItem.equals(curTabItem) && !codes.isEmpty()){
					if (QuestionMessageFactory.simpleQuestionMessage("Предупреждение", 
							"Объект набора может работать либо по каталогам, либо по условиям. При переходе во вкладку \"Условия\" " +
									"будут удалены добавленные каталоги. Перейти во вкладку \"Условия\"?")){
						for (TableItem item : codeTable.getItems())
							item.dispose();
						codes.clear();
					}
					else{
						contentTabFolder.setSelection(catalogsTabItem);
					}
				}
				// The mirror case for conditions: entering the catalogs tab with conditions
				// present needs confirmation, otherwise the conditions tab is selected again.
				if (catalogsTabItem.equals(curTabItem) && !conditions.isEmpty()){
					if (QuestionMessageFactory.simpleQuestionMessage("Предупреждение", 
							"Объект набора может работать либо по каталогам, либо по условиям. При переходе во вкладку \"Каталоги\" " +
									"будут удалены добавленные условия. Перейти во вкладку \"Каталоги\"?")){
						for (TableItem item : conditionTable.getItems())
							item.dispose();
						conditions.clear();
					}
					else{
						contentTabFolder.setSelection(conditionsTabItem);
					}
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		final DiscountKitObjectItem kitItem = rateItem.getDiscountKitObjectItem();

		if (kitItem.getName() != null)
			nameValField.setContents(kitItem.getName());
		if (kitItem.getGoodsCount() != 0){
			// Converts the stored count to thousandths for the spinner. 2.5 becomes 2500 and shows
			// as 2.500; the value is rounded to the nearest thousandth.
			final Double goodsCountTmp = kitItem.getGoodsCount() * 1000;
			countValSpinner.setSelection((int) Math.round(goodsCountTmp));
		}
		// Table rows are looked up in the catalog directory by code, so they show the database
		// names rather than stored ones.
		if (!kitItem.getGoodsCode().isEmpty()){
			List<KitItemElem> items = getInventItemsFromList(codes);
			for (KitItemElem invent : items)
				new TableItem(codeTable, SWT.NONE).setText(new String[]{invent.getCode(), invent.getName()});
		}
		// When the item already has conditions, their rows are filled and the conditions tab is
		// shown instead of the catalogs tab.
		if (!kitItem.getConditions().isEmpty()) {
			for (final DiscountCondition dc : kitItem.getConditions()) {
				new TableItem(conditionTable, SWT.NONE).setText(new String[]{dc.getDescription(), dc.getCondition()});
			}
			contentTabFolder.setSelection(conditionsTabItem);
			return parent;
		}
		return parent;
	}

    private void createRateFields(final Composite parent) {
        // The value panel starts with a disabled text box for no discount. When the item already
        // has a rate, the matching combo entry is selected and the box is replaced by a spinner or
        // by the calculated-rate fields.
        final Group group = new Group(parent, SWT.SHADOW_ETCHED_IN);
        GridLayoutFactory.swtDefaults().margins(10, 5).numColumns(2).applyTo(group);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(group);
        group.setText("Ставка");
        
        final Label label1 = new Label(group, SWT.NONE);
        label1.setText("Тип скидки:");
        this.rateObject = new Combo(group, SWT.READ_ONLY | SWT.DROP_DOWN | SWT.BORDER);
        
        GridDataFactory.fillDefaults().grab(true, true).applyTo(this.rateObject);
        this.rateObject.add("Без скидки");
        this.rateObject.add("Процентная");
        this.rateObject.add("Суммовая");
        this.rateObject.add("Расчетная");
        this.rateObject.add("Индексная");
        this.rateObject.add("Фикс. цена");
        this.rateObject.select(0);
        
        Label label2 = new Label(group, SWT.NONE);
        label2.setText("Значение:");
        this.valuePanel = new Composite(group, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(this.valuePanel);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(this.valuePanel);
        Text textTmp = new Text(this.valuePanel, SWT.BORDER);
        textTmp.setEnabled(false);
        GridDataFactory.fillDefaults().span(2, 1).grab(true, true).applyTo(textTmp);
	    
        if (this.rateItem != null && this.rateItem.getDiscountRate() != null){
        	if (this.rateItem.getDiscountRate() instanceof DiscountRatePercent){
        		this.rateObject.select(1);
        		// The stored value is converted to double through its string form; for a percent
        		// rate of 12.5, the spinner built next shows 1250, that is 12.50.
        		lastSpinerValue = Double.valueOf(String.valueOf(rateItem.getDiscountRate().getDiscountValue()));
        		addSpinnerToValuePanel();
            }
        	else if (this.rateItem.getDiscountRate() instanceof DiscountRateSum){
        		this.rateObject.select(2);
        		lastSpinerValue = Double.valueOf(String.valueOf(rateItem.getDiscountRate().getDiscountValue()));
        		addSpinnerToValuePanel();
            }
        	else if (this.rateItem.getDiscountRate() instanceof DiscountRateCalculate){
        		this.rateObject.select(3);
        		lastCalcValue = String.valueOf(rateItem.getDiscountRate().getDiscountValue());
        		lastCalcRateTypeValue = ((DiscountRateCalculate)this.rateItem.getDiscountRate()).getDiscountRateType();
        		addCalcFieldToValuePanel();
            }
        	else if (this.rateItem.getDiscountRate() instanceof DiscountRateIndex){
        		this.rateObject.select(4);
        		lastSpinerValue = Double.valueOf(String.valueOf(rateItem.getDiscountRate().getDiscountValue()));
        		addSpinnerToValuePanel();
            }
        	else if (this.rateItem.getDiscountRate() instanceof DiscountRatePrice){
        		this.rateObject.select(5);
        		lastSpinerValue = Double.valueOf(String.valueOf(rateItem.getDiscountRate().getDiscountValue()));
        		addSpinnerToValuePanel();
            }
        	
        	// Records the loaded type, so the listener does nothing until the user picks a
        	// different entry.
        	lastSelectionIndex = rateObject.getSelectionIndex();
        }

        this.rateObject.addSelectionListener(new SelectionAdapter(){
        	public void widgetSelected(SelectionEvent e) {
        		// Saves the value of the type being left before its controls are disposed, so
        		// switching back restores it. Percent, sum and price are divided by 100 to undo the
        		// spinner scale, while index is saved as is. Example: index 5 then percent shows
        		// 5.00.
        		if (KitItemDialog.this.lastSelectionIndex != KitItemDialog.this.rateObject.getSelectionIndex()){
        			// For a calculated rate, both the expression text and the result-type string
        			// are saved, so returning to that type restores them.
        			if (KitItemDialog.this.lastSelectionIndex == 3){
        				KitItemDialog.this.lastCalcValue = KitItemDialog.this.calcValField.getText();
        				KitItemDialog.this.lastCalcRateTypeValue = calcRateTypeSelectionIndexToValue(KitItemDialog.this.calcRateType.getSelectionIndex());
        			}
        			else if (KitItemDialog.this.lastSelectionIndex == 4)
        				KitItemDialog.this.lastSpinerValue = KitItemDialog.this.valueValField.getSelection();
        			else if (KitItemDialog.this.lastSelectionIndex == 1 || KitItemDialog.this.lastSelectionIndex == 2 || KitItemDialog.this.lastSelectionIndex == 5)
        				KitItemDialog.this.lastSpinerValue = (double)(KitItemDialog.this.valueValField.getSelection()) / 100;
        			
	        		// Each pick shows exactly one kind of value control. Percent, sum, index and
	        		// price all use addSpinnerToValuePanel, which chooses the range from the combo
	        		// selection.
	        		if (KitItemDialog.this.rateObject.getSelectionIndex() == 0)
	        			KitItemDialog.this.addTextboxToValuePanel();
	        		else if (KitItemDialog.this.rateObject.getSelectionIndex() == 1)
	        			KitItemDialog.this.addSpinnerToValuePanel();
	        		else if (KitItemDialog.this.rateObject.getSelectionIndex() == 2)
	        			KitItemDialog.this.addSpinnerToValuePanel();
	        		else if(KitItemDialog.this.rateObject.getSelectionIndex() == 3)
	        			KitItemDialog.this.addCalcFieldToValuePanel();
	        		else if (KitItemDialog.this.rateObject.getSelectionIndex() == 4)
	        			KitItemDialog.this.addSpinnerToValuePanel();
	        		else if (KitItemDialog.this.rateObject.getSelectionIndex() == 5)
	        			KitItemDialog.this.addSpinnerToValuePanel();
	        		
					KitItemDialog.this.lastSelectionIndex = KitItemDialog.this.rateObject.getSelectionIndex();
        		}
            }
        });
    }
    
    private void disposeValuePanel(){
    	// Removes every child, so the next add method starts from an empty panel.
    	for (Control control : this.valuePanel.getChildren())
    		control.dispose();
    }
    
    private void resizeValuePanel(){
    	// Lays out the panel, packs the rate group to fit the new control, and then lays out the
    	// dialog area so the content group moves with it.
    	this.valuePanel.layout();
		this.valuePanel.getParent().pack();
		if (this.valuePanel.getParent() != null && this.valuePanel.getParent().getParent() != null){
			this.valuePanel.getParent().getParent().layout();
		}
    }
    
	/**
	 * Used for no discount: a disabled placeholder box spanning both panel columns.
	 */
	private void addTextboxToValuePanel(){
		this.disposeValuePanel();
		Text textTmp = new Text(this.valuePanel, SWT.BORDER);
		textTmp.setEnabled(false);
		
        GridDataFactory.fillDefaults().span(2, 1).grab(true, true)
                .applyTo(textTmp);
        this.resizeValuePanel();
	}
	
	/**
	 * Builds the spinner for the selected type. Percent allows 1 to 10000 with two digits (0.01 to
	 * 100.00). Sum and price allow 0.01 to 9999999.99. Index allows whole numbers from 0. SWT
	 * adjusts an out-of-range selection into range, so a stored percent of 0 shows as 0.01.
	 * Switching from percent 12.50 to index gives (int) 12.5 = 12.
	 */
	private void addSpinnerToValuePanel(){
		this.disposeValuePanel();
		
        this.valueValField = new Spinner(this.valuePanel, SWT.BORDER);
    	GridDataFactory.fillDefaults().span(2, 1).grab(true, true)
                .applyTo(this.valueValField);
        if (this.rateObject.getSelectionIndex() == 1){
        	this.valueValField.setValues((int) Math.round(this.lastSpinerValue * 100), 1, 10000, 2, 100, 1000);
            this.valueValField.setSelection((int) Math.round(this.lastSpinerValue * 100));
		}
        else if (this.rateObject.getSelectionIndex() == 2){
        	this.valueValField.setValues((int) Math.round(this.lastSpinerValue * 100), 1, 999999999, 2, 100, 1000);
            this.valueValField.setSelection((int) Math.round(this.lastSpinerValue * 100));
        }
        else if (this.rateObject.getSelectionIndex() == 4){
        	this.valueValField.setValues((int)this.lastSpinerValue, 0, 999999999, 0, 1, 10);
        }
        else if (this.rateObject.getSelectionIndex() == 5){
        	this.valueValField.setValues((int) Math.round(this.lastSpinerValue * 100), 1, 999999999, 2, 100, 1000);
            this.valueValField.setSelection((int) Math.round(this.lastSpinerValue * 100));
        }
        this.resizeValuePanel();
	}
	
	/**
	 * Builds the calculated-rate editor: the expression field and a constructor button on the
	 * first row, and a result-type combo on a second row spanning both columns. The combo's order
	 * must match calcRateTypeSelectionIndexToValue.
	 */
	private void addCalcFieldToValuePanel(){
		this.disposeValuePanel();
        this.calcValField = new Text(this.valuePanel, SWT.SEARCH);
        this.calcValField.setText(this.lastCalcValue);
        GridDataFactory.fillDefaults().span(1, 1).align(SWT.FILL, SWT.CENTER).grab(true, false)
        	.applyTo(this.calcValField);
        final Button btn = new Button(valuePanel, SWT.PUSH);
        btn.setToolTipText("Построить выражение с помощью конструктора");
		btn.setImage(ImagesFactory.INSTANCE.getImage("16x16/shadow/construction.png"));
		btn.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				final DiscountRateConstructorDialog dialog = new DiscountRateConstructorDialog("Добавление выражения для расчетной ставки");
				// Only an OK result replaces the expression text; a cancelled constructor leaves
				// the field unchanged.
				if (dialog.open() == Dialog.OK){
					log.info("Return from rate constructor: {}", dialog.getDiscountCondition());
					KitItemDialog.this.calcValField.setText(dialog.getDiscountCondition());
				}
			}
		});
        
        final Composite calcRateTypePanel = new Composite(this.valuePanel, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(calcRateTypePanel);
        GridDataFactory.fillDefaults().span(2, 1).grab(true, true).applyTo(calcRateTypePanel);

        final Label calcRateTypeLabel = new Label(calcRateTypePanel, SWT.NONE);
		calcRateTypeLabel.setText("Результат ставки: ");
        this.calcRateType = new Combo(calcRateTypePanel, SWT.READ_ONLY | SWT.DROP_DOWN | SWT.BORDER);
		GridDataFactory.fillDefaults().span(1, 1).grab(true, true).applyTo(this.calcRateType);
		this.calcRateType.add("Проценты");
		this.calcRateType.add("Сумма");
		this.calcRateType.add("Индексы");
		this.calcRateType.add("Фикс. цена");
		this.calcRateType.select(calcRateTypeValueToSelectionIndex(this.lastCalcRateTypeValue));
        
		this.resizeValuePanel();
	}
	
	  @Override
	  protected void okPressed() {
		    // Shows the empty-field message and stays open if the name is invalid, if both lists
		    // are empty, or if a rate type other than none is chosen with no live spinner and no
		    // non-empty expression. Because && binds tighter than ||, the rate check applies only
		    // when the type index is not 0. Otherwise it writes the name, the count (2500 / 1000.0
		    // = 2.5), the dialog's lists and the rate, then closes.
		    final DiscountKitObjectItem kitItem = rateItem.getDiscountKitObjectItem();
		    if (!nameValField.isValid() || (codes.isEmpty() && conditions.isEmpty()) || 
		    		   ((valueValField == null || valueValField.isDisposed()) && 
		    		   (calcValField == null || calcValField.isDisposed() || calcValField.getText().isEmpty())) && rateObject.getSelectionIndex() != 0){
		    	ErrorMessageFactory.emptyFieldMessage();
		    } else {
		    	kitItem.setName((String)nameValField.getContents());
		    	kitItem.setGoodsCount(countValSpinner.getSelection()/1000.0);
		    	kitItem.setGoodsCode(codes);
			    kitItem.setConditions(conditions);
			    doWithRate();
			    super.okPressed();
		    }
	  }

	@SuppressWarnings("deprecation")
	private void createCodeTabItem(final TabFolder tabFolder){
		catalogsTabItem = new TabItem(tabFolder, SWT.NONE);
		catalogsTabItem.setText("Каталоги");
		// The tab's control must be a child of the tab folder, hence the parent taken from the tab
		// item.
		final Composite composite = new Composite(catalogsTabItem.getParent(), SWT.NONE);
		GridLayoutFactory.swtDefaults().numColumns(2).applyTo(composite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		catalogsTabItem.setControl(composite);
		codeTable = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION);
		codeTable.setLinesVisible(true);
		codeTable.setHeaderVisible(true);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(codeTable);
        final TableColumn tableColumnCode = new TableColumn(codeTable, SWT.LEFT);
        tableColumnCode.setText("Код");
        tableColumnCode.setWidth(100);
        tableColumnCode.setResizable(true);
        final TableColumn tableColumnName = new TableColumn(codeTable, SWT.LEFT);
        tableColumnName.setText("Название");
        tableColumnName.setWidth(180);

        MenuManager popupMenu = new MenuManager();
        IAction paste = new PasteCodeFromClipboardAction();
        popupMenu.add(paste);
        Menu menu = popupMenu.createContextMenu(codeTable);
        codeTable.setMenu(menu);
        final Composite buttonsComposite = new Composite(composite, SWT.NONE);
        GridLayoutFactory.swtDefaults().applyTo(buttonsComposite);
        GridDataFactory.fillDefaults().align(SWT.TRAIL, SWT.TOP).applyTo(buttonsComposite);
        addCodeButton = new Button(buttonsComposite, SWT.PUSH);
        addCodeButton.setToolTipText("Добавить каталог");
		addCodeButton.setImage(ImagesFactory.INSTANCE.getImage("16x16/plane/add.png"));
        addCodeButton.addSelectionListener(new InsertCodeAdapter());
        deleteCodeButton = new Button(buttonsComposite, SWT.PUSH);
        deleteCodeButton.setToolTipText("Удалить каталог");
		deleteCodeButton.setImage(ImagesFactory.INSTANCE.getImage("16x16/plane/delete.png"));
        deleteCodeButton.addSelectionListener(new DeleteCodeAdapter());
	}
	
	@SuppressWarnings("deprecation")
	private void createConditionTabItem(final TabFolder tabFolder){
		conditionsTabItem = new TabItem(tabFolder, SWT.NONE);
		conditionsTabItem.setText("Условия");
		
		final Composite composite = new Composite(conditionsTabItem.getParent(), SWT.NONE);
		GridLayoutFactory.swtDefaults().numColumns(2).applyTo(composite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		conditionsTabItem.setControl(composite);
		conditionTable = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION);
		conditionTable.setLinesVisible(true);
		conditionTable.setHeaderVisible(true);
		conditionTable.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				editConditionButton.setEnabled(true);
				deleteConditionButton.setEnabled(true);
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		GridDataFactory.fillDefaults().grab(true, true).applyTo(conditionTable);
		final TableColumn columnConditionDescription = new TableColumn(conditionTable, SWT.LEFT);
		columnConditionDescription.setText("Описание условия");
		columnConditionDescription.setWidth(200);
		columnConditionDescription.setResizable(true);
		final TableColumn columnConditionValue = new TableColumn(conditionTable, SWT.LEFT);
		columnConditionValue.setText("Значение условия");
		columnConditionValue.setWidth(120);
		
		final Composite buttonsComposite = new Composite(composite, SWT.NONE);
		GridLayoutFactory.swtDefaults().applyTo(buttonsComposite);
		GridDataFactory.fillDefaults().align(SWT.TRAIL, SWT.TOP).applyTo(buttonsComposite);
		addConditionButton = new Button(buttonsComposite, SWT.PUSH);
		addConditionButton.setToolTipText("Добавить условие");
		addConditionButton.setImage(ImagesFactory.INSTANCE.getImage("16x16/plane/add.png"));
		addConditionButton.addSelectionListener(new InsertConditionAdapter(false));
		editConditionButton = new Button(buttonsComposite, SWT.PUSH);
		editConditionButton.setToolTipText("Редактировать условие");
		editConditionButton.setImage(ImagesFactory.INSTANCE.getImage("16x16/plane/edit.png"));
		editConditionButton.addSelectionListener(new InsertConditionAdapter(true));
		editConditionButton.setEnabled(false);
		deleteConditionButton = new Button(buttonsComposite, SWT.PUSH);
		deleteConditionButton.setToolTipText("Удалить условие");
		deleteConditionButton.setImage(ImagesFactory.INSTANCE.getImage("16x16/plane/delete.png"));
		deleteConditionButton.addSelectionListener(new DeleteConditionAdapter());
		deleteConditionButton.setEnabled(false);
	}

	/**
	 * Exact, case-sensitive match of the element's code against the listed codes; an empty list
	 * gives false, as the loop would.
	 */
	private boolean checkContainsCode(final KitItemElem item){
		if (!codes.isEmpty()){
			for (String s : codes){
				if (s.equals(item.getCode()))
					return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Same exact-match check for a raw code string, used by the paste action to skip codes already
	 * listed.
	 */
	private boolean checkContainsCode(final String item){
		if (!codes.isEmpty()){
			for (String s : codes){
				if (s.equals(item))
					return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Returns the first listed condition that equalsWithoutParent the given one, or null when none
	 * does; callers use the instance returned to tell the row being edited from a different
	 * duplicate.
	 */
	private DiscountCondition getExistsDiscountCondition(final DiscountCondition item){
		if (!conditions.isEmpty()){
			for (DiscountCondition s : conditions){
				if (s.equalsWithoutParent(item))
					return s;
			}
			return null;
		}
		return null;
	}

	/**
	 * The same state object is passed to every catalog selection dialog opened from this dialog.
	 */
	DirectorySelectDialogState selectDialogState = new DirectorySelectDialogState();

	/**
	 * Opens the catalog directory selector. On OK it adds one row and its code, unless the code is
	 * already listed, which keeps codes free of duplicates.
	 */
	private class InsertCodeAdapter extends SelectionAdapter {

		@Override
		public void widgetSelected(SelectionEvent e) {
			final AbstractDirectorySelectDialog dialog = DirectorySelectFactory
					.getSelect(Catalog.class, getShell(), null, selectDialogState);
			if (dialog.open() == Dialog.OK){
				final KitItemElem item = getKitItemElem(dialog.getModel());
				if (!checkContainsCode(item)){
					new TableItem(codeTable, SWT.NONE).setText(new String[]{item.getCode(), item.getName()});
					codes.add(item.getCode());
				}
			}
		}
	}

	private class InsertConditionAdapter extends SelectionAdapter {

		/**
		 * True for the edit button, which edits the selected row; false for the add button, which
		 * appends a new condition.
		 */
		private boolean editMode;

		public InsertConditionAdapter(final boolean editMode){
			this.editMode = editMode;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			final int index = conditionTable.getSelectionIndex();
			// With no row selected there is nothing to edit.
			if (editMode && index < 0)
				return;
			final DiscountConditionEditDialog dialog = 
					new DiscountConditionEditDialog(editMode ? conditions.get(index) : null);
			if (dialog.open() == Dialog.OK){
				// In edit mode the result replaces the selected row unless another listed
				// condition equals it ignoring the parent. Otherwise the result is added as a
				// new row only when no listed condition equals it ignoring the parent.
				final DiscountCondition exists = getExistsDiscountCondition(dialog.getDiscountCondition());
				if (editMode){
					if (exists == null || exists == conditions.get(index)){
						conditions.set(index, dialog.getDiscountCondition());
						conditionTable.getItem(index).setText(new String[]{dialog.getDiscountCondition().getDescription(),
								dialog.getDiscountCondition().getCondition()});
					}
				}
				else if (exists == null){
					conditions.add(dialog.getDiscountCondition());
					new TableItem(conditionTable, SWT.NONE).setText(new String[]{dialog.getDiscountCondition().getDescription(),
							dialog.getDiscountCondition().getCondition()});
				}
			}
		}
	}

	/**
	 * Deletes the selected catalog after a confirmation naming its code; the row and the code at
	 * the same index are removed together.
	 */
	private class DeleteCodeAdapter extends SelectionAdapter {

		@Override
		public void widgetSelected(SelectionEvent e) {
			final int index = codeTable.getSelectionIndex();
			if (index < 0)
				return;
			if (QuestionMessageFactory.deleteObjectQuestionMessage(codes.get(index))){
				codeTable.getItem(index).dispose();
				codes.remove(index);
			}
		}
	}

	/**
	 * Deletes the selected condition after a confirmation naming its description, keeping the
	 * table and list in step by index.
	 */
	private class DeleteConditionAdapter extends SelectionAdapter {

		@Override
		public void widgetSelected(SelectionEvent e) {
			final int index = conditionTable.getSelectionIndex();
			if (index < 0)
				return;
			if (QuestionMessageFactory.deleteObjectQuestionMessage(conditions.get(index).getDescription())){
				conditionTable.getItem(index).dispose();
				conditions.remove(index);
			}
		}
	}

	/**
	 * Turns the combo selection into a rate object on rateItem. Index 0 clears the rate. Percent,
	 * sum and price divide the spinner selection by 100, so 1250 becomes 12.5. Index uses the
	 * selection as an integer. Calculated uses the expression and the result-type string. Any
	 * exception is shown in a message, and okPressed still closes the dialog afterwards.
	 */
	private void doWithRate(){
    	try {
    		if (valueValField == null && calcValField == null && this.rateObject.getSelectionIndex() != 0)
    			ErrorMessageFactory.emptyFieldMessage();
    		else if (this.rateObject.getSelectionIndex() == 0)
        		this.rateItem.setDiscountRate(null);
    		else if (this.rateObject.getSelectionIndex() == 1)
        		this.rateItem.setDiscountRate(new DiscountRatePercent(BigDecimal.valueOf(Double.valueOf(this.valueValField.getSelection()) / 100)));
        	else if (this.rateObject.getSelectionIndex() == 2)
        		this.rateItem.setDiscountRate(new DiscountRateSum(BigDecimal.valueOf(Double.valueOf(this.valueValField.getSelection()) / 100)));
        	else if (this.rateObject.getSelectionIndex() == 3)
        		this.rateItem.setDiscountRate(new DiscountRateCalculate(this.calcValField.getText(), calcRateTypeSelectionIndexToValue(this.calcRateType.getSelectionIndex())));
        	else if (this.rateObject.getSelectionIndex() == 4)
        		this.rateItem.setDiscountRate(new DiscountRateIndex(Integer.valueOf(String.valueOf(this.valueValField.getSelection()))));
        	else if (this.rateObject.getSelectionIndex() == 5)
        		this.rateItem.setDiscountRate(new DiscountRatePrice(BigDecimal.valueOf(Double.valueOf(this.valueValField.getSelection()) / 100)));
		} catch (Exception e) {
			ErrorMessageFactory.exceptionMessage(e);
		}
	}

	/**
	 * Context-menu action that adds catalog codes taken from clipboard text.
	 */
	private class PasteCodeFromClipboardAction extends Action{

		public PasteCodeFromClipboardAction() {
			super("Вставить коды из буфера");
		}
		
		@Override
		public void run() {
			// StringUtils.split cuts the text on whitespace and returns null for null input, so
			// missing clipboard text adds nothing. With "101 102" on the clipboard and 101 already
			// listed, only 102 is looked up and added, with its name from the database.
			final String str = (String)clipboard.getContents(TextTransfer.getInstance());
			final String[] codesList = StringUtils.split(str);
			final List<String> codesWithoutContains = new ArrayList<String>();
			if (codesList != null && codesList.length != 0){
				for (String code : codesList){
					if (checkContainsCode(code))
						continue;
					codesWithoutContains.add(code);
				}
				final List<KitItemElem> items = getInventItemsFromList(codesWithoutContains);
				for (KitItemElem invent : items){
					new TableItem(codeTable, SWT.NONE).setText(new String[]{invent.getCode(), invent.getName()});
					codes.add(invent.getCode());
				}
			}
		}
	}

	/**
	 * An Invent gives its code and name; any other object is cast to Catalog, whose numeric id
	 * becomes the code string. A null name is replaced by a not-found placeholder, so each row has
	 * some text.
	 */
	private KitItemElem getKitItemElem(final Object itemFromDomain){
		final KitItemElem elem = new KitItemElem();
		if (itemFromDomain instanceof  Invent) {
			String name = ((Invent)itemFromDomain).getName();
			if (name == null)
				name = "<товар не найден в БД>";
			elem.setCode(((Invent)itemFromDomain).getCode());
			elem.setName(name);
		}
		else{
			String name = ((Catalog)itemFromDomain).getCatalogname();
			if (name == null)
				name = "<каталог не найден в БД>";
			elem.setCode(String.valueOf(((Catalog)itemFromDomain).getCatalogid()));
			elem.setName(name);
		}
		return elem;
	}
	
	/**
	 * Resolves codes to rows through the catalog directory model. A single query object from the
	 * class resolver is reused: each code is set on it before the lookup. Each match becomes one
	 * row, so one code can give several rows. If anything throws, the error is logged and the rows
	 * built so far are returned.
	 */
	private List<KitItemElem> getInventItemsFromList(final List<String> codes){
		final DirectoryEditModel model = ModelActivator.getDefault().getModelProvider().getDirectoryModel(Catalog.class);
		final List<KitItemElem> items = new ArrayList<KitItemElem>(codes.size());
		try {
			final Object modelItem = LibActivator.getDefault().getActualClassResolver().getInstance(Catalog.class);
			for (String code : codes){
				if (modelItem instanceof Invent)
					((Invent)modelItem).setCode(code);
				else
					((Catalog)modelItem).setCatalogid(code);

				List<Object> itemsFromDomain = model.getList(modelItem);
				
				// codes missing from the database are still listed, with a placeholder name
				if (itemsFromDomain.isEmpty()){
					KitItemElem elem = getKitItemElem(modelItem);
					items.add(elem);
					continue;
				}
				else{
					for (Object itemFromDomain : itemsFromDomain){
						KitItemElem elem = getKitItemElem(itemFromDomain);
						items.add(elem);
					}
				}
			}
			return items;
		} catch (Exception e) {
			log.error("Exception while added invents: {}", e.getMessage());
		}
		return items;
	}

	/**
	 * Maps a stored result type to its combo index; any unknown string, including the initial
	 * empty value, maps to 0.
	 */
	private int calcRateTypeValueToSelectionIndex(final String rateType){
		switch (rateType) {
		case "percent":
			return 0;
		case "sum":
			return 1;
		case "index":
			return 2;
		case "price":
			return 3;
		default:
			break;
		}
		return 0;
	}

	/**
	 * Inverse of calcRateTypeValueToSelectionIndex; any index outside 0 to 3, such as -1 for no
	 * selection, gives "percent".
	 */
	private String calcRateTypeSelectionIndexToValue(final int rateTypeIndex){
		switch (rateTypeIndex) {
		case 0:
			return "percent";
		case 1:
			return "sum";
		case 2:
			return "index";
		case 3:
			return "price";
		default:
			break;
		}
		return "percent";
	}
	
	/**
	 * Returns the object passed to the constructor; after OK it holds the edited rate and kit
	 * values.
	 */
	public DiscountRateKitObjectItem getRateItem(){
		return this.rateItem;
	}
}
