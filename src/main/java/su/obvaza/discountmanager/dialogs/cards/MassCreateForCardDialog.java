/*
 * Creates cards over a range of numbers. The dialog area holds two panels: one editing a new
 * CardRange, and a card panel editing a Card instance from the class resolver. On OK it stores the
 * checked card properties, the card model and the range model, which the caller reads after the
 * dialog closes.
 */
package su.obvaza.discountmanager.dialogs.cards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Card;
import ru.selnedor.cashadmin.domain.CardRange;

public class MassCreateForCardDialog extends MassActionsForCardDialog
{
	private MassActionsForCardPanel massActionsForCardPanel;
	private MassActionsForCardCreatePanel massActionsForCardCreatePanel;
	@Override
	protected Control createDialogArea(Composite parent) 
	{
		setTitleDialog("Множественное создание карт");
		setMessage("Создание карт по диапазону номеров");
		Composite container = (Composite) super.createDialogArea(parent);
		// The range panel is added to the container first, so in the container's layout it comes
		// before the card panel.
		massActionsForCardCreatePanel = new MassActionsForCardCreatePanel(container, SWT.NONE, CardRange.class,new CardRange());
		massActionsForCardCreatePanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// Both panels come from their four-argument constructors, which build no widgets, so each
		// needs an explicit initialize call.
		massActionsForCardCreatePanel.initialize();
		Card card = null;
		card = (Card) LibActivator.getDefault().getActualClassResolver().getInstance(Card.class);
		massActionsForCardPanel = new MassActionsForCardPanel(container, SWT.NONE, Card.class, card);
		massActionsForCardPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		massActionsForCardPanel.initialize();
		return container;
	}
	@Override
	protected void okPressed() 
	{
		// All three results are captured before super.okPressed closes the dialog and disposes the
		// panels whose widgets getChangedProperties reads.
		setMap(massActionsForCardPanel.getChangedProperties());
		setCardModel((Card)massActionsForCardPanel.getModel());
		setCardRangeModel((CardRange) massActionsForCardCreatePanel.getModel());
		super.okPressed();
	}
}
