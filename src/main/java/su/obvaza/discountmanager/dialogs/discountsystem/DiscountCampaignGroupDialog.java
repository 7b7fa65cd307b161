/*
 * Dialog for creating or editing a DiscountCampaignGroup under a parent Named model. It hosts one
 * DiscountCampaignGroupPanel that fills the dialog area. On OK, a panel model with a non-empty
 * name has its annotated properties copied into the passed group, and the dialog closes. An empty
 * name shows the empty-field message and leaves the dialog open.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.dialogs.SystemTitleAreaDialog;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.discountmanager.utils.FieldsUtils;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.observable.Named;
import su.obvaza.yuki.editors.DialogMode;
import su.obvaza.yuki.editors.EditorComposite;

@SecurityKey(title="Группы акций")
public class DiscountCampaignGroupDialog extends SystemTitleAreaDialog {
    private Named parentModel;
    private DiscountCampaignGroup discountCampaignGroup;
    
    private DiscountSystemDAO.SystemType type;
    
    private EditorComposite<DiscountCampaignGroup> panel;
    
    public DiscountCampaignGroupDialog(Named parentModel, DiscountCampaignGroup discountCampaignGroup, Map<String, String> paramList, DiscountSystemDAO.SystemType type, DialogMode dialogMode) {
        super(Display.getCurrent().getActiveShell(), dialogMode, paramList);

        this.parentModel = parentModel;
        this.discountCampaignGroup = discountCampaignGroup;
        this.type = type;
    }
    
    @Override
    protected Control createContents(Composite parent) {
        Control ret = super.createContents(parent);
        // Called after super.createContents, once the dialog's controls exist.
        fillTitleHeader(parentModel, discountCampaignGroup);
        return ret;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        
        // Unlike the campaign and counter dialogs, no defaults are applied in CREATE mode.
        // initialize runs after the layout data is set.
        panel = new DiscountCampaignGroupPanel(container, SWT.NONE, DiscountCampaignGroup.class, discountCampaignGroup, type);
        
        GridDataFactory defualtDataFactory = GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true);
        defualtDataFactory.applyTo(panel);
        
        panel.initialize();
        
        return container;
    }

    @Override
    public void applyRights(String rights) {
        // Requires panel, so it must run after createDialogArea.
        panel.applyRights(rights);
        super.applyRights(rights);
    }

    @Override
    protected void okPressed() {
        // A null model does nothing: no message is shown and the dialog stays open.
        if (panel.getModel() != null) {
            DiscountCampaignGroup newCampaignGroup = panel.getModel();
            
            // StringUtils.isNotEmpty is false for null and "", but true for a name of only spaces.
            if (StringUtils.isNotEmpty(newCampaignGroup.getName())) {
                // Copying happens only once the name check passes, so a rejected OK leaves
                // discountCampaignGroup unchanged.
                FieldsUtils.copyOnlyAnnotatedProperties(newCampaignGroup, discountCampaignGroup, panel.getClass());
                
                super.okPressed();
            } else 
                ErrorMessageFactory.emptyFieldMessage();
        }
    }

}
