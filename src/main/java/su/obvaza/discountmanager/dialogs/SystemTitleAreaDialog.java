/*
 * A modal, resizable JFace title-area dialog base with OK and Cancel buttons that applies GUI
 * access rights once its contents exist. The constructor stores a dialog mode and an optional map
 * of string parameters. createContents reads "viewId" from that map and hands it to the
 * GuiElementController bean. fillTitleHeader sets the shell title from the "title" entry and
 * builds a breadcrumb message from two Named objects. Subclasses place their widgets in the
 * composite that createDialogArea returns.
 */
package su.obvaza.discountmanager.dialogs;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.cashserver.security.GuiElementController;
import su.obvaza.discountmanager.Activator;
import su.obvaza.loyaltylib.domain.java.observable.Named;
import su.obvaza.yuki.editors.DialogMode;

public class SystemTitleAreaDialog extends TitleAreaDialog {

  private static final Logger log = LoggerFactory
      .getLogger(SystemTitleAreaDialog.class);

  private DialogMode dialogMode;

  /**
   * May be null, as the one-argument constructor passes; createContents checks for null and empty
   * before reading it.
   */
  protected final Map<String, String> paramList;



  public SystemTitleAreaDialog(Shell parentShell) {
    this(parentShell, DialogMode.UNKNOWN, null);
  }



  public SystemTitleAreaDialog(Shell parentShell, DialogMode dialogMode,
      final Map<String, String> params) {
    super(parentShell);
    this.paramList = params;
    this.dialogMode = dialogMode;
    // Application modal, with close button, title bar and resize border.
    setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
    setHelpAvailable(false);
  }



  @Override
  protected Control createDialogArea(Composite parent) {
    Composite composite = (Composite) super.createDialogArea(parent);
    // The content composite is created before the separator, so the separator sits between the
    // content and the button bar; returning content rather than the outer area makes subclasses
    // add their children there.
    Composite content = new Composite(composite, SWT.NONE);
    GridLayoutFactory.swtDefaults().applyTo(content);
    GridDataFactory.fillDefaults().grab(true, true).applyTo(content);

    Label titleBarSeparator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
    titleBarSeparator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    return content;
  }



  @Override
  protected Control createContents(Composite parent) {
    // Rights are applied only after the base class has built both the dialog area and the button
    // bar, so the controller can reach every control.
    Control control = super.createContents(parent);

    // Stays null when the map is null, empty or has no "viewId" entry.
    String selector = null;
    if (paramList != null && !paramList.isEmpty()) {
      selector = paramList.get("viewId");
    }
    log.debug("selector ={}", selector);
    applyRights(selector);
    return control;
  }



  protected void fillTitleHeader(Named parent, Named current) {
    log.trace("params:{}", paramList);
    setTitleDialog(paramList.get("title"));
    // Example: parent named "Group" and current named "Card" give "> Group > Card"; a parent with
    // a null name gives "> Card"; no parent and an empty current name give "...". current must not
    // be null.
    StringBuilder string = new StringBuilder();
    if (parent != null) {
      string.append("> ");
      if (parent.getName() != null) {
        string.append(parent.getName());
        string.append(" > ");
      }
    }
    setMessage(new StringBuilder(string.toString()).append(StringUtils.defaultIfEmpty(
        current.getName(), "...")).toString());
  }



  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
  }



  public void applyRights(String selector) {
    // Passes the runtime class, so a subclass is looked up as itself rather than as this base
    // class.
    Activator.getDefault().getBeanByClass(GuiElementController.class)
        .applyRights(getClass(), this, selector);
  }



  public String getTitleDialog() {
    // Title and shell text are the same value; both accessors need the shell to exist.
    return getShell().getText();
  }



  public void setTitleDialog(String titleDialog) {
    getShell().setText(titleDialog);
  }



  public DialogMode getDialogMode() {
    return dialogMode;
  }



  @Override
  protected boolean isResizable() {
    return true;
  }

}
