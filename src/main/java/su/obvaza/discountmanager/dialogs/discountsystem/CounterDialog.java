/*
 * Dialog for adding or editing one Counter of a Discount. createDialogArea wraps the passed
 * counter in a CounterPanel, seeding defaults first in CREATE mode. okPressed requires a counter
 * id and a rate, and rejects an id already used by another counter of the discount. It then
 * attaches a rate whose discount value is the text typed in the panel, and only then closes.
 * Callers read the result through getCounter.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import com.rits.cloning.Cloner;

import java.beans.PropertyChangeSupport;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.dialogs.SystemTitleAreaDialog;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.loyaltylib.domain.java.discountsystem.Counter;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateCalculate;
import su.obvaza.yuki.editors.DialogMode;

@SecurityKey(title="Счетчики")
public class CounterDialog extends SystemTitleAreaDialog {
	
	/**
	 * Owner of the counter list, used only for the duplicate-id check.
	 */
	private Discount discount;
	/**
	 * Counter being edited. In non-CREATE mode it must be non-null, because okPressed reads its
	 * id.
	 */
	private Counter counter;
	private CounterPanel counterPanel;

	public CounterDialog(Discount discount, Counter counter, DiscountSystemDAO.SystemType type, DialogMode dialogMode) {
		super(Display.getCurrent().getActiveShell(), dialogMode, null);
		this.discount = discount;
        this.counter = counter;
	}
	
	@Override
	protected Control createContents(Composite parent) {
		Control ret = super.createContents(parent);
		setTitleDialog((getDialogMode() == DialogMode.CREATE ? "Добавление" : "Редактирование") + " счетчика");
		setMessage("Счетчик");
		return ret;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		
		counterPanel = new CounterPanel(container, SWT.NONE, Counter.class, counter);
		counterPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        // Defaults are applied to the model before initialize builds and binds the widgets.
        if (getDialogMode() == DialogMode.CREATE) {
            Counter initedModel = counterPanel.getModel();
            counterPanel.initDefault(initedModel);
        }
        counterPanel.initialize();
		
		return container;
	}
	
	@Override
	public void applyRights(String rights) {
		counterPanel.applyRights();
		super.applyRights(rights);
	}
	
	@Override
    protected void okPressed() {
		Counter newCounter = counterPanel.getModel();
		// Both id and rate must be set, otherwise the empty-field message is shown and the dialog
		// stays open.
		if (newCounter != null && newCounter.getCounterId() != null && newCounter.getRate() != null) {
			
			// The duplicate check runs when creating, or when editing changed the id. Keeping the
			// id means the counter is not compared with itself. Example: counters "A" and "B"
			// exist; editing "A" and keeping "A" passes, while renaming it to "B" is rejected.
			if (getDialogMode() == DialogMode.CREATE || !counterPanel.getModel().getCounterId().equals(counter.getCounterId())) {
				// CollectionUtils.isNotEmpty is false for a null or empty list, so no duplicate is
				// possible then.
				if (CollectionUtils.isNotEmpty(discount.getCounters())) {
					boolean idExist = false;
					for (Counter item : discount.getCounters()) {
						if (newCounter.getCounterId().equals(item.getCounterId())) {
							idExist = true;
							break;
						}
					}
					if (idExist) {
						ErrorMessageFactory.generalErrorMessage("Счетчик с таким идентификатором уже добавлен");
						return;
					}
				}
			}
			
			DiscountRate newRate = newCounter.getRate();
			
			if (newRate == null) {
				newRate = new DiscountRateCalculate(counterPanel.getDiscountRate(), "sum");
			}
			else {
				// The rate is deep-cloned so that setting its discount value does not change the
				// rate object held by the original counter. PropertyChangeSupport instances are
				// excluded from cloning and stay shared. If cloning throws, the exception is
				// swallowed and the uncloned rate is updated.
				try {
					Cloner newCloner = new Cloner();
					newCloner.dontCloneInstanceOf(PropertyChangeSupport.class);
					newRate = newCloner.deepClone(newRate);
				} catch (Exception e) { }
			}
			
			// The value is the raw text of the rate field, with no parsing or validation here.
			newRate.setDiscountValue(counterPanel.getDiscountRate());
			newCounter.setRate(newRate);
			
			super.okPressed();
		} else { 
			ErrorMessageFactory.emptyFieldMessage();
		}
    }

	
	/**
	 * Reads from the panel, so it is only valid after createDialogArea has built it.
	 */
	public Counter getCounter() {
		return counterPanel.getModel();
	}
}
