/*
 * Shared base for the discount editor tabs. initialize sets a two-column grid on the panel and
 * chooses the type directory from the active workbench view. It then lets the subclass add its
 * widgets and only after that binds them. getActualModel builds the copy of the edited Discount
 * and turns the ## marker in its three texts into line breaks.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.utils.FieldsUtils;
import su.obvaza.discountmanager.views.DiscountSystemView;
import su.obvaza.discountmanager.views.EarnBonusSystemView;
import su.obvaza.discountmanager.views.LimitBonusSystemView;
import su.obvaza.discountmanager.views.SecondSystemView;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.yuki.directory.Directory;
import su.obvaza.yuki.directory.DirectoryList;
import su.obvaza.yuki.editors.EditorComposite;

public abstract class DiscountPanelAbstract extends EditorComposite<Discount>{

	public DiscountPanelAbstract(Composite parent, int style,
			Class<Discount> clazz, Discount model) {
		super(parent, style, clazz, model);
	}

	@Override
	protected Discount getActualModel(Discount model) {
		// Works on a fresh Discount, so the edited model is not altered. Only the properties that
		// FieldsUtils.copyOnlyAnnotatedProperties selects for the concrete panel class are carried
		// over.
		Discount discount = new Discount("");
		FieldsUtils.copyOnlyAnnotatedProperties(model, discount, this.getClass());
		if (discount.getCashText() != null) {
			// Every ## in each non-null text becomes the system line separator, so "Sale##10%"
			// turns into two lines. ## holds no regex metacharacters, so replaceAll matches it
			// literally.
			discount.setCashText(discount.getCashText()
					.replaceAll("##", System.getProperty("line.separator")));
		}
		if (discount.getClientText() != null) {
			discount.setClientText(model.getClientText()
				.replaceAll("##", System.getProperty("line.separator")));
		}
		if (discount.getClientDisplayText() != null) {
			discount.setClientDisplayText(model.getClientDisplayText()
					.replaceAll("##", System.getProperty("line.separator")));
		}
		return discount;
	}
	
	
	@Override
	public void initialize() {
		
		Composite container = this;
		GridLayoutFactory.swtDefaults().numColumns(2).applyTo(container);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(container);
        
        DirectoryList typeOfDiscountInput;
        
        boolean isDiscountSystem = false;
		// Discount-system and second-system views get typeOfDiscount and turn on the
		// discount-system-only fields. Earn-bonus views get typeOfBonuses and limit-bonus views
		// get typeOfLimits. Any other view, including no active view, falls through to periodic
		// impacts.
		IWorkbenchPart currentView = ViewHolder.INSTANCE.getActiveViewPart();
		
		if (currentView instanceof DiscountSystemView
				|| currentView instanceof SecondSystemView) {
			typeOfDiscountInput = Directory.typeOfDiscount;
			isDiscountSystem = true;
		} else if (currentView instanceof EarnBonusSystemView) {
			typeOfDiscountInput = Directory.typeOfBonuses;
		} else if (currentView instanceof LimitBonusSystemView) {
			typeOfDiscountInput = Directory.typeOfLimits;
		} else { // периодическое воздействие
			typeOfDiscountInput = Directory.typeOfPeriodicImpacts;
		}
		
		//Настраиваем поля панели
		addFiedsToContainer(container, typeOfDiscountInput, isDiscountSystem);
		
		// Widgets must exist before they are bound, so addFiedsToContainer runs first.
		// Periodic-impact panels skip the subclass's bindValues and get only the default binding.
		if (!typeOfDiscountInput.equals(Directory.typeOfPeriodicImpacts)) {
			bindValues();
		} else {
			// для периодических воздействий только привязка по умолчанию
			initDefaulBinding();
		}
	}
	
	/**
	 * Subclasses create and lay out their widgets in container here. isDiscountSystem tells them
	 * whether the discount-system-only controls belong on the panel.
	 */
	abstract void addFiedsToContainer(Composite container,
			DirectoryList typeOfDiscountInput, boolean isDiscountSystem);
}
