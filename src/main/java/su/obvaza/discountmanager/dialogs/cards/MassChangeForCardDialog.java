/*
 * Edits several selected cards at once. It shows one panel bound to a fresh Card instance from the
 * class resolver, and on OK it stores the checked properties and that card model for the caller.
 */
package su.obvaza.discountmanager.dialogs.cards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Card;

public class MassChangeForCardDialog extends MassActionsForCardDialog
{
	private MassActionsForCardPanel massActionsForCardPanel;
	@Override
	protected Control createDialogArea(Composite parent) 
	{
		setTitleDialog("Множественное изменение карт");
		setMessage("Изменение выделенных карт");
		Composite container = (Composite) super.createDialogArea(parent);
		massActionsForCardPanel = new MassActionsForCardPanel(container, SWT.NONE, Card.class, (Card) LibActivator.getDefault().getActualClassResolver().getInstance(Card.class));
		massActionsForCardPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// The four-argument panel constructor does not build widgets, so initialize must be called
		// here.
		massActionsForCardPanel.initialize();
		return container;
	}
	@Override
	protected void okPressed() 
	{
		// These must be read before super.okPressed closes the dialog, because closing disposes
		// the panel's check boxes.
		setMap(massActionsForCardPanel.getChangedProperties());
		setCardModel((Card)massActionsForCardPanel.getModel());
		super.okPressed();
	}
}
