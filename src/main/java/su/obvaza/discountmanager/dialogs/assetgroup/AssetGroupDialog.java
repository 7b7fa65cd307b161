/*
 * Edits an existing AssetGroup in a dialog and sends only what changed to the accounting service.
 * createDialogArea clones the old model into a working copy and builds the edit panel around it;
 * saveAction later compares that copy with the old model, turns changed begin, end and weight into
 * arguments, and calls changeAssetGroup. On success the old model is overwritten from the copy, so
 * a later save compares against the saved state. The panel field links creation, saving and close.
 */
package su.obvaza.discountmanager.dialogs.assetgroup;

import org.apache.commons.beanutils.BeanUtils;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;

import su.obvaza.accounting.domain.AssetGroup;
import su.obvaza.accounting.rpc.logic.LocationNotFound;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.discountmanagercore.dao.accounting.AccountingDAO;
import su.obvaza.discountmanagercore.model.accounting.AccountingResult;
import su.obvaza.yuki.editors.DialogMode;
import su.obvaza.yuki.editors.DirectoryEditDialog;
import su.obvaza.yuki.editors.EditorComposite;

public class AssetGroupDialog extends DirectoryEditDialog<AssetGroup> {
    
    private static final Logger log = LoggerFactory.getLogger(AssetGroupDialog.class);
    
    private EditorComposite<AssetGroup> panel;

    public AssetGroupDialog(Shell parentShell, AssetGroup model,
	    DialogMode dialogMode) {
	super(parentShell, model, dialogMode);
    }

    @Override
    protected Control createContents(Composite parent) {
	Control contents = super.createContents(parent);
	
	super.setTitle("Редактирование группы операций",
		"Добавление группы операций (невозможно)");
	super.setMessage("Редактирование группы операций",
		"Добавление группы (невозможно)",
		IMessageProvider.INFORMATION);
	
	return contents;
    }

    @Override
    protected EditorComposite<AssetGroup> getEditPanel(Composite parent,
	    AssetGroup model) {
	// The parent dialog is set before initialize, which creates the panel's widgets.
	panel = new AssetGroupEditPanel(parent, SWT.NONE, model);
	panel.setParentDialog(this);
	panel.initialize();
	return panel;
    }

    @Override
    public boolean close() {
	panel.dispose();
	return super.close();
    }

    @Override
    protected Control createDialogArea(Composite parent) {
	AssetGroup actualModel = null;
	try {
	    // Edits go to a clone so the old model stays unchanged until the server accepts them; if
	    // cloning fails, an empty AssetGroup is used, which will compare unequal to the old model.
	    actualModel = (AssetGroup) BeanUtils.cloneBean(getOldModel());
	} catch (Exception e) {
	    log.error("can't clone model {} for {}", AssetGroup.class.getName(), getOldModel());
	    actualModel = new AssetGroup();
	}

	panel = getEditPanel(parent, actualModel);
	panel.applyRights();
	
	// Only update mode binds the panel to the model and lays it out with a separator.
	if (DialogMode.UPDATE.equals(getDialogMode())) {
	    panel.bindValues();
	    panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

	    Label titleBarSeparator = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
	    titleBarSeparator
		    .setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	return parent;
    }

    @Override
    public void saveAction(SelectionEvent event, boolean closeAfterSave) {
	AssetGroup model = panel.getActualModel();
	if (!model.equals(getOldModel())) {
	    // A value of 0 in any of these three tells changeAssetGroup that the field was not
	    // changed.
	    long beginShift = 0;
	    long endShift = 0;
	    int weight = 0;
	    // The shift is the difference in Date milliseconds, e.g. old begin 1000 and new 4600 give
	    // 3600; with no old begin the absolute time is sent, and a cleared begin (null) sends 0.
	    if (model.getBegin() != null && !model.getBegin().equals(getOldModel().getBegin())) {
		if (getOldModel().getBegin() == null) {
		    beginShift = model.getBegin().getTime();
		} else {
		    beginShift = model.getBegin().getTime() - getOldModel().getBegin().getTime();
		}
	    }
	    
	    if (model.getEnd() != null && !model.getEnd().equals(getOldModel().getEnd())) {
		if (getOldModel().getEnd() == null) {
		    endShift = model.getEnd().getTime();
		} else {
		    endShift = model.getEnd().getTime() - getOldModel().getEnd().getTime();
		}
	    }
	    
	    // A changed weight of 0 is refused before any call, since 0 is what is sent for an
	    // unchanged weight.
	    if (!model.getWeight().equals(getOldModel().getWeight())) {
		if (model.getWeight() == 0) {
		    setErrorMessage("Вес группы не может быть равен 0");
		    return;
		}
		weight = model.getWeight();
	    }
	    
	    try {
		AccountingResult result = Activator.getDefault().getBeanByClass(AccountingDAO.class).changeAssetGroup(model.getGroupId(), beginShift, endShift, weight);
		if (result.isSuccess()) {
		    // Spring's copyProperties copies from the edited model into the old model, so the next
		    // comparison starts from the saved values.
		    org.springframework.beans.BeanUtils.copyProperties(model, getOldModel());
		    if (closeAfterSave) {
			// The pressed button keeps its id in widget data, which is passed on to close the
			// dialog.
			buttonPressed((Integer) event.widget.getData());
		    }
		} else {
		    log.error("{}", result);
		    setErrorMessage(new StringBuilder("Операция не удалась, бонусный сервер возвратил: ").append(result.getDescription()).toString());
		}
	    } catch (LocationNotFound e) {
		ErrorMessageFactory.bonusServerMessage();
	    } catch (BeansException e) {
		log.error("can't copy properties into old model!!!");
	    }
	} else {
	    // Nothing changed, so no server call is made.
	    if (closeAfterSave) {
		buttonPressed((Integer) event.widget.getData());
	    }
	}
    }
    
}
