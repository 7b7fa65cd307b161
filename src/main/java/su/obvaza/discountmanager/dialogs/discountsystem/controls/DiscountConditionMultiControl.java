/*
 * Builds a scrollable labelled panel holding a growing column of input widgets separated by "или"
 * (or), and turns their values into one bracketed comma list. Subclasses create each widget in
 * createControl and read it back in getControlText. The shared controls list is what getText
 * reads: the "or" button appends to it and each row's delete button removes from it. Both paths
 * then re-pack the panels, notify the single listener and reset the scroll minimum size.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

import su.obvaza.discountmanager.images.ImagesFactory;

public abstract class DiscountConditionMultiControl implements
		DiscountConditionControl {

	private ScrolledComposite scrolledPanel;
	private Composite mainPanel;
	private Composite innerPanel;
	/**
	 * Live input widgets in display order. getText reads only these, so a removed row must be
	 * taken out of this list as well as disposed.
	 */
	private List<Control> controls;

	/**
	 * Only one listener is kept, and a later addListener replaces it.
	 */
	private DiscountConditionControlListener listener;

	public abstract Control createControl(Composite parent, String value);

	public abstract String getControlText(Control control);

	public DiscountConditionMultiControl(Composite parent, String labelName,
			String defaultValue) {

		controls = new LinkedList<Control>();

		String defValue = defaultValue;

		// контейнер для подключения скролла
		this.scrolledPanel = new ScrolledComposite(parent, SWT.V_SCROLL);

		GridLayoutFactory.swtDefaults().margins(0, 0).applyTo(scrolledPanel);

		GridDataFactory.fillDefaults().grab(true, true).applyTo(scrolledPanel);

		// привязка главного контейнер к скроллу
		scrolledPanel.setExpandHorizontal(true);
		scrolledPanel.setExpandVertical(true);

		// главный контейнер
		this.mainPanel = new Composite(scrolledPanel, SWT.NONE);

		GridLayoutFactory.swtDefaults().margins(0, 0).applyTo(mainPanel);

		GridDataFactory.fillDefaults().grab(true, true).applyTo(mainPanel);

		// привязка скроллу главного контейнера
		scrolledPanel.setContent(mainPanel);

		// лейбл
		Label label = new Label(mainPanel, SWT.NONE);

		GridDataFactory.fillDefaults().applyTo(label);

		label.setText(labelName);

		// внутренний контейнер
		innerPanel = new Composite(mainPanel, SWT.NONE);

		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(innerPanel);

		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL)
				.grab(true, false).applyTo(innerPanel);

		if (defValue != null && !defValue.isEmpty()) {
			boolean first = true;

			// Strips one pair of brackets, so a value from getText such as "[1,2]" gives rows "1"
			// and "2". An inner empty part, as in "1,,2", still creates a row with an empty value.
			if (defValue.startsWith("[") && defValue.endsWith("]")) {
				defValue = defValue.substring(1, defValue.length() - 1);
			}

			for (String val : defValue.split(",")) {
				addControl(innerPanel, first, val);
				first = false;
			}
		} else {
			// A null or empty default still gets one first row, and the first row has no delete
			// button, so at least one row always exists.
			addControl(innerPanel, true);
		}

		// кнопка плюс
		Button orButton = new Button(mainPanel, SWT.PUSH);

		GridDataFactory.fillDefaults()
				.align(SWT.CENTER, SWT.CENTER).applyTo(orButton);

		orButton.setText("или");

		// The adapter field is initialised before the constructor body runs, so it is not null
		// here.
		orButton.addSelectionListener(adapter);

		// The scroll area only scrolls once its minimum size matches the content's preferred size,
		// so this is recomputed after every row change.
		scrolledPanel.setMinSize(mainPanel.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));
	}

	private void addControl(Composite parent, boolean isFirst) {
		addControl(parent, isFirst, null);
	}

	private void addControl(Composite parent, boolean isFirst, String value) {
		// лейбл между полямы
		Label label = null;

		if (!isFirst) {
			label = new Label(parent, SWT.NONE);

			GridDataFactory.fillDefaults().span(2, 1).applyTo(label);

			label.setText("или");
		}

		// Final copy so the delete handler can dispose the separator label. It is null only for
		// the first row, which never gets a delete button.
		final Label forRemove = label;

		final Control control = createControl(parent, value);

		control.addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (listener != null)
					listener.exec();
			}
		});

		control.setFocus();

		controls.add(control);

		// кнопка удаления
		if (!isFirst) {
			final Button del = new Button(parent, SWT.PUSH);

			GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
					.grab(false, false).applyTo(del);

			del.setImage(ImagesFactory.INSTANCE
					.getImage("16x16/plane/delete.png"));

			del.setData(control);

			del.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					control.setVisible(false);
					control.dispose();

					forRemove.setVisible(false);
					forRemove.dispose();

					del.setVisible(false);
					del.dispose();

					// Removing the widget from the list keeps getText from reading a disposed
					// widget.
					controls.remove(control);

					// Packing shrinks the panels to the remaining rows before the scroll minimum
					// is recomputed.
					innerPanel.pack();
					innerPanel.getParent().pack();

					if (listener != null)
						listener.exec();

					scrolledPanel.setMinSize(mainPanel.computeSize(SWT.DEFAULT,
							SWT.DEFAULT));

				}

			});
		}
	}

	private SelectionAdapter adapter = new SelectionAdapter() {

		public void widgetSelected(SelectionEvent e) {
			// Rows added here are never first, so each one gets an "or" label and a delete button.
			addControl(innerPanel, false);

			innerPanel.layout();
			innerPanel.pack();
			innerPanel.redraw();

			innerPanel.getParent().layout();
			innerPanel.getParent().pack();
			innerPanel.getParent().redraw();

			if (listener != null)
				listener.exec();

			scrolledPanel.setMinSize(mainPanel.computeSize(SWT.DEFAULT,
					SWT.DEFAULT));
		}
	};

	@Override
	public String getText() {
		StringBuilder sb = new StringBuilder();

		sb.append("[");

		for (Control control : controls) {
			String text = getControlText(control);

			if (text != null && !text.isEmpty()) {
				sb.append(text);
				sb.append(",");
			}
		}

		// A length above 1 means a value was appended, so the trailing comma is dropped. Rows "5",
		// "" and "7" give "[5,7]", and no non-empty row gives "[]".
		if (sb.length() > 1)
			sb.deleteCharAt(sb.length() - 1);

		sb.append("]");

		return sb.toString();
	}

	@Override
	public String getDesc() {
		return getText();
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void addListener(DiscountConditionControlListener newLstener) {
		listener = newLstener;
	}
}
