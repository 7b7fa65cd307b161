/*
 * Dialog that looks up a card by number for a card grid. OK builds a probe Card holding only the
 * typed number and queries the Card directory model with it. On a match it stores the number in
 * CardNumberFilter, copies it into the grid's filter text control and sets the table viewer's
 * input to a OneElement wrapping the first match. With no match it shows a warning and stays open.
 * The last stored number pre-fills the field next time.
 */
package su.obvaza.discountmanager.dialogs.cards;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import ru.selnedor.cashadmin.LibActivator;
import ru.selnedor.cashadmin.domain.Card;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.dialogs.SystemTitleAreaDialog;
import su.obvaza.widgets.SimpleFilterTextControl;
import su.obvaza.yuki.model.ModelActivator;
import su.obvaza.yuki.model.OneElement;

@SecurityKey(title = "Поиск карты")
public class DiscountCardFindDialog extends SystemTitleAreaDialog {

	@SecurityKey(title = "Номер", id = "number")
	private Label numberLabel;
	@SecurityKey(id = "number")
	private Text text;
	private TableViewer cardTableViewer;
	private SimpleFilterTextControl filterTextControl;

	public DiscountCardFindDialog(TableViewer cardTableViewer, SimpleFilterTextControl filterTextControl) {
		// Uses the current display's active shell; Display.getCurrent returns null off the UI
		// thread, so the dialog must be built on it.
		super(Display.getCurrent().getActiveShell());
		// Both collaborators are required because okPressed writes to them unconditionally.
		if (cardTableViewer == null)
			throw new IllegalArgumentException("cardTableViewer can't be null");
		if (filterTextControl == null)
			throw new IllegalArgumentException("filterTextControl can't be null");

		this.cardTableViewer = cardTableViewer;
		this.filterTextControl = filterTextControl;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitleDialog("Поиск карты по номеру");
		setMessage("Введите номер карты");

		Composite container = new Composite((Composite) super.createDialogArea(parent), SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(container);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(container);

		numberLabel = new Label(container, SWT.NONE);
		numberLabel.setText("Номер карты");
		GridDataFactory.fillDefaults().span(1, 2).align(SWT.FILL, SWT.CENTER).applyTo(numberLabel);

		text = new Text(container, SWT.BORDER);
		// Pre-filling and selecting the last searched number lets typing replace it in one go.
		if (CardNumberFilter.getValue() != null) {
			text.setText(CardNumberFilter.getValue());
			text.selectAll();
		}
		GridDataFactory.fillDefaults().span(1, 2).align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(text);
		return container;
	}

	@Override
	protected void okPressed() {
		// A fresh Card from the class resolver serves as the query template for getList.
		Card state = LibActivator.getDefault().getActualClassResolver().getInstance(Card.class);
		state.setNumber(text.getText());

		List<Card> cards = ModelActivator.getDefault().getModelProvider().getDirectoryModel(Card.class).getList(state);
		if (cards.isEmpty()) {
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), "Ошибка", "Карта не найдена");
			// Returning without super.okPressed keeps the dialog open for another attempt.
			return;
		}

		// помечаем как "искомая"
		CardNumberFilter.setValue(text.getText());
		// меняем фильтр в гриде
		filterTextControl.setText(text.getText());
		// Only the first match is shown even when several cards come back.
		OneElement element = new OneElement();
		element.setElement(cards.get(0));
		cardTableViewer.setInput(element);
		super.okPressed();
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is relabelled as the default search button, so Enter triggers the lookup.
		createButton(parent, IDialogConstants.OK_ID, "Поиск", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "Закрыть", false);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

}
