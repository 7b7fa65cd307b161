/*
 * A title-area dialog that edits a fresh Accounting model in either a cancel panel or an add
 * panel, chosen by the constructor flag. createDialogArea builds the chosen panel and runs its
 * setup steps in a fixed order. OK closes the dialog only when the panel's validation passes,
 * after which getActualModel returns the edited model.
 */
package su.obvaza.discountmanager.dialogs.accounting;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

import su.obvaza.discountmanagercore.model.accounting.Accounting;
import su.obvaza.yuki.editors.EditorComposite;

public class AccountingDialog extends TitleAreaDialog {

  private EditorComposite<Accounting> editPanel;

  private String title;

  private boolean isCanselledOperation;



  public AccountingDialog(String title, boolean isCanselledOperation) {
    // Uses the active shell of the current display as parent, so the dialog must be created on the
    // UI thread.
    super(Display.getCurrent().getActiveShell());
    this.title = title;
    this.isCanselledOperation = isCanselledOperation;
  }



  @Override
  protected Control createDialogArea(Composite parent) {
    getShell().setText(title);
    Composite area = (Composite) super.createDialogArea(parent);
    if (isCanselledOperation) {
      setMessage("Укажите причину отмены данной операции");
      editPanel = new CancelAccountingPanel(area, SWT.NONE, new Accounting());
    } else {
      setMessage("Укажите сумму бонуса");
      editPanel = new AddAccountingPanel(area, SWT.NONE, new Accounting());
    }

    // Order matters: initialize creates the widgets, initDefault reads which widgets exist to set
    // model defaults, and bindValues then ties the widgets to the model.
    editPanel.initialize();
    editPanel.initDefault(editPanel.getModel());
    editPanel.bindValues();
    GridDataFactory.fillDefaults().grab(true, true).applyTo(editPanel);

    return editPanel;
  }



  @Override
  protected boolean isResizable() {
    return true;
  }



  @Override
  protected void okPressed() {
    // The cast holds because both panel classes implement Validation; on failure the panel has
    // already shown its message and the dialog stays open.
    if (((Validation) editPanel).validation()) {
      super.okPressed();
    }
  }



  public Accounting getActualModel() {
    return editPanel.getActualModel();
  }

}
