/*
 * Builds the Certificate edit form as a three-column grid. Most labels span two columns and their
 * input takes the third; below them come a payment-object combo, an input-method check group and
 * two checkboxes, each spanning the full width. The two range-number fields get a verify listener
 * that accepts an insertion only when the resulting text parses as a decimal number and is shorter
 * than 20 characters. Money amounts use spinners that show two decimal places over an integer
 * selection. The widget fields stay null until initialize runs; bindValues then calls the base
 * binding and initDefaulBinding, and getActualModel returns the model unchanged.
 */
package su.obvaza.discountmanager.dialogs.cards;

import java.math.BigDecimal;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import ru.selnedor.cashadmin.domain.Certificate;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.widgets.BitCheckGroup;
import su.obvaza.widgets.ComboBoxWithEmptyBox;
import su.obvaza.yuki.binding.BindingKey;
import su.obvaza.yuki.binding.BindingType;
import su.obvaza.yuki.directory.Directory;
import su.obvaza.yuki.directory.DirectoryLabelProvider;
import su.obvaza.yuki.editors.EditorComposite;

@SecurityKey(title = "Сертификат")
public class CertificateBasicEditPanel extends EditorComposite<Certificate> {
    /**
     * Most inputs share a SecurityKey id with their label, and the label holds the title; the
     * input-method group has only a title, and the check group and checkboxes hold both a title
     * and an id.
     */
    @SecurityKey(title = "Код", id = "code")
    private Label codeLabel;
    @BindingKey(autoChanged = true)
    @SecurityKey(id = "code")
    private Text codeField;
    @SecurityKey(title = "Название", id = "name")
    private Label nameLabel;
    @SecurityKey(id = "name")
    private Text nameField;
    @SecurityKey(title = "Начало диапазона номеров", id = "rangefrom")
    private Label rangefromLabel;
    @SecurityKey(id = "rangefrom")
    private Text rangefromField;
    @SecurityKey(title = "Конец диапазона номеров", id = "rangeto")
    private Label rangetoLabel;
    @SecurityKey(id = "rangeto")
    private Text rangetoField;
    @SecurityKey(title = "Номинал", id = "sum")
    private Label sumLabel;
    /**
     * Bound as PRICE; the spinner stores an integer with two implied decimal places, as set up in
     * initialize.
     */
    @BindingKey(bindingType = BindingType.PRICE)
    @SecurityKey(id = "sum")
    private Spinner sumField;
    @SecurityKey(title = "Код товара при добавлении в чек", id = "tmccode")
    private Label tmccodeLabel;
    @SecurityKey(id = "tmccode")
    private Text tmccodeField;
    @SecurityKey(title = "Способ ввода (рамка)")
    private Group inputmaskGroup;
    @SecurityKey(title = "Способ ввода", id = "inputmask")
    private BitCheckGroup inputmaskField;
    @SecurityKey(title = "Полное списание", id = "fullyspend")
    private Button fullyspend;
    @SecurityKey(title = "Игнорировать последний символ в штрихкоде", id = "skiplastsymbol")
    private Button skiplastsymbol;
    @SecurityKey(title = "Максимальная сумма", id = "maxsum")
    private Label maxsumLabel;
    @BindingKey(bindingType = BindingType.PRICE)
    @SecurityKey(id = "maxsum")
    private Spinner maxsumField;
    @SecurityKey(title = "Минимальная сумма", id = "minsum")
    private Label minsumLabel;
    @BindingKey(bindingType = BindingType.PRICE)
    @SecurityKey(id = "minsum")
    private Spinner minsumField;
    @SecurityKey(title = "Кратность", id = "multiplesum")
    private Label multiplesumLabel;
    @BindingKey(bindingType = BindingType.PRICE)
    @SecurityKey(id = "multiplesum")
    private Spinner multiplesumField;
    @SecurityKey(title = "Код отдела", id = "deptcode")
    private Label deptcodeLabel;
    @SecurityKey(id = "deptcode")
    private Spinner deptcodeField;
    @SecurityKey(title = "Код налога", id = "vatcode")
    private Label vatcodeLabel;
    @SecurityKey(id = "vatcode")
    private Spinner vatcodeField;
    @SecurityKey(title = "Признак предмета расчета", id = "paymentobject")
    private Label paymentobjectLabel;
    /**
     * Bound as DIRECTORY_LIST_INTEGER; its options come from Directory.paymentobjectTypes, set in
     * initialize.
     */
    @SecurityKey(id = "paymentobject")
    @BindingKey(bindingType = BindingType.DIRECTORY_LIST_INTEGER)
    private ComboBoxWithEmptyBox paymentobjectComboBox;
    @SecurityKey(title = "Маска номеров группы сертификатов", id = "regexpattern")
    private Label regexpatternLabel;
    @SecurityKey(id = "regexpattern")
    private Text regexpatternField;

    public CertificateBasicEditPanel(Composite parent, int style, Certificate model) {
        super(parent, style, Certificate.class, model);
    }

    /**
     * Each instance is tied to one Text, because a VerifyEvent gives only the edited range and the
     * inserted text, not the string that would result.
     */
    private class NumberVerifyListener implements VerifyListener {
        private final Text text;

        public NumberVerifyListener(Text text) {
            this.text = text;
        }

        @Override
        public void verifyText(VerifyEvent e) {
            // Edits that only remove text, such as backspace and delete, pass without parsing.
            // Inserted text, whether typed, pasted or set from code, is parsed below.
            if (e.text.isEmpty()) {
                e.doit = true;
                return;
            }
            // The value the field would hold is built by placing the inserted text over the
            // replaced range, from start up to but not including end, of the current text.
            String oldS = text.getText();
            // Example: with "123" in the field and the caret at the end, start = end = 3, so
            // typing "4" gives "1234"; selecting the "2" (start 1, end 2) and typing "5" gives
            // "153".
            String newS = oldS.substring(0, e.start) + e.text + oldS.substring(e.end);
            try {
                // BigDecimal accepts a sign, a decimal point and an exponent, so "1.5" and "2e3"
                // pass, but a lone "-" or "." does not, so a minus sign can't be typed into an
                // empty field on its own.
                new BigDecimal(newS);
                // Only parsing and length are checked, and the parsed value is discarded; results
                // of at most 19 characters pass, so a 19th digit is accepted and a 20th is
                // refused.
                e.doit = newS.length() < 20;
            } catch (NumberFormatException e1) {
                // Text that does not parse, such as "12a", cancels the edit and leaves the field
                // as it was.
                e.doit = false;
            }
        }
    }

    @Override
    public void initialize() {
        // Three columns: each label spans two, and each input takes the third cell and grabs the
        // spare width.
        GridLayoutFactory.swtDefaults().numColumns(3).applyTo(this);

        codeLabel = new Label(this, SWT.NONE);
        codeLabel.setText("Код:");
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
                .span(2, 1).applyTo(codeLabel);

        codeField = new Text(this, SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(codeField);

        nameLabel = new Label(this, SWT.NONE);
        nameLabel.setText("Название:");
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
                .span(2, 1).applyTo(nameLabel);

        nameField = new Text(this, SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(nameField);

        rangefromLabel = new Label(this, SWT.NONE);
        rangefromLabel.setText("Начало диапазона номеров:");
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
                .span(2, 1).applyTo(rangefromLabel);

        rangefromField = new Text(this, SWT.BORDER);
        // This field sets no text limit of its own; its length is capped only by the listener, at
        // 19 characters.
        rangefromField.addVerifyListener(new NumberVerifyListener(rangefromField));
        GridDataFactory.fillDefaults().grab(true, false).applyTo(rangefromField);

        rangetoLabel = new Label(this, SWT.NONE);
        rangetoLabel.setText("Конец диапазона номеров:");
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
                .span(2, 1).applyTo(rangetoLabel);

        rangetoField = new Text(this, SWT.BORDER);
        rangetoField.addVerifyListener(new NumberVerifyListener(rangetoField));
        // The widget limit is 20, but the listener refuses any result of 20 or more characters, so
        // 19 is the longest value that can be entered.
        rangetoField.setTextLimit(20);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(rangetoField);

        sumLabel = new Label(this, SWT.NONE);
        sumLabel.setText("Номинал:");
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
                .span(2, 1).applyTo(sumLabel);

        // setDigits(2) shows the integer selection with two decimal places: a selection of 12345
        // displays as 123.45, and the maximum, Integer.MAX_VALUE, as 21474836.47. A minimum of 0
        // rules out negative amounts. The other three amount spinners are set up the same way.
        sumField = new Spinner(this, SWT.BORDER);
        sumField.setMinimum(0);
        sumField.setMaximum(Integer.MAX_VALUE);
        sumField.setDigits(2);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(sumField);

        maxsumLabel = new Label(this, SWT.NONE);
        maxsumLabel.setText("Максимальная сумма:");
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
                .span(2, 1).applyTo(maxsumLabel);

        maxsumField = new Spinner(this, SWT.BORDER);
        maxsumField.setMinimum(0);
        maxsumField.setMaximum(Integer.MAX_VALUE);
        maxsumField.setDigits(2);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(maxsumField);

        minsumLabel = new Label(this, SWT.NONE);
        minsumLabel.setText("Минимальная сумма:");
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
                .span(2, 1).applyTo(minsumLabel);

        minsumField = new Spinner(this, SWT.BORDER);
        minsumField.setMinimum(0);
        minsumField.setMaximum(Integer.MAX_VALUE);
        minsumField.setDigits(2);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(minsumField);

        multiplesumLabel = new Label(this, SWT.NONE);
        multiplesumLabel.setText("Кратность:");
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
                .span(2, 1).applyTo(multiplesumLabel);

        multiplesumField = new Spinner(this, SWT.BORDER);
        multiplesumField.setMinimum(0);
        multiplesumField.setMaximum(Integer.MAX_VALUE);
        multiplesumField.setDigits(2);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(multiplesumField);

        tmccodeLabel = new Label(this, SWT.NONE);
        tmccodeLabel.setText("Код товара:");
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
                .span(2, 1).applyTo(tmccodeLabel);

        tmccodeField = new Text(this, SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(tmccodeField);

        deptcodeLabel = new Label(this, SWT.NONE);
        deptcodeLabel.setText("Код отдела:");
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
                .span(2, 1).applyTo(deptcodeLabel);

        // No setDigits call here, so department and tax codes are whole numbers from 0 to
        // Integer.MAX_VALUE.
        deptcodeField = new Spinner(this, SWT.BORDER);
        deptcodeField.setMinimum(0);
        deptcodeField.setMaximum(Integer.MAX_VALUE);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(deptcodeField);

        vatcodeLabel = new Label(this, SWT.NONE);
        vatcodeLabel.setText("Код налога:");
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
                .span(2, 1).applyTo(vatcodeLabel);

        vatcodeField = new Spinner(this, SWT.BORDER);
        vatcodeField.setMinimum(0);
        vatcodeField.setMaximum(Integer.MAX_VALUE);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(vatcodeField);

        paymentobjectLabel = new Label(this, SWT.NONE);
        // This label gets no layout data, so it fills a single cell and the combo spans the
        // remaining two, unlike the other label rows.
        paymentobjectLabel.setText("Признак предмета расчета:");

        // READ_ONLY limits the choice to the listed options. ArrayContentProvider needs
        // Directory.paymentobjectTypes to be an array or a collection, and DirectoryLabelProvider
        // supplies the text for each entry.
        paymentobjectComboBox = new ComboBoxWithEmptyBox(this, SWT.READ_ONLY);
        paymentobjectComboBox.getComboBox().setContentProvider(new ArrayContentProvider());
        paymentobjectComboBox.getComboBox().setLabelProvider(new DirectoryLabelProvider());
        paymentobjectComboBox.getComboBox().setInput(Directory.paymentobjectTypes);
        GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(paymentobjectComboBox);

        regexpatternLabel = new Label(this, SWT.NONE);
        regexpatternLabel.setText("Маска номеров:");
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
                .span(2, 1).applyTo(regexpatternLabel);

        regexpatternField = new Text(this, SWT.BORDER);
        // Holds a regular expression for certificate numbers, up to 50 characters.
        regexpatternField.setTextLimit(50);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(regexpatternField);

        // The group spans all three columns and gives its single child a one-column grid.
        inputmaskGroup = new Group(this, SWT.SHADOW_ETCHED_IN);
        inputmaskGroup.setText("Способ ввода");
        GridLayoutFactory.swtDefaults().applyTo(inputmaskGroup);
        GridDataFactory.fillDefaults().span(3, 1)
                .align(GridData.FILL, GridData.CENTER)
                .grab(true, false)
                .applyTo(inputmaskGroup);

        // The check boxes come from Directory.cardgroupInputMask, and the group's background is
        // set to this panel's background.
        inputmaskField = new BitCheckGroup(inputmaskGroup, SWT.NONE, Directory.cardgroupInputMask);
        inputmaskField.setBackground(getBackground());
        GridDataFactory.fillDefaults().align(GridData.FILL, GridData.FILL)
                .grab(true, false).applyTo(inputmaskField);

        // Each checkbox spans all three columns, so it sits on a row of its own.
        fullyspend = new Button(this, SWT.CHECK);
        fullyspend.setText("Полное списание");
        GridDataFactory.fillDefaults().align(GridData.FILL, SWT.FILL).span(3, 1)
                .grab(true, false).applyTo(fullyspend);

        skiplastsymbol = new Button(this, SWT.CHECK);
        skiplastsymbol.setText("Игнорировать последний символ в штрихкоде");
        GridDataFactory.fillDefaults().align(GridData.FILL, SWT.FILL).span(3, 1)
                .grab(true, false).applyTo(skiplastsymbol);

    }

    @Override
    public void bindValues() {
        // The base binding runs first, and initDefaulBinding follows it.
        super.bindValues();
        initDefaulBinding();
    }

    /**
     * Returns the same object it is given, with no copy or lookup.
     */
    @Override
    protected Certificate getActualModel(Certificate model) {
        return model;
    }
}
