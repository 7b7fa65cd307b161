/*
 * Builds an editor panel for a PositionMark: a multi-line notification text filling the top row,
 * then two rows that each hold a label, a hex colour field and a "..." button. Typing into a
 * colour field recolours that field's background through hexToColor. The button fills the field
 * from a colour picker, which fires the same listener. bindValues runs last, once every control
 * has been created.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.loyaltylib.domain.java.discountsystem.PositionMark;
import su.obvaza.yuki.editors.EditorComposite;

@SecurityKey(title="Вкладка с текстом для уведомления на позиции чека")
public class DiscountPanelPositionMark extends EditorComposite<PositionMark> {
	@SecurityKey(title="Текст уведомления для позиции", id="text")
	private Text cashText;
	/**
	 * The label, field and button of each colour row share one SecurityKey id, so the whole row is
	 * grouped under one key.
	 */
	@SecurityKey(title="Цвет текста", id="textColor")
	private Label positionMarkTextColorLabel;
	@SecurityKey(id="textColor")
	private Text positionMarkTextColorText;
	@SecurityKey(id="textColor")
	private Button positionMarkTextColorButton;
	@SecurityKey(title="Цвет бейджа", id="backgroundColor")
	private Label positionMarkBackgroundLabel;
	@SecurityKey(id="backgroundColor")
	private Text positionMarkBackgroundText;
	@SecurityKey(id="backgroundColor")
	private Button positionMarkBackgroundButton;

	public DiscountPanelPositionMark(Composite parent, int style, Class<PositionMark> clazz, PositionMark model) {
		super(parent, style, clazz, model);
	}

	@Override
	public void initialize() {

		Composite container = this;
		// Three columns hold the label, colour field and picker button of each colour row; the
		// notification text spans all three.
		GridLayoutFactory.swtDefaults().numColumns(3).applyTo(container);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(container);

		cashText = new Text(container, SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		// The height hint of 100 pixels gives the wrapped multi-line field a starting height, and
		// grab lets it take up extra space when the panel grows.
		GridDataFactory.fillDefaults()
			.span(3, 1)
			.hint(0, 100)
			.align(SWT.FILL, SWT.FILL)
			.grab(true, true).applyTo(cashText);

		positionMarkTextColorLabel = new Label(this, SWT.NONE);
		positionMarkTextColorLabel.setText("Цвет текста:");

		positionMarkTextColorText = new Text(this, SWT.NONE);
		// The listener keeps the Color it last created. The new colour is made and applied before
		// the old one is disposed, so the field never shows a disposed colour. An invalid string
		// gives null, which setBackground treats as the default background, and the previous
		// colour is still released.
		positionMarkTextColorText.addModifyListener(new ModifyListener() {
			private Color color;

			@Override
			public void modifyText(ModifyEvent event) {
				Color old = color;
				color = hexToColor(getDisplay(), positionMarkTextColorText.getText());
				positionMarkTextColorText.setBackground(color);
				if (old != null) {
					old.dispose();
				}
			}
		});
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(positionMarkTextColorText);

		positionMarkTextColorButton = new Button(this, SWT.PUSH);
		positionMarkTextColorButton.setText("...");
		positionMarkTextColorButton.addSelectionListener(new ColorSelectionAdapter(positionMarkTextColorText));

		positionMarkBackgroundLabel = new Label(this, SWT.NONE);
		positionMarkBackgroundLabel.setText("Цвет бейджа:");

		positionMarkBackgroundText = new Text(this, SWT.NONE);
		// This uses the same logic as the text-colour listener, but in its own instance, so each
		// field disposes only the Color it created.
		positionMarkBackgroundText.addModifyListener(new ModifyListener() {
			private Color color;

			@Override
			public void modifyText(ModifyEvent event) {
				Color old = color;
				color = hexToColor(getDisplay(), positionMarkBackgroundText.getText());
				positionMarkBackgroundText.setBackground(color);
				if (old != null) {
					old.dispose();
				}
			}
		});
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(positionMarkBackgroundText);

		positionMarkBackgroundButton = new Button(this, SWT.PUSH);
		positionMarkBackgroundButton.setText("...");
		positionMarkBackgroundButton.addSelectionListener(new ColorSelectionAdapter(positionMarkBackgroundText));
		// This is called after all controls exist, so every annotated field is set when binding
		// runs.
		bindValues();
	}

	/**
	 * Parses exactly "#rrggbb": for example, "#1a2b3c" gives r=26, g=43, b=60. It returns null for
	 * a null device or string, a missing '#', any other length such as "#fff", or non-hex digits.
	 * The returned Color is new, and the caller must dispose it, as the listeners above do.
	 */
	public static Color hexToColor(Device device, String hexColor)
	{
		if(device==null || hexColor==null || !hexColor.startsWith("#"))
			return null;

		hexColor = hexColor.substring(1);
		if(hexColor.length()!=6)
			return null;

		try
		{
			int r=Integer.parseInt(hexColor.substring(0, 2), 16);
			int g=Integer.parseInt(hexColor.substring(2, 4), 16);
			int b=Integer.parseInt(hexColor.substring(4, 6), 16);
			return new Color(device, r, g, b);
		}
		catch(NumberFormatException e)
		{
			return null;
		}
	}
	
	@Override
	public void bindValues() {
		initDefaulBinding();
	}

	/**
	 * Opens the colour picker preset to white and writes the chosen colour as lowercase "#rrggbb"
	 * into its field, so RGB(255,128,0) becomes "#ff8000". setText then fires the field's modify
	 * listener. Cancelling the picker returns null and leaves the field unchanged.
	 */
	private class ColorSelectionAdapter extends SelectionAdapter {

		public Text textColor;

		public ColorSelectionAdapter(Text textColor) {
			this.textColor = textColor;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			// The picker's parent is the active workbench window's shell, not this panel's own
			// shell.
			ColorDialog cd = new ColorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			cd.setText("Цвет");
			cd.setRGB(new RGB(255, 255, 255));

			RGB newColor = cd.open();
			if (newColor == null) {
				return;
			}
			String hex = String.format("#%02x%02x%02x", newColor.red, newColor.green,
					newColor.blue);
			textColor.setText(hex);
		}
	}
}
