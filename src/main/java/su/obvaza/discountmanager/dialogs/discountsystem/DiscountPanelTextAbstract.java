/*
 * Discount panel that adds a composite two columns wide for text fields. Unless the discount input
 * type is periodic impacts, it lets the subclass fill that composite, passing in the
 * macroparameter list read from the DAO. Subclasses implement only addFiedsForTextToContainer; the
 * composite setup and the type check happen here.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.yuki.directory.Directory;
import su.obvaza.yuki.directory.DirectoryList;
import su.obvaza.yuki.discount.macroparameter.dao.MacroparameterDAO;
import su.obvaza.yuki.discount.macroparameter.domain.xml.Macroparameter;

public abstract class DiscountPanelTextAbstract extends DiscountPanelAbstract {
	MacroparameterDAO macroparameterDAO;

	public DiscountPanelTextAbstract(Composite parent, int style, Class<Discount> clazz, Discount model,
			MacroparameterDAO macroparameterDAO) {
		super(parent, style, clazz, model);
		this.macroparameterDAO = macroparameterDAO;
	}

	@Override
	void addFiedsToContainer(Composite container, DirectoryList typeOfDiscountInput, boolean isDiscountSystem) {
		// The texts composite is created in every case, so periodic-impact panels still get an
		// empty area two columns wide.
		Composite texts = new Composite(container, SWT.NONE);
		GridLayoutFactory.swtDefaults().margins(0, 0).applyTo(texts);
		GridDataFactory.fillDefaults().grab(true, true).span(2, 1).applyTo(texts);

		// The list is read on each call and passed down, so subclasses get macroparameters without
		// calling the DAO themselves.
		List<Macroparameter> macroparameters = macroparameterDAO.getMacroparameterList();
		if(!typeOfDiscountInput.equals(Directory.typeOfPeriodicImpacts)){
			addFiedsForTextToContainer(container, texts, macroparameters);
		}

	}

	abstract void addFiedsForTextToContainer(Composite container, Composite texts, List<Macroparameter> macroparameters);

}
