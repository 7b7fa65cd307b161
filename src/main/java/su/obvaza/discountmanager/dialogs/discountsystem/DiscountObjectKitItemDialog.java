/*
 * Edits one DiscountRateKitItem in a modal JFace dialog: the kit's name, its quantity, the list of
 * goods or catalog codes it covers and its discount rate. The constructor copies the kit's codes
 * into the working list `codes`. createDialogArea builds the widgets and fills them from the kit
 * item. The rate combo swaps the editor shown in the shared `valuePanel` and keeps the outgoing
 * value in the last* fields, so switching back restores it. Codes are added from a directory
 * selector, pasted from the clipboard or deleted, and okPressed writes everything back into the
 * same rateItem.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import com.richclientgui.toolbox.validation.ValidatingField;
import com.richclientgui.toolbox.validation.string.StringValidationToolkit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.action.Action;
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

import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.discountmanager.utils.QuestionMessageFactory;
import su.obvaza.discountmanager.utils.ValidatorFactory;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectKitItem;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateCalculate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateIndex;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKitItem;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePercent;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePrice;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateSum;
import su.obvaza.yuki.editors.AbstractDirectorySelectDialog;
import su.obvaza.yuki.editors.DirectorySelectDialogState;
import su.obvaza.yuki.editors.DirectorySelectFactory;
import su.obvaza.yuki.model.ModelActivator;
import su.obvaza.yuki.model.directory.DirectoryEditModel;

/**
 * Диалог для работы с {@link DiscountObjectKitItem}
 * 
 */

public class DiscountObjectKitItemDialog extends Dialog {
	/**
	 * Kind of element the kit is built from; each method maps the constant to the domain class
	 * used for lookups or to a user-facing label, and the fallback after each switch is not
	 * reached by the two current constants.
	 */
	public enum ObjectKitItemType {
		INVENT, CATALOG;
		
		/**
		 * Возвращает базовый класс для выбранного типа бандла
		 * 
		 * @return базовый класс
		 */
		
		public Class<?> getKitItemBaseClass() {
			// The class returned here drives both the directory selector in InsertCodeAdapter and
			// the model lookup and probe instance in getInventItemsFromList.
			switch (this) {
				case INVENT:
					return Invent.class;
				case CATALOG:
					return Catalog.class;
			}
			return null;
		}
		
		/**
		 * Возвращает текстовое представление базового класса для используемого типа
		 * в заголовке поля группы для набора полей
		 * 
		 * @return текстовое представление типа
		 */
		
		public String getTypeName() {
			switch (this) {
				case INVENT:
					return "Товар";
				case CATALOG:
					return "Каталог";
			}
			
			return "Неизвестно";
		}
		
		/**
		 * Возвращает текст для подсказки для всплывающей кнопки для добавления нового бандла
		 * 
		 * @return текст для кнопки
		 */
		
		public String getAddButtonText() {
			switch (this) {
				case INVENT:
					return "Добавить товар";
				case CATALOG:
					return "Добавить каталог";
			}
			
			return "Неизвестно";
		}
		
		/**
		 * Возвращает текст для подсказки для всплывающей кнопки для удаления выбранного бандла
		 * 
		 * @return текст для кнопки
		 */
		
		public String getRemoveButtonText() {
			switch (this) {
				case INVENT:
					return "Удалить товар";
				case CATALOG:
					return "Удалить каталог";
			}
			
			return "Неизвестно";
		}
		
		/**
		 * Возвращает заголовок для закладки таблицы бандлов для используемого типа 
		 * 
		 * @return заголовок
		 */
		
		public String getTabItemText() {
			switch (this) {
				case INVENT:
					return "Коды";
				case CATALOG:
					return "Каталоги";
			}
			
			return "Неизвестно";
		}

	}
	
	/**
	 * One row of the code table: the code stored in `codes` and the display name, built by
	 * getKitItemElem from a domain object.
	 */
	private static class KitItemElem {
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
	
	private static Logger log = LoggerFactory.getLogger (DiscountObjectKitItemDialog.class);
	private String title;
	private ValidatingField<String> nameValField;
	private Spinner countValSpinner;
	private TabFolder contentTabFolder;
	private Table codeTable;
	private Button addCodeButton;
	private Button deleteCodeButton;
	/**
	 * Edited in place: okPressed writes into its DiscountObjectKitItem and replaces its discount
	 * rate, and getRateItem returns this same instance.
	 */
	private final DiscountRateKitItem rateItem;
	/**
	 * Working copy of the kit's codes; the kit's own list is left alone until okPressed passes
	 * this list to setGoodsCode. Add and delete keep an entry here for each table row, and delete
	 * relies on row i matching entry i.
	 */
	private List<String> codes = new ArrayList<String>();
	private Clipboard clipboard;
	private ObjectKitItemType kitType = null;
	private Combo rateObject;
	/**
	 * Spinner for rate indices 1, 2, 4 and 5; each switch disposes it and creates a new one, so it
	 * can be non-null yet disposed, which okPressed checks.
	 */
	private Spinner valueValField;
	/**
	 * Text holding the expression for the calculated rate (index 3); like the spinner, it is
	 * disposed whenever another rate type is chosen.
	 */
	private Text calcValField = null;
	private Combo calcRateType = null;
	private Composite valuePanel;
	/**
	 * Combo index whose editor is currently shown. It stays -1 when the kit has no rate, so the
	 * first selection always rebuilds the panel.
	 */
	private int lastSelectionIndex = -1;
	/**
	 * Spinner value in display units, e.g. 12.5 for a 12.50 percent rate, which the two-digit
	 * spinner holds as 1250; index rates are stored unscaled.
	 */
	private double lastSpinerValue = 1.0;
	private String lastCalcValue = "";
	private String lastCalcRateTypeValue = "";
	/**
	 * When false and the kit type is INVENT, createButtonBar hides the OK button, leaving only
	 * cancel.
	 */
	private boolean saveInventSupportOnKids;

	
	/**
	 * Takes its parent shell from the current display, so it must be built on the SWT UI thread
	 * where Display.getCurrent is non-null. The clipboard opened here is released in close.
	 */
	public DiscountObjectKitItemDialog (String title, 
										ObjectKitItemType kitType,
										DiscountRateKitItem rateItem,
										boolean saveInventSupportOnKids) {
		super (Display.getCurrent ().getActiveShell ());
		this.codes.addAll(rateItem.getDiscountObjectKitItem().getGoodsCode());
		this.title = title;
		this.clipboard = new Clipboard (Display.getCurrent ()); 
		this.kitType = kitType;
		this.rateItem = rateItem;
		this.saveInventSupportOnKids = saveInventSupportOnKids;
	}
	
	protected void configureShell (Shell shell) {
		super.configureShell (shell);
		shell.setText (title);
	}
	
	/**
	 * Disposes the clipboard first, because it holds a native resource that the dialog's widget
	 * tree does not own.
	 */
	public boolean close () {
		clipboard.dispose ();
		return super.close ();
	}
	
	protected Point getInitialSize () {
		return new Point (410, 600);
	}
	
	protected boolean isResizable () {
		return true;
	}
	
	/**
	 * Button bar that starts with zero columns: JFace's createButton adds one column for each
	 * button it creates, so the layout ends up with one column per button.
	 */
	protected Control createButtonBar (Composite parent) {
		Composite composite = new Composite (parent, SWT.NONE);
		GridLayout layout = new GridLayout ();
		layout.numColumns = 0;
		layout.makeColumnsEqualWidth = true;
		layout.marginWidth = 0;
		layout.marginHeight = convertVerticalDLUsToPixels (IDialogConstants.VERTICAL_MARGIN);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels (IDialogConstants.HORIZONTAL_SPACING);
		layout.verticalSpacing = convertVerticalDLUsToPixels (IDialogConstants.VERTICAL_SPACING);
		composite.setLayout (layout);
		GridData data = new GridData (SWT.END, SWT.BOTTOM, false, false);
		data.horizontalSpan = 1;
		composite.setLayoutData (data);
		composite.setFont (parent.getFont ());
		createButtonsForButtonBar (composite);
		// Button 0 is the OK button (IDialogConstants.OK_ID), so in this case the dialog can only
		// be cancelled and nothing is written back.
		if ( !saveInventSupportOnKids &&  ObjectKitItemType.INVENT.equals(kitType)) {
			this.getButton(0).setVisible(false);
		}
		return composite;
	}
	
	/**
	 * Builds three stacked groups (name and quantity, rate, content table), then loads the kit
	 * item's name, count and code rows into them. The rate widgets are filled inside
	 * createRateFields.
	 */
	protected Control createDialogArea (Composite parent) {
		GridLayoutFactory.swtDefaults ().applyTo (parent);
		GridDataFactory.fillDefaults ().grab (true, true).applyTo (parent);
		
		Group goodsGroup = new Group (parent, SWT.SHADOW_ETCHED_IN);
		goodsGroup.setText (kitType.getTypeName ());
		GridLayoutFactory.swtDefaults ().margins (10, 5).numColumns (2).applyTo (goodsGroup);
		GridDataFactory.fillDefaults ().align (SWT.FILL, SWT.CENTER).grab (true, false).applyTo (goodsGroup);
		
		Label label1 = new Label (goodsGroup, SWT.NONE);
		label1.setText ("Наименование:");
		StringValidationToolkit codeValToolKit = new StringValidationToolkit (SWT.RIGHT | SWT.SEARCH, 1, true);
		nameValField = codeValToolKit.createTextField (goodsGroup, ValidatorFactory.NotNullStringValidator, false, "");
		GridDataFactory.fillDefaults ().align (SWT.FILL, SWT.CENTER).grab (true, true).applyTo (nameValField.getControl ());
		
		Label label2 = new Label (goodsGroup, SWT.NONE);
		label2.setText ("Количество:");
		countValSpinner = new Spinner (goodsGroup, SWT.BORDER);
		// Quantity is kept in thousandths: three decimal digits, so 1000 shows as 1.000, the
		// minimum 1 is 0.001 and the step is 0.001.
		countValSpinner.setValues (1000, 1, 999999999, 3, 1000, 10000);
		GridDataFactory.fillDefaults ().align (SWT.FILL, SWT.CENTER).grab (true, true).applyTo (countValSpinner);
		
		createRateFields(parent);
		
		Group contentGroup = new Group (parent, SWT.SHADOW_ETCHED_IN);
		contentGroup.setText ("Содержимое");
		GridLayoutFactory.swtDefaults ().margins (10, 5).applyTo (contentGroup);
		GridDataFactory.fillDefaults ().grab (true, true).applyTo (contentGroup);
		
		contentTabFolder = new TabFolder (contentGroup, SWT.NONE);
		GridLayoutFactory.swtDefaults ().applyTo (contentTabFolder);
		GridDataFactory.fillDefaults ().grab (true, true).applyTo (contentTabFolder);
		
		createCodeTabItem (contentTabFolder);
		
		DiscountObjectKitItem kitItem = rateItem.getDiscountObjectKitItem();
		
		if (null != kitItem.getName ()) {
			nameValField.setContents (kitItem.getName ());
		}
		
		// A stored count of zero keeps the default 1.000. Otherwise, 2.5 is scaled to 2500.0 and
		// rounded to the spinner value 2500.
		if (0 != kitItem.getGoodsCount ().doubleValue ()) {
			Double goodsCountTmp = kitItem.getGoodsCount () * 1000.0;
			countValSpinner.setSelection ((int) Math.round (goodsCountTmp.doubleValue ()));
		}
		
		// Rows come from a lookup of every stored code, so a code may produce several rows, or one
		// placeholder row when nothing matches.
		if (!kitItem.getGoodsCode ().isEmpty ()) {
			List<KitItemElem> items = getInventItemsFromList (codes);
			
			for (KitItemElem invent : items) {
				TableItem tableItem = new TableItem (codeTable, SWT.NULL);
				tableItem.setText (new String [] {
											invent.getCode (),
											invent.getName()
									  });

			}
		}
		
		return parent;
	}
	
	/**
	 * Combo positions 0 to 5 are none, percent, sum, calculated, index and fixed price. The same
	 * numbers are hard-coded in the listener below, addSpinnerToValuePanel, okPressed and
	 * doWithRate, so all of them must change together.
	 */
	private void createRateFields (Composite parent) {

		Group group = new Group (parent, SWT.SHADOW_ETCHED_IN);
		GridLayoutFactory.swtDefaults ().margins (10, 5).numColumns (2).applyTo (group);
		GridDataFactory.fillDefaults ().grab (true, false).applyTo (group);
		group.setText ("Ставка");
		
		Label label1 = new Label (group, SWT.NONE);
		label1.setText ("Тип скидки:");
		rateObject = new Combo (group, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		GridDataFactory.fillDefaults ().grab (true, true).applyTo (rateObject);
		rateObject.add ("Без скидки");
		rateObject.add ("Процентная");
		rateObject.add ("Суммовая");
		rateObject.add ("Расчетная");
		rateObject.add ("Индексная");
		rateObject.add ("Фикс. цена");
		rateObject.select (0);
		
		Label label2 = new Label (group, SWT.NONE);
		label2.setText ("Значение:");
		valuePanel = new Composite (group, SWT.NONE);
		GridLayoutFactory.fillDefaults ().numColumns (2).applyTo (valuePanel);
		GridDataFactory.fillDefaults ().grab (true, true).applyTo (valuePanel);
		
		// Disabled placeholder shown for "no discount". addTextboxToValuePanel builds the same
		// widget when the user returns to index 0.
		Text textTmp = new Text (valuePanel, SWT.BORDER);
		textTmp.setEnabled (false);
		GridDataFactory.fillDefaults ().span (2, 1).grab (true, true).applyTo (textTmp);	
		
		// Picks the combo entry from the existing rate's class and stores its value before
		// building the editor, because addSpinnerToValuePanel reads both the selection and
		// lastSpinerValue. A stored percent of 15 becomes 15.0 here and 1500 in the spinner.
		if (null != rateItem) {
			if (null != rateItem.getDiscountRate ()) {
				if (rateItem.getDiscountRate () instanceof DiscountRatePercent ) {
					rateObject.select (1);
					lastSpinerValue = Double.valueOf (String.valueOf ((Object) rateItem.getDiscountRate ().getDiscountValue ()));
					addSpinnerToValuePanel ();
				}
				
				else if (rateItem.getDiscountRate () instanceof DiscountRateSum) {
					rateObject.select (2);
					lastSpinerValue = Double.valueOf (String.valueOf ((Object) rateItem.getDiscountRate ().getDiscountValue ()));
					addSpinnerToValuePanel ();
				}
				
				else if (rateItem.getDiscountRate () instanceof DiscountRateCalculate) {
					rateObject.select(3);
					lastCalcValue = String.valueOf ((Object) rateItem.getDiscountRate ().getDiscountValue ());
					lastCalcRateTypeValue = ((DiscountRateCalculate)rateItem.getDiscountRate ()).getDiscountRateType ();
					addCalcFieldToValuePanel ();
				}
				
				else if (rateItem.getDiscountRate () instanceof DiscountRateIndex) {
					rateObject.select(4);
					lastSpinerValue = Double.valueOf (String.valueOf ((Object) rateItem.getDiscountRate ().getDiscountValue ()));
					addSpinnerToValuePanel ();
				}
				
				else if (rateItem.getDiscountRate () instanceof DiscountRatePrice) {
					rateObject.select(5);
					lastSpinerValue = Double.valueOf (String.valueOf ((Object) rateItem.getDiscountRate ().getDiscountValue ()));
					addSpinnerToValuePanel ();
				}
				
				// Records the index just chosen so that the listener's first change saves the
				// value from the right editor.
				lastSelectionIndex = rateObject.getSelectionIndex ();
				
			}
		}

		rateObject.addSelectionListener (new SelectionAdapter () {
			@Override
			public void widgetSelected (SelectionEvent e) {
				// Order matters: the outgoing editor's value is saved into the last* fields before
				// the new editor disposes it. Reading after disposal would throw.
				if (lastSelectionIndex != rateObject.getSelectionIndex ()) {
					if (lastSelectionIndex == 3) {
						lastCalcValue = calcValField.getText ();
						lastCalcRateTypeValue = calcRateTypeSelectionIndexToValue (calcRateType.getSelectionIndex ());					
					} 
					else if (lastSelectionIndex == 4) {
						// The index spinner has no decimal digits, so its raw value is the value
						// itself.
						lastSpinerValue = valueValField.getSelection ();
					}
					else if (lastSelectionIndex == 1 || lastSelectionIndex == 2 || lastSelectionIndex == 5) {					
						// Two-digit spinners return hundredths, so 1250 is saved as 12.5. The
						// value carries across types: switching from sum 12.50 to percent starts
						// the percent spinner at 12.50.
						lastSpinerValue = valueValField.getSelection () / 100.0;
					} 
					if (rateObject.getSelectionIndex () == 0) {
						addTextboxToValuePanel ();
					} 
					else if (rateObject.getSelectionIndex () == 1) {
						addSpinnerToValuePanel ();
					} 
					else if (rateObject.getSelectionIndex () == 2) {
						addSpinnerToValuePanel ();
					} 					
					else if (rateObject.getSelectionIndex () == 3) {
						addCalcFieldToValuePanel ();
					} 
					else if (rateObject.getSelectionIndex () == 4) {
						addSpinnerToValuePanel ();
					} 
					else if (rateObject.getSelectionIndex () == 5) {
						addSpinnerToValuePanel ();
					} 
					lastSelectionIndex = rateObject.getSelectionIndex ();
				}
			} });
	}
	
	private void disposeValuePanel () {			
		for (Control control : valuePanel.getChildren ()) {
		    control.dispose ();
		}
	}
	
	/**
	 * Relays the panel, packs the enclosing rate group to fit the new controls, then relays the
	 * dialog area so the groups below move.
	 */
	private void resizeValuePanel () {		
		valuePanel.layout();		
		valuePanel.getParent ().pack ();
		
		if (valuePanel.getParent () != null && valuePanel.getParent ().getParent () != null) {
			valuePanel.getParent ().getParent ().layout ();
		}
	}
	
	private void addTextboxToValuePanel () {			
		disposeValuePanel ();			
		Text textTmp = new Text (valuePanel, SWT.BORDER);
		textTmp.setEnabled (false);
		GridDataFactory.fillDefaults ().span (2, 1).grab (true, true).applyTo (textTmp);			
		resizeValuePanel ();
	}

	/**
	 * Bounds depend on the selected type: percent allows 0.01 to 100.00 (1 to 10000 in
	 * hundredths), while sum and fixed price allow 0.01 to 9999999.99. setValues clamps the
	 * selection into those bounds.
	 */
	private void addSpinnerToValuePanel () {			
		disposeValuePanel ();			
		valueValField = new Spinner (valuePanel, SWT.BORDER);		
		GridDataFactory.fillDefaults ().span (2, 1).grab (true, true).applyTo (valueValField);
		
		if (rateObject.getSelectionIndex () == 1) {			
			valueValField.setValues ((int) Math.round (lastSpinerValue * 100), 1, 10000, 2, 100, 1000);
			valueValField.setSelection((int) Math.round (lastSpinerValue * 100));
		} 
		else if (rateObject.getSelectionIndex () == 2) {
			valueValField.setValues ((int) Math.round (lastSpinerValue * 100), 1, 999999999, 2, 100, 1000);
			valueValField.setSelection ((int) Math.round (lastSpinerValue * 100));
		}	
		else if (rateObject.getSelectionIndex () == 4) {
			// Index rates are whole numbers from 0 up. The cast truncates, so a carried-over 3.7
			// becomes 3.
			valueValField.setValues ((int) (lastSpinerValue), 0, 999999999, 0, 1, 10);
		}	
		else if (rateObject.getSelectionIndex () == 5) {
			valueValField.setValues ((int) Math.round (lastSpinerValue * 100), 1, 999999999, 2, 100, 1000);
			valueValField.setSelection((int) Math.round (lastSpinerValue * 100));
		}			
		resizeValuePanel ();
	}
	
	/**
	 * Calculated-rate editor: an expression text, a button that replaces the text with the result
	 * of DiscountRateConstructorDialog when that dialog ends with OK, and a combo for the kind of
	 * result the expression yields.
	 */
	private void addCalcFieldToValuePanel () {					
		disposeValuePanel ();	
		
		calcValField = new Text (valuePanel, SWT.SEARCH);
		calcValField.setText (lastCalcValue);
		GridDataFactory.fillDefaults ().span (1, 1).align (SWT.FILL, SWT.CENTER).grab(true, false).applyTo (calcValField);			
		final Button btn = new Button (valuePanel, SWT.PUSH);
		btn.setToolTipText("Построить выражение с помощью конструктора");
		btn.setImage (ImagesFactory.INSTANCE.getImage ("16x16/shadow/construction.png"));
		btn.addSelectionListener (new SelectionAdapter () {
			public void widgetSelected (SelectionEvent e) {
				DiscountRateConstructorDialog dialog = new DiscountRateConstructorDialog ("Добавление выражения для расчетной ставки");
				if (dialog.open () == Dialog.OK) {
					log.info ("Return from rate constructor: {}", dialog.getDiscountCondition ());
					calcValField.setText (dialog.getDiscountCondition ());
				}
			}
		});
		
		Composite calcRateTypePanel = new Composite (valuePanel, SWT.NONE);
		GridLayoutFactory.fillDefaults ().numColumns (2).applyTo (calcRateTypePanel);
		GridDataFactory.fillDefaults ().span (2, 1).grab (true, true).applyTo (calcRateTypePanel);

		Label calcRateTypeLabel = new Label (calcRateTypePanel, SWT.NONE);
		calcRateTypeLabel.setText ("Результат ставки: ");
		calcRateType = new Combo (calcRateTypePanel, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		GridDataFactory.fillDefaults ().span (1, 1).grab(true, true).applyTo (calcRateType);
		// The order of these entries must match calcRateTypeValueToSelectionIndex and
		// calcRateTypeSelectionIndexToValue.
		calcRateType.add ("Проценты");
		calcRateType.add ("Сумма");
		calcRateType.add ("Индексы");
		calcRateType.add ("Фикс. цена");		
		calcRateType.select (calcRateTypeValueToSelectionIndex (lastCalcRateTypeValue));	
		
		resizeValuePanel ();
	}
	
	/**
	 * Validates the fields, writes them into the kit item, builds the rate and only then lets the
	 * dialog close.
	 */
	protected void okPressed () {
		DiscountObjectKitItem kitItem = rateItem.getDiscountObjectKitItem();
		
		// The error is raised only when a rate other than "none" is chosen and one of these holds:
		// the name is invalid, there are no codes, or there is neither a live spinner nor
		// non-empty calculated text. With index 0 the values are saved without this check.
		if ( ( !nameValField.isValid () 
				|| codes.isEmpty ()
				|| ( ( valueValField == null || valueValField.isDisposed() ) 
						&& ( calcValField == null || calcValField.isDisposed() || calcValField.getText().isEmpty() ) ) )
					&& ( rateObject.getSelectionIndex() != 0 ) ) {
			ErrorMessageFactory.emptyFieldMessage ();
		} 
		else {
			kitItem.setName ((String)nameValField.getContents ());
			// Turns thousandths back into a quantity: 2500 becomes 2.5.
			kitItem.setGoodsCount (countValSpinner.getSelection () / 1000.0);
			kitItem.setGoodsCode (codes);
			
			doWithRate ();			
			super.okPressed ();
		}
	}	
	
	/**
	 * One tab holding the code table, a paste context menu, and add and delete buttons whose
	 * tooltips depend on kitType.
	 */
	private void createCodeTabItem (TabFolder tabFolder) {
		TabItem tabItem = new TabItem (tabFolder, SWT.NONE);
		tabItem.setText (kitType.getTabItemText ());
		
		// The composite is created on the tab folder itself, because TabItem.setControl requires
		// the control to be a child of that folder.
		final Composite composite = new Composite (tabItem.getParent (), SWT.NONE);
		GridLayoutFactory.swtDefaults ().numColumns (2).applyTo (composite);
		GridDataFactory.fillDefaults ().grab (true, true).applyTo (composite);
		tabItem.setControl (composite);

		codeTable = new Table (composite, SWT.FULL_SELECTION | SWT.BORDER);
		codeTable.setLinesVisible (true);
		codeTable.setHeaderVisible (true);
		GridDataFactory.fillDefaults ().grab (true, true).applyTo (codeTable);
		
		TableColumn tableColumnCode = new TableColumn (codeTable, SWT.LEFT);
		tableColumnCode.setText ("Код");
		tableColumnCode.setWidth (100);
		tableColumnCode.setResizable (true);
		
		TableColumn tableColumnName = new TableColumn (codeTable, SWT.LEFT);
		tableColumnName.setText ("Название");
		tableColumnName.setWidth (180);
		
		MenuManager popupMenu = new MenuManager  ();
		popupMenu.add (new PasteCodeFromClipboardAction ());		
		Menu menu = popupMenu.createContextMenu (codeTable);
		codeTable.setMenu (menu);
		
		Composite buttonsComposite = new Composite (composite, SWT.NONE);
		GridLayoutFactory.swtDefaults ().applyTo (buttonsComposite);
		GridDataFactory.fillDefaults ().align(SWT.END, SWT.TOP).applyTo (buttonsComposite);
		
		addCodeButton = new Button (buttonsComposite, SWT.PUSH);
		addCodeButton.setToolTipText (kitType.getAddButtonText ());

		addCodeButton.setImage (ImagesFactory.INSTANCE.getImage ("16x16/plane/add.png"));
		addCodeButton.addSelectionListener (new InsertCodeAdapter ());
		
		deleteCodeButton = new Button (buttonsComposite, SWT.PUSH);
		deleteCodeButton.setToolTipText (kitType.getRemoveButtonText ());
		deleteCodeButton.setImage (ImagesFactory.INSTANCE.getImage ("16x16/plane/delete.png"));
		deleteCodeButton.addSelectionListener (new DeleteCodeAdapter ());
	}
	
	/**
	 * Linear search with exact, case-sensitive equality on the element's code. Used to skip
	 * elements already in the kit.
	 */
	private boolean checkContainsCode (KitItemElem item) {
		if (!codes.isEmpty ()) {
			for (String s : codes) {
				if (s.equals (item.getCode ())) {
					return true;
				}
			}
		} 		
		return false;
	}
	
	/**
	 * Same search for a raw code string, used while filtering pasted codes.
	 */
	private boolean checkContainsCode (String item) {
		if (!codes.isEmpty ()) {
			for (String s : codes) {
				if (s.equals (item)) {
					return true;
				} 
			}
		} 		
		return false;
	}
	
	/**
	 * One state object is passed to every selector opened by the add button.
	 */
	DirectorySelectDialogState selectDialogState = new DirectorySelectDialogState ();
	/**
	 * Opens the directory selector for kitType's class. On OK, it converts the chosen object into
	 * a row and appends it to both the table and `codes`. A code already present is ignored
	 * without a message.
	 */
	private class InsertCodeAdapter extends SelectionAdapter {
		public void widgetSelected (SelectionEvent e) {
			
			AbstractDirectorySelectDialog dialog = DirectorySelectFactory.getSelect (kitType.getKitItemBaseClass (),getShell(), null, selectDialogState);
			if ( dialog.open() == Dialog.OK ) {
				KitItemElem item = getKitItemElem(dialog.getModel());
								
				if (!checkContainsCode (item)) {
					TableItem tableItem = new TableItem (codeTable, SWT.NULL);
					tableItem.setText (new String [] { 
												item.getCode (), 
												item.getName ()
										 });							
					codes.add (item.getCode ());
				} 
			}
		}
	}
	
	private class DeleteCodeAdapter extends SelectionAdapter {
		public void widgetSelected (SelectionEvent e) {
			// Table rows and `codes` are removed at the same index so that later deletions still
			// line up.
			int index = codeTable.getSelectionIndex ();
			// nothing selected
			if (index < 0) {
				return;
			}
			// Asks for confirmation showing the code at that index, and changes nothing if the
			// user declines.
			if (QuestionMessageFactory.deleteObjectQuestionMessage (codes.get (index))) {
				codeTable.getItem (index).dispose ();
				codes.remove (index);
			}
		}
	}
	
	/**
	 * Replaces the kit's rate with a new object built from the current editor. Any exception, such
	 * as reading a disposed widget, is only shown in a message, and okPressed closes the dialog
	 * afterwards in either case.
	 */
	private void doWithRate () {
		try {
			// Both editors are null only when no spinner or calculated editor has been built yet.
			if (valueValField == null && calcValField == null && rateObject.getSelectionIndex () != 0) {
				ErrorMessageFactory.emptyFieldMessage ();
			} else if (rateObject.getSelectionIndex () == 0) {								
				rateItem.setDiscountRate(null);
			} 
			else if (rateObject.getSelectionIndex () == 1) {															
				// Spinner hundredths become the rate value: 1250 gives 12.5.
				rateItem.setDiscountRate (new DiscountRatePercent (BigDecimal.valueOf (Double.valueOf (valueValField.getSelection ()) / 100.0)));
			} 
			else if (rateObject.getSelectionIndex () == 2) {					
				rateItem.setDiscountRate (new DiscountRateSum (BigDecimal.valueOf (Double.valueOf (valueValField.getSelection ()) / 100.0)));
			} 
			else if (rateObject.getSelectionIndex () == 3) {				
				// The expression text is stored as entered, with the result type string taken from
				// the combo position.
				rateItem.setDiscountRate (new DiscountRateCalculate (calcValField.getText (), calcRateTypeSelectionIndexToValue (calcRateType.getSelectionIndex ())));
			} 
			else if (rateObject.getSelectionIndex () == 4) {																
				// The index spinner has no decimals, so its integer value is used directly.
				rateItem.setDiscountRate (new DiscountRateIndex (Integer.valueOf (String.valueOf (valueValField.getSelection ()))));
			} 
			else if (rateObject.getSelectionIndex () == 5) {																			
				rateItem.setDiscountRate (new DiscountRatePrice (BigDecimal.valueOf (Double.valueOf (valueValField.getSelection ()) / 100.0)));				
			}
		} catch (Exception e) {
			ErrorMessageFactory.exceptionMessage (e);
		}
	}
	
	/**
	 * Context-menu action that appends codes taken from the clipboard text.
	 */
	private class PasteCodeFromClipboardAction extends Action{
		
		public PasteCodeFromClipboardAction () {
			super ("Вставить коды из буфера");
		}
		
		public void run () {
			// getContents returns null when the clipboard holds no text; StringUtils.split then
			// returns null, and the check below skips the rest.
			String str = (String) clipboard.getContents(TextTransfer.getInstance ());
			// Splits on whitespace, so codes may be separated by spaces, tabs or line breaks.
			String[] codesList = StringUtils.split (str);
			List<String> codesWithoutContains = new ArrayList<String>();
			
			if (codesList != null && 0 != codesList.length) {
				
				for (String code : codesList) {						
					// Drops codes already in the kit and repeats within the paste: for "A1 B2 A1"
					// with A1 already present, only B2 is looked up.
					if (!checkContainsCode (code) && !codesWithoutContains.contains (code)) {
						codesWithoutContains.add(code);								
					}
				}
				List<KitItemElem> items = getInventItemsFromList (codesWithoutContains);
				
				for (KitItemElem kitItemElem : items) {
					TableItem tableItem = new TableItem (codeTable, SWT.NULL);
					tableItem.setText (new String [] { 
												kitItemElem.getCode (), 
												kitItemElem.getName()
										  });	
					
					// The stored code is taken from the looked-up element, which is the domain
					// object's code when a match was found.
					codes.add (kitItemElem.getCode ());
				}
			}
		}
	}
	
	/**
	 * Any object that is not an Invent is cast to Catalog, so callers may pass only these two
	 * kinds. A null name is replaced by a "not found in database" text, and a catalog's id is
	 * converted to a string for the code column.
	 */
	private KitItemElem getKitItemElem (Object itemFromDomain) {
		KitItemElem elem = new KitItemElem ();
		if (itemFromDomain instanceof Invent) {
			String name = ((Invent)itemFromDomain).getName();
			if (null == name) {
				name = "<товар не найден в БД>";
			}
			
			elem.setCode (((Invent)itemFromDomain).getCode ());
			elem.setName (name);					
		}
		else {
			String name = ((Catalog)itemFromDomain).getCatalogname ();
			if (null == name) {
				name = "<каталог не найден в БД>";
			} 
			
			elem.setCode (String.valueOf ((((Catalog)itemFromDomain).getCatalogid ())));
			elem.setName (name);
		}
		return elem;
	}
	
	/**
	 * Resolves each code to display rows through the directory model of kitType's class. A single
	 * probe instance from the class resolver is reused: its code or catalog id is set to each code
	 * in turn and passed to model.getList as the filter.
	 */
	private List<KitItemElem> getInventItemsFromList(List<String> codes) {
		DirectoryEditModel model = ModelActivator.getDefault ().getModelProvider ().getDirectoryModel (kitType.getKitItemBaseClass ());
		List<KitItemElem> items = new ArrayList<KitItemElem> (codes.size ());
		
		try {			
			Object modelItem = LibActivator.getDefault ().getActualClassResolver ().getInstance (kitType.getKitItemBaseClass ());									
			for (String code : codes) {
				if (modelItem instanceof Invent) {
					((Invent)modelItem).setCode (code);
				} else {
					((Catalog)modelItem).setCatalogid (code);
				}								
				List<Object> itemsFromDomain = model.getList(modelItem);
				
				// With no match, the row is built from the probe itself. That keeps the searched
				// code and uses the probe's name, or the placeholder text when that name is null.
				if ( itemsFromDomain.isEmpty() ) {
					KitItemElem elem = getKitItemElem(modelItem);	
					items.add (elem);
				} else {
					// Several matches produce one row each, so one code can add several rows to
					// the table.
					for (Object itemFromDomain : itemsFromDomain) {
						KitItemElem elem = getKitItemElem(itemFromDomain);	
						items.add (elem);							
					}
				}					
			}
			return items;
		} catch (Exception e) {			
			log.error ("Exception while added invents: {}", e.getMessage());
		} 
		return items;
	}
	
	/**
	 * Maps the stored result-type string to its combo position. An unknown string falls back to 0
	 * (percent).
	 */
	private int calcRateTypeValueToSelectionIndex(String rateType){
		switch (rateType) {								
			case "percent": return 0; 			
			case "sum"	: return 1;
			case "index": return 2;
			case "price": return 3;
		}
		return 0; 			
	}	

	/**
	 * Inverse of the mapping above. -1, meaning nothing is selected, or any other unknown index
	 * falls back to "percent".
	 */
	private String calcRateTypeSelectionIndexToValue(int rateTypeIndex){
		switch (rateTypeIndex) {								
			case 0: return "percent"; 			
			case 1: return "sum";
			case 2: return "index";
			case 3: return "price";
		}
		
		return "percent"; 			
	}
	
	/**
	 * Returns the instance given to the constructor, which okPressed has already updated in place
	 * if the user confirmed.
	 */
	public DiscountRateKitItem getRateItem () {
		return rateItem;
	}
}
