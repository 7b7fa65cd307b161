/*
 * Editor panel for a CardRange used in mass card creation. It lays out prefix, suffix, range
 * begin, end, step and digit count in one group, plus a button that shows a sample number taken
 * from the model's getRandomNumber. The model-taking constructor leaves the initialize call to the
 * caller. The two-argument constructor calls initialize itself. initialize builds the widgets,
 * binds them to the model, then sets the spinners' ranges and starting values.
 */
package su.obvaza.discountmanager.dialogs.cards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.domain.CardRange;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.yuki.editors.EditorComposite;

@SecurityKey(title = "Массовое создание карт")
public class MassActionsForCardCreatePanel extends EditorComposite<CardRange> {

    private static final Logger log = LoggerFactory.getLogger(MassActionsForCardCreatePanel.class);
    private Composite parent;
    private int style;

    /**
     * Each label shares its security id with its input control, which pairs the caption with the
     * field it describes.
     */
    @SecurityKey(title = "Количество цифр", id = "countOfNumber")
    private Label lb_countValue;
    @SecurityKey(id = "countOfNumber")
    private Spinner sp_countValue;
    @SecurityKey(title = "Шаг", id = "step")
    private Label lb_rangeStep;
    @SecurityKey(id = "step")
    private Spinner sp_rangeStep;
    @SecurityKey(title = "Конец диапазона", id = "end")
    private Label lb_rangeEnd;
    @SecurityKey(id = "end")
    private Spinner sp_rangeEnd;
    @SecurityKey(title = "Начало диапазона", id = "begin")
    private Label lb_rangeBegin;
    @SecurityKey(id = "begin")
    private Spinner sp_rangeBegin;
    @SecurityKey(title = "Суффикс", id = "suffix")
    private Label lb_cardSuffix;
    @SecurityKey(id = "suffix")
    private Text tx_suffix;
    @SecurityKey(title = "Префикс", id = "prefix")
    private Label lb_prefix;
    @SecurityKey(id = "prefix")
    private Text tx_cardPrefix;
    private Text tx_cardExample;
    private Composite cm_range;
    private Group gr_cardRange;
    private Button bt_numberExample;

    /**
     * Does not build widgets; the caller must invoke initialize, which also binds values.
     */
    public MassActionsForCardCreatePanel(Composite parent, int style, Class<CardRange> clazz, CardRange model) {
        super(parent, style, clazz, model);
        this.parent = parent;
        this.style = style;
    }

    /**
     * Builds the whole form inside the constructor, so the panel is ready on return.
     */
    public MassActionsForCardCreatePanel(Composite parent, int style) {
        super(parent, style);
        this.parent = parent;
        this.style = style;
        initialize();
    }

    @Override
    public void initialize() {

        // The horizontal FillLayout lets the single group occupy the whole panel, and the group
        // does the same for the inner composite.
        setLayout(new FillLayout(SWT.HORIZONTAL));

        gr_cardRange = new Group(this, SWT.NONE);
        gr_cardRange.setText("Диапазон карт");
        gr_cardRange.setLayout(new FillLayout(SWT.HORIZONTAL));

        cm_range = new Composite(gr_cardRange, SWT.NONE);

        // Two columns of unequal width: each row is a caption followed by its input, in creation
        // order.
        cm_range.setLayout(new GridLayout(2, false));

        lb_prefix = new Label(cm_range, SWT.NONE);
        lb_prefix.setText("Префикс карты:");
        tx_cardPrefix = new Text(cm_range, SWT.BORDER);
        tx_cardPrefix.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        lb_cardSuffix = new Label(cm_range, SWT.NONE);
        lb_cardSuffix.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));
        lb_cardSuffix.setText("Суффикс карты:");
        tx_suffix = new Text(cm_range, SWT.BORDER);
        tx_suffix.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        lb_rangeBegin = new Label(cm_range, SWT.NONE);
        lb_rangeBegin.setText("Начать с номера:");

        sp_rangeBegin = new Spinner(cm_range, SWT.BORDER);
        sp_rangeBegin.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        lb_rangeEnd = new Label(cm_range, SWT.NONE);
        lb_rangeEnd.setText("Оканчивать номером:");
        sp_rangeEnd = new Spinner(cm_range, SWT.BORDER);
        // The end, step and digit-count spinners do not grab spare width, unlike the begin spinner
        // and the text fields.
        sp_rangeEnd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        lb_rangeStep = new Label(cm_range, SWT.NONE);
        lb_rangeStep.setText("Шаг:");
        sp_rangeStep = new Spinner(cm_range, SWT.BORDER);
        sp_rangeStep.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        lb_countValue = new Label(cm_range, SWT.NONE);
        lb_countValue.setText("Количество цифр:");
        sp_countValue = new Spinner(cm_range, SWT.BORDER);
        sp_countValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        // The button occupies the caption column, so the read-only sample text sits beside it.
        bt_numberExample = new Button(cm_range, SWT.NONE);
        bt_numberExample.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        bt_numberExample.setText("Пример номера:");

        tx_cardExample = new Text(cm_range, SWT.BORDER);
        // Not editable; only the button fills it.
        tx_cardExample.setEditable(false);
        tx_cardExample.setText("");
        tx_cardExample.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        bt_numberExample.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                CardRange model = getModel();

                // Each click asks the model for a fresh sample and replaces the previous text.
                tx_cardExample.setText(getModel().getRandomNumber());

            }
        });

        // Binding runs before the spinners receive their ranges and starting values below.
        bindValues();

        // Arguments are selection, minimum, maximum, digits, increment and page increment: begin
        // and end start at 0, accept 0 to Integer.MAX_VALUE as whole numbers, and move by 1 per
        // arrow and 10 per page.
        sp_rangeBegin.setValues(0, 0, Integer.MAX_VALUE, 0, 1, 10);
        sp_rangeEnd.setValues(0, 0, Integer.MAX_VALUE, 0, 1, 10);
        // Step starts at 1, but the minimum of 0 still allows a zero step.
        sp_rangeStep.setValues(1, 0, Integer.MAX_VALUE, 0, 1, 10);
        // Digit count starts at 4 with the same 0 to Integer.MAX_VALUE range.
        sp_countValue.setValues(4, 0, Integer.MAX_VALUE, 0, 1, 10);

    }

    @Override
    public void bindValues() {
        // The superclass binding runs first, then initDefaulBinding.
        super.bindValues();

        initDefaulBinding();
    }

}
