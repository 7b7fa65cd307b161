/*
 * Dialog for adding or editing one gift of a discount. It places a GiftPanel over the given gift,
 * fills defaults only in create mode, and then initializes the panel. On OK it checks that a
 * catalog code and a count of at least 1 are set, that a minimum count does not exceed the count,
 * and that no other gift of the discount uses the same catalog code; any failure shows a message
 * and keeps the dialog open. getGift returns the panel's model.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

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
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.Gift;
import su.obvaza.yuki.editors.DialogMode;

@SecurityKey(title = "Подарки")
public class GiftDialog extends SystemTitleAreaDialog {

	private Discount discount;
	private Gift gift;

	private GiftPanel giftPanel;
	private DiscountSystemDAO.SystemType type;

	/**
	 * Must be built on the SWT UI thread, since Display.getCurrent() is null on other threads and
	 * the parent shell comes from it.
	 */
	public GiftDialog(Discount discount, Gift gift, DiscountSystemDAO.SystemType type, DialogMode dialogMode) {
		super(Display.getCurrent().getActiveShell(), dialogMode, null);
		this.discount = discount;
		this.gift = gift;
		this.type = type;
	}

	@Override
	protected Control createContents(Composite parent) {
		// Title and message are set after super.createContents because the title area exists only
		// from then on.
		Control contents = super.createContents(parent);
		this.setTitleDialog(((this.getDialogMode() == DialogMode.CREATE)? "Добавление": "Редактирование") + " подарка");
		this.setMessage("Подарок");
		return contents;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);

		this.giftPanel = new GiftPanel(area, SWT.NONE, Gift.class, gift, type);
		this.giftPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		if(this.getDialogMode() == DialogMode.CREATE) {
			Gift initedModel = (Gift) this.giftPanel.getModel();
			this.giftPanel.initDefault(initedModel);
		}
		giftPanel.initialize();
		
		return area;
	}
	
	@Override
	public void applyRights(String id) {
		this.giftPanel.applyRights();
		super.applyRights(id);
	}

	@Override
	protected void okPressed() {
		Gift model = (Gift) this.giftPanel.getModel();

		if ((model == null) || (model.getCatalogCode() == null)
				|| (model.getCount() == null)
				|| (model.getCount() < 1)) {
			ErrorMessageFactory.emptyFieldMessage();
			return;
		}

		// The minimum count is optional, but when given it may not exceed the count: count 3 with
		// minimum 5 is rejected.
		if (( model.getCount() != null) && (model.getMinCount() != null) && (model.getMinCount() > model.getCount())) {
			ErrorMessageFactory.generalErrorMessage("Минимальное количество подарков не может быть больше максимального");
			return;
		}
		
		// The duplicate check runs on create, or on edit only when the catalog code changed, so a
		// gift kept on its own code does not collide with its own entry in the list.
		if ((this.getDialogMode() == DialogMode.CREATE)
				|| (!((Gift) this.giftPanel.getModel()).getCatalogCode()
						.equals(this.gift.getCatalogCode()))) {

			if (CollectionUtils.isNotEmpty(discount.getGifts())) {
				for (Gift g : discount.getGifts()) {
					if (model.getCatalogCode().equals(
							g.getCatalogCode())) {
						ErrorMessageFactory
								.generalErrorMessage("Подарок для такого каталога уже добавлен");
						return;
					}
				}
			}
		}

		super.okPressed();
	}

	/**
	 * Reads the model from the panel, so the dialog area must already have been created.
	 */
	public Gift getGift() {
		return (Gift) this.giftPanel.getModel();
	}
}
