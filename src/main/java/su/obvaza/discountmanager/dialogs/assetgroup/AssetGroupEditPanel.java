/*
 * Builds the form for one AssetGroup as a three-column grid with a row each for group id, begin
 * time, end time and weight. Each label and its field carry the same SecurityKey id, with the
 * title on the label. Widgets exist only after initialize, so it has to run before bindValues; the
 * dialog calls initialize when creating the panel and bindValues later in update mode.
 */
package su.obvaza.discountmanager.dialogs.assetgroup;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import su.obvaza.accounting.domain.AssetGroup;
import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.widgets.DateTimeAndTimeWithEmpyBox;
import su.obvaza.yuki.editors.EditorComposite;

@SecurityKey(title = "Группы начислений")
public class AssetGroupEditPanel extends EditorComposite<AssetGroup> {
    
    @SecurityKey(title = "Идент.группы", id = "groupId")
    private Label groupidLabel;
    @SecurityKey(id = "groupId") 
    private Text groupidValField; 
    
    @SecurityKey(id = "begin", title = "Время начала действия")
    private Label beginLabel;
    @SecurityKey(id = "begin")
    private DateTimeAndTimeWithEmpyBox beginDateTime;
    
    @SecurityKey(id = "end", title = "Время окончания действия")
    private Label endLabel;
    @SecurityKey(id = "end")
    private DateTimeAndTimeWithEmpyBox endDateTime;
    
    @SecurityKey(id = "weight", title = "вес")
    private Label weightLabel;
    @SecurityKey(id = "weight")
    private Spinner weightValField;

    public AssetGroupEditPanel(Composite parent, int style, AssetGroup model) {
	super(parent, style, AssetGroup.class, model);
    }

    @Override
    public void initialize() {
	GridLayoutFactory.swtDefaults().numColumns(3).applyTo(this);
	GridDataFactory.fillDefaults().grab(true, true).applyTo(this);
	
	// Shared layout that stretches a field across the two columns after its label.
	GridDataFactory span2 = GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1);
	
	
	groupidLabel = new Label(this, SWT.NONE);
	groupidLabel.setText("Идентификатор группы:");
	groupidValField = new Text(this, 128);
	groupidValField.setEditable(false);
	GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(groupidValField);
	// This runs after the call above and replaces its layout data, so the field ends up spanning
	// two columns.
	span2.applyTo(groupidValField);

	
	beginLabel = new Label(this, SWT.NONE);
	beginLabel.setText("Дата начала:");
	beginDateTime = new DateTimeAndTimeWithEmpyBox(this, 4);
	// An empty label fills the third column, since the date widget takes only one cell.
	new Label(this, SWT.NONE);
	
	endLabel = new Label(this, SWT.NONE);
	endLabel.setText("Дата окончания:");
	endDateTime = new DateTimeAndTimeWithEmpyBox(this, 4);
	new Label(this, SWT.NONE);
	
	weightLabel = new Label(this, SWT.NONE);
	weightLabel.setText("Вес:");
	weightValField = new Spinner(this, SWT.NONE);
	// SWT spinners have a default minimum of 0, so the weight can range from 0 to
	// Integer.MAX_VALUE.
	weightValField.setMaximum(Integer.MAX_VALUE);
	GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(weightValField);
	span2.applyTo(weightValField);
    }

    @Override
    public void bindValues() {
	// The base binding runs first, then the default binding is added.
	super.bindValues();
	
	initDefaulBinding();
    }

    
    
}
