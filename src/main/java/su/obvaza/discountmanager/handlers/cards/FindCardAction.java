/*
 * Opens a dialog that searches for a card by number, handing it the card table viewer and filter
 * control given at construction; the tooltip and icon come from overridden getters instead of
 * being set in the constructor.
 */
package su.obvaza.discountmanager.handlers.cards;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;

import su.obvaza.discountmanager.dialogs.cards.DiscountCardFindDialog;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.widgets.SimpleFilterTextControl;

public class FindCardAction extends Action {

	private TableViewer cardTableViewer;
	private SimpleFilterTextControl filterTextControl;
	
	public FindCardAction(TableViewer cardTableViewer, SimpleFilterTextControl filterTextControl) {
		this.cardTableViewer = cardTableViewer;
		this.filterTextControl = filterTextControl;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#getToolTipText()
	 */
	@Override
	public String getToolTipText() {
		return "Искать карту по номеру";
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#getImageDescriptor()
	 */
	@Override
	public ImageDescriptor getImageDescriptor() {
		return ImagesFactory.INSTANCE.getImageDescriptor("16x16/plane/find.png");
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		// A new dialog is built on every run, so nothing from one search carries over to the next.
		DiscountCardFindDialog findDlg = new DiscountCardFindDialog(cardTableViewer, filterTextControl);
		findDlg.open();
	}
}
