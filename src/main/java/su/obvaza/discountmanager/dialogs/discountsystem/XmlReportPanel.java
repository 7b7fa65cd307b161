/*
 * Builds an SWT editor for a Report: a read-only combo of XML report types, and under it a
 * scrolled area holding a value text box. The text box is rebuilt each time the selected type
 * changes, as multi-line for key "xml" and single-line otherwise. prevTypeValue stops a rebuild
 * when the same type is selected again. getValue reads whatever value field exists at the moment.
 * As with the five-argument constructor of similar panels, initialize must be called after
 * constructing.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.utils.FieldsUtils;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.loyaltylib.domain.java.discountsystem.Report;
import su.obvaza.yuki.binding.BindingKey;
import su.obvaza.yuki.binding.BindingType;
import su.obvaza.yuki.directory.Directory;
import su.obvaza.yuki.directory.DirectoryLabelProvider;
import su.obvaza.yuki.directory.MyKeyValue;
import su.obvaza.yuki.editors.DirectorySelectDialogState;
import su.obvaza.yuki.editors.EditorComposite;

@SecurityKey(title = "XML отчет в чек")
public class XmlReportPanel extends EditorComposite<Report> {


    @SecurityKey(title = "Тип", id = "type")
    private Label typeLabel;

    @SecurityKey(id = "type")
    @BindingKey(bindingType = BindingType.DIRECTORY_LIST_STRING, subField = "combo")
    private ComboViewer typeField;

    @SecurityKey(title = "Значение", id = "value")
    private Text valueField;


    DirectorySelectDialogState selectDialogState = new DirectorySelectDialogState();

    private DiscountSystemDAO.SystemType type;
    /**
     * The type for which the value field was last built. It starts as null, so the first non-empty
     * selection always builds a field.
     */
    private MyKeyValue prevTypeValue;





    public XmlReportPanel(Composite parent, int style, Class<Report> clazz, Report model, DiscountSystemDAO.SystemType type) {
        super(parent, style, clazz, model);
        this.type = type;
    }

    public XmlReportPanel(Composite parent,int style) {
        super(parent, style);
        initialize();

    }

    @Override
    public Report getActualModel(Report model) {
        Report report = new Report();
        FieldsUtils.copyOnlyAnnotatedProperties(model, report, this.getClass());
        return report;
    }


    @Override
    public void initialize() {
        Composite composite = this;
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3));
        composite.setLayout(new GridLayout(3, false));


        typeLabel = new Label(composite, SWT.NONE);
        typeLabel.setText("Тип:");
        typeField = new ComboViewer(composite, SWT.READ_ONLY|SWT.SINGLE|SWT.BORDER);
        typeField.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        typeField.setContentProvider(new ArrayContentProvider());
        typeField.setLabelProvider(new DirectoryLabelProvider());
        typeField.setInput(Directory.discountXmlType);
        // Selecting on the Combo directly sends no selection event; the value field for this
        // type is built once the listener is added below.
        typeField.getCombo().select(0);

        // Acts only as a container whose children fillValueField replaces; it scrolls vertically.
        final ScrolledComposite panelReturn = new ScrolledComposite(composite,SWT.V_SCROLL);
        GridLayoutFactory.fillDefaults().margins(0,0).applyTo(panelReturn);
        GridDataFactory.fillDefaults().span(3,1).grab(true,true).applyTo(panelReturn);
        // With both expand flags set, the content is stretched to the visible area instead of
        // keeping its preferred size.
        panelReturn.setExpandHorizontal(true);
        panelReturn.setExpandVertical(true);

        //при смене типа пересоздаём поле значения
        typeField.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // An empty selection is ignored, and the current value field stays in place.
                if (event.getSelection()!=null&&!event.getSelection().isEmpty()) {
                    MyKeyValue curDiscountXmlType = (MyKeyValue) ((StructuredSelection) event.getSelection()).getFirstElement();
                    // Rebuilding disposes the old field and its text, so reselecting the same type
                    // is skipped to keep what the user typed.
                    if (!curDiscountXmlType.equals(prevTypeValue)) {
                        prevTypeValue = curDiscountXmlType;
                        // For example, key "xml" gives SWT.MULTI, and any other key, such as one
                        // for a plain string, gives SWT.SINGLE.
                        int styleText = "xml".equals(curDiscountXmlType.getKey())? SWT.MULTI : SWT.SINGLE;
                        fillValueField(panelReturn,styleText);
                    }
                }
            }
        });
        // Setting the viewer's current selection again fires the listener, which builds the value
        // field for the entry selected at index 0. If the directory is empty, nothing is built and
        // getValue returns null.
        typeField.setSelection(typeField.getSelection());

        // Called only once the combo and its listener exist.
        initDefaulBinding();
    }



    private void fillValueField(ScrolledComposite panelReturn, int mode) {
        // Removes the previous field along with its text, and valueField is then pointed at the
        // new widget below.
        for (Control control : panelReturn.getChildren()) {
            control.dispose();
        }
        Composite main = new Composite(panelReturn,SWT.NONE);
        GridLayoutFactory.fillDefaults().margins(0,0).applyTo(main);
        // A multi-line field grabs vertical space as well, while a single-line field grabs only
        // width.
        if (SWT.MULTI==mode) {
            GridDataFactory.fillDefaults().grab(true, true).applyTo(main);
            panelReturn.setContent(main);
            valueField = new Text(main, SWT.BORDER | mode);
            GridDataFactory.fillDefaults().grab(true, true).applyTo(valueField);
        } else {
            GridDataFactory.fillDefaults().grab(true, false).applyTo(main);
            panelReturn.setContent(main);
            valueField = new Text(main, SWT.BORDER);
            GridDataFactory.fillDefaults().grab(true, false).applyTo(valueField);
        }
        // Lays out the new composite so the freshly created text box is given a size.
        main.layout();
    }

    public String getValue() {
        // Null before any field has been built, such as when the type directory is empty.
        if (valueField!=null) {
            return valueField.getText();
        } else {
            return null;
        }
    }

}
