/*
 * Builds a three-column grid where each editable card property gets a check box, a label and an
 * input widget, and the check box enables or disables the widgets paired with it. The pairing is
 * found by reflection, not hard-coded. Declared fields named as two characters, an underscore and
 * a name are grouped by FieldsUtils under the "cb_change" check boxes, so field names decide which
 * controls a box governs. initialize creates the widgets, then wires the check boxes and binds
 * values. getChangedProperties later turns each checked box into one entry: the SecurityKey id
 * mapped to the model's current value for that property.
 */
package su.obvaza.discountmanager.dialogs.cards;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Card;
import ru.selnedor.cashadmin.domain.Cardgroup;
import ru.selnedor.cashadmin.domain.Client;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.utils.FieldsUtils;
import su.obvaza.widgets.DateTimeWithEmpyBox;
import su.obvaza.widgets.TextWithClearButton;
import su.obvaza.yuki.binding.BindingKey;
import su.obvaza.yuki.binding.BindingType;
import su.obvaza.yuki.editors.DirectoryChoiceSelectionAdapter;
import su.obvaza.yuki.editors.EditorComposite;

@SecurityKey(title="Массовое редактирование карт")
public class MassActionsForCardPanel extends EditorComposite<Card> 
{
	private static final Logger log = LoggerFactory.getLogger(MassActionsForCardPanel.class);
	//Сумма//
	private Button cb_changeCardSum;
	@SecurityKey(title = "Сумма", id = "cardSum")
	private Label lb_cardSum;
	@SecurityKey(id = "cardSum")
	@BindingKey(bindingType = BindingType.PRICE)
	private Spinner sp_cardSum;
	//Сумма//
	//Дата начала//
	private Button cb_changeValidityDatebeg;
	@SecurityKey(title = "Начальная дата", id = "validityDatebeg")
	private Label lb_validityDatebeg;
	@SecurityKey(id = "validityDatebeg")
	private DateTimeWithEmpyBox dt_validityDatebeg;
	//Дата начала//
	//Дата конца//
	private Button cb_changeValidityDateend;
	@SecurityKey(title = "Конечная дата", id = "validityDateend")
	private Label lb_validityDateend;
	@SecurityKey(id = "validityDateend")
	private DateTimeWithEmpyBox dt_validityDateend;
	//Дата конца//
	//Группа//
	private Button cb_changeCardGroup;
	@SecurityKey(title="Группа",id="group")
	private Label lb_cardGroup;
	@SecurityKey(id="group")
	@BindingKey(subField="name")
	private TextWithClearButton tx_cardGroup;
    //Группа//
	//Клиент//
	private Button cb_changeClient;
	@SecurityKey(title="Клиент",id="client")
	private Label lb_client;
	@SecurityKey(id="client")
	@BindingKey(subField="name")
	private TextWithClearButton tx_client;

    //Клиент//
	//Мультипликатор//
	private Button cb_changeMultiplicator;
	@SecurityKey(title = "Мультипликатор", id = "multiplicator")
	private Label lb_multiplicator;
	@SecurityKey(id = "multiplicator")
	@BindingKey(bindingType = BindingType.PRICE)
	private Spinner sp_multiplicator;
	//Мультипликатор//
	//Текущий мультипликатор//
	private Button cb_changeMultiplicatorCurrent;
	@SecurityKey(title = "Текущий мультипликатор", id = "multiplicatorcurrent")
	private Label lb_multiplicatorCurrent;
	@SecurityKey(id = "multiplicatorcurrent")
	@BindingKey(bindingType = BindingType.PRICE)
	private Spinner sp_multiplicatorCurrent;
	//Текущий мультипликатор//
		//Дата начала мультипликатора//
		private Button cb_changeMultiplicatorbeg;
		@SecurityKey(title = "Начальная дата мультипликатора", id = "multiplicatorbeg")
		private Label lb_multiplicatorbeg;
		@SecurityKey(id = "multiplicatorbeg")
		private DateTimeWithEmpyBox dt_multiplicatorbeg;
	    //Дата начала мультипликатора//
	 //Дата конца мультипликатора//
		private Button cb_changeMultiplicatorend;
		@SecurityKey(title = "Конечная дата мультипликатора", id = "multiplicatorend")
		private Label lb_multiplicatorend;
		@SecurityKey(id = "multiplicatorend")
		private DateTimeWithEmpyBox dt_multiplicatorend;
	    //Дата конца мультипликатора//
	private Composite parent;
	private int style;

	/**
	 * Unlike the two-argument constructor, this one does not call initialize, so the caller must
	 * call it after construction, as both dialogs do.
	 */
	public MassActionsForCardPanel( Composite parent, int style, Class<Card> clazz, Card model) 
	{
		super(parent, style, clazz, model);
		this.parent = parent;
		this.style = style;
	}
	public MassActionsForCardPanel(Composite parent, int style) 
	{
		super(parent, style);
		initialize();
	}

	@Override
	public void initialize() 
	{
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		setLayout(new GridLayout(3, false));

		cb_changeCardSum = new Button(this, SWT.CHECK);
		cb_changeCardSum.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, false));
		cb_changeCardSum.setAlignment(SWT.CENTER);

		lb_cardSum = new Label(this, SWT.NONE);
		lb_cardSum.setText("Сумма");

		sp_cardSum = new Spinner(this, SWT.BORDER);
		sp_cardSum.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The spinner keeps an int and shows it with two decimals, so a selection of 12345 reads
		// as 123.45. The full int range allows negative sums.
		sp_cardSum.setMaximum(Integer.MAX_VALUE);
		sp_cardSum.setMinimum(Integer.MIN_VALUE);
		sp_cardSum.setDigits(2);
		// With two digits the step is 10^2 = 100, one whole unit, and the page step is 10^3 =
		// 1000, ten units.
		sp_cardSum.setIncrement((int) Math.pow(10, sp_cardSum.getDigits()));
		sp_cardSum.setPageIncrement((int) Math.pow(10, sp_cardSum.getDigits() + 1));

		cb_changeValidityDatebeg = new Button(this, SWT.CHECK);
		cb_changeValidityDatebeg.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));

		lb_validityDatebeg = new Label(this, SWT.NONE);
		lb_validityDatebeg.setText("Дата начала");

		dt_validityDatebeg = new DateTimeWithEmpyBox(this, SWT.NONE);

		cb_changeValidityDateend = new Button(this, SWT.CHECK);

		lb_validityDateend = new Label(this, SWT.NONE);
		lb_validityDateend.setText("Дата окончания");

		dt_validityDateend = new DateTimeWithEmpyBox(this, SWT.NONE);

		cb_changeCardGroup = new Button(this, SWT.CHECK);

		lb_cardGroup = new Label(this, SWT.NONE);
		lb_cardGroup.setText("Группа");

		tx_cardGroup = new TextWithClearButton(this, SWT.NONE);
		tx_cardGroup.setLayoutData(new GridData(SWT.FILL, SWT.UP, true, false));
		// The adapter receives the shell, the select button, the panel's model, the property name
		// "group" and Cardgroup as the type. The client field below is wired the same way with
		// "client".
		tx_cardGroup.addSelectionListener(new DirectoryChoiceSelectionAdapter(getShell(), tx_cardGroup.getSelectButtonControl(), getModel(), "group", Cardgroup.class));

		cb_changeClient = new Button(this, SWT.CHECK);

		lb_client = new Label(this, SWT.NONE);
		lb_client.setText("Клиент");

		tx_client = new TextWithClearButton(this, SWT.NONE);
		tx_client.setLayoutData(new GridData(SWT.FILL, SWT.UP, true, false));
		tx_client.addSelectionListener(new DirectoryChoiceSelectionAdapter(getShell(), tx_client.getSelectButtonControl(), getModel(), "client", Client.class));

		cb_changeMultiplicator = new Button(this, SWT.CHECK);

		lb_multiplicator = new Label(this, SWT.NONE);
		lb_multiplicator.setText("Мультипликатор");

		sp_multiplicator = new Spinner(this, SWT.BORDER);
		sp_multiplicator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		sp_multiplicator.setMaximum(Integer.MAX_VALUE);
		sp_multiplicator.setMinimum(Integer.MIN_VALUE);
		sp_multiplicator.setDigits(2);
		sp_multiplicator.setIncrement((int) Math.pow(10, sp_multiplicator.getDigits()));
		sp_multiplicator.setPageIncrement((int) Math.pow(10, sp_multiplicator.getDigits() + 1));

		cb_changeMultiplicatorCurrent = new Button(this, SWT.CHECK);

		lb_multiplicatorCurrent = new Label(this, SWT.NONE);
		lb_multiplicatorCurrent.setText("Текущий мультипликатор");

		sp_multiplicatorCurrent = new Spinner(this, SWT.BORDER);
		// Unlike the other two spinners, this one does not grab extra horizontal space. Its range
		// and steps follow the same two-decimal scheme.
		sp_multiplicatorCurrent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		sp_multiplicatorCurrent.setMaximum(Integer.MAX_VALUE);
		sp_multiplicatorCurrent.setMinimum(Integer.MIN_VALUE);
		sp_multiplicatorCurrent.setDigits(2);
		sp_multiplicatorCurrent.setIncrement((int) Math.pow(10, sp_multiplicatorCurrent.getDigits()));
		sp_multiplicatorCurrent.setPageIncrement((int) Math.pow(10, sp_multiplicatorCurrent.getDigits() + 1));

		cb_changeMultiplicatorbeg = new Button(this, SWT.CHECK);

		lb_multiplicatorbeg = new Label(this, SWT.NONE);
		lb_multiplicatorbeg.setText("Начало действия мультипликатора");

		dt_multiplicatorbeg = new DateTimeWithEmpyBox(this, SWT.NONE);
		
		cb_changeMultiplicatorend = new Button(this, SWT.CHECK);

		lb_multiplicatorend = new Label(this, SWT.NONE);
		lb_multiplicatorend.setText("Конец действия мультипликатора");

		dt_multiplicatorend = new DateTimeWithEmpyBox(this, SWT.NONE);
		// These two calls must stay last: setListeners reads every widget field reflectively, so a
		// widget still null at this point would fail when its listener is attached.
		setListeners();	
		bindValues();
	}
	@Override
	public void bindValues() 
	{
		super.bindValues();
		initDefaulBinding();
	}
	/**
	 * With checkedValue true, the dependents are enabled exactly when the box is checked. With
	 * false the logic inverts, so a checked box disables them.
	 */
	private void setEnabled(Button checkBox, List<Control> dependensiesWidgets, boolean checkedValue) 
	{
		for (Control control : dependensiesWidgets) 
		{
			control.setEnabled(checkedValue ? checkBox.getSelection() : !checkBox.getSelection());
		}
	}
	/**
	 * Besides reacting to clicks, this applies the current state at once, so widgets whose box
	 * starts unchecked also start disabled.
	 */
	private void addListenerForCheckBox(final Button checkBox, final List<Control> dependensiesWidgets, final boolean checkedValue) 
	{
		checkBox.addSelectionListener(new SelectionListener() 
		{
			public void widgetSelected(SelectionEvent event) 
			{
				setEnabled(checkBox, dependensiesWidgets, checkedValue);
			}
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		setEnabled(checkBox, dependensiesWidgets, checkedValue);
	}

	/**
	 * getClass() is the runtime class, so a subclass would see only its own declared fields here.
	 * The pattern matches names such as cb_changeCardSum, lb_cardSum and sp_cardSum, but not log,
	 * parent or style.
	 */
	private void setListeners() 
	{
		try 
		{
			Field[] fields = null;
			fields = getClass().getDeclaredFields();
			List<Field> filteredFields = CollectionUtils.arrayToList(fields);
			Map<Field, List<Field>> associatedFields = FieldsUtils.getAssociatedFields(FieldsUtils.getFilteredFields(filteredFields, "\\w{2}_\\w+"), "cb_change");
			setListener(associatedFields, true);
		} 
		catch (SecurityException e) 
		{
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Each entry pairs one check box field with the fields it governs. If reading one entry fails,
	 * it is logged and skipped, and the other boxes are still wired.
	 */
	private void setListener(Map<Field, List<Field>> map, boolean checkValue) 
	{
		for(Map.Entry<Field, List<Field>> entry: map.entrySet())
		{
			try 
			{
				List<Control> controls = new ArrayList<Control>();
				for(Field control: entry.getValue())
				{
					controls.add((Control) control.get(this));
				}
				addListenerForCheckBox((Button)entry.getKey().get(this), controls, checkValue);
			} 
			catch (IllegalAccessException e) 
			{
				log.error(e.getMessage(), e);
			}
		}
	}
	@Override
	protected void checkSubclass() 
	{
		// allows subclassing of the SWT widget
	}
	/**
	 * Rebuilds the same field grouping as setListeners. For each checked box it scans the
	 * associated fields for the first one carrying a SecurityKey, then breaks, so each box adds at
	 * most one entry. For example, with cb_changeCardSum checked, the label lb_cardSum gives id
	 * "cardSum", and the value comes from the resolved Card class's cardSum getter. The value is
	 * read from the model, not the widget, so it is whatever the binding has put into the model.
	 * PropertyDescriptor needs a standard bean getter and setter. If one is missing, the exception
	 * is logged and that box is left out.
	 */
	Map<String, Object> getChangedProperties()
	{
		Map<String, Object> properties = new HashMap<String, Object>();
		Map<Field, List<Field>> associatedFields = FieldsUtils.getAssociatedFields(FieldsUtils.getFilteredFields(CollectionUtils.arrayToList(getClass().getDeclaredFields()), "\\w{2}_\\w+"), "cb_change");
		for(Map.Entry<Field, List<Field>> entry: associatedFields.entrySet())
		{
			try
			{
				for (Field field: entry.getValue())
				{
					SecurityKey sk = field.getAnnotation(SecurityKey.class);
					// A box counts only if its field type accepts a Button and the box is
					// currently selected. Unchecked boxes add nothing, even when their widgets
					// hold values.
					if(entry.getKey().getType().isAssignableFrom(Button.class) && ((Button) entry.getKey().get(this)).getSelection())
					{
						if(sk!=null && sk.id()!=null)
						{
							PropertyDescriptor pd = new PropertyDescriptor(sk.id(), 	LibActivator.getDefault().getActualClassResolver().getActual(Card.class));	
							properties.put(sk.id(), pd.getReadMethod().invoke(getModel()));
							break;
						}
					}
				}
			}
			catch(Exception e)
			{
				log.error(e.getMessage(),e);
			}
		}
		return properties;
	}
}
