/*
 * Tabbed dialog for creating or editing a DiscountCampaign inside a campaign group. A basic tab is
 * always shown. A second tab is added for bonus-earning system types, titled as bonuses, or for a
 * plain discount system when the discount.system.showTimeLive property is set, titled as lifetime.
 * A tags tab is added when the dictionary version exceeds 10. okPressed first validates the basic
 * model, the id and the bonus interval choice. Only then does it copy each panel's annotated
 * properties, tags and interval conditions into the passed campaign before closing. childPanels
 * collects the created panels so that applyRights reaches each of them.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import ru.selnedor.cashadmin.LibActivator;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.dialogs.SystemTitleAreaDialog;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.discountmanager.utils.FieldsUtils;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaignGroup;
import su.obvaza.loyaltylib.domain.java.observable.AutoincCodes;
import su.obvaza.yuki.directory.Directory;
import su.obvaza.yuki.directory.MyKeyValue;
import su.obvaza.yuki.editors.DialogMode;
import su.obvaza.yuki.editors.EditorComposite;

@SecurityKey(title="Акции скидок")
public class DiscountCampaignDialog extends SystemTitleAreaDialog {
    private DiscountCampaign discountCampaign;
    private DiscountCampaignGroup parentGroup;
    /**
     * Boolean.getBoolean reads a JVM system property and is true only when it equals "true",
     * ignoring case.
     */
    private boolean isShowTimeLiveForDiscSystem = Boolean.getBoolean("discount.system.showTimeLive");
    /**
     * True for the earn-bonus and periodic-impacts bonus system types.
     */
    private boolean isBonusEarnSystem = false;
    
    private DiscountSystemDAO.SystemType type;
    
    private List<EditorComposite<?>> childPanels;
    
    private EditorComposite<DiscountCampaign> basicPanel;
    /**
     * Stays null when the bonuses or lifetime tab is not shown; okPressed uses that null to skip
     * its checks and copies.
     */
    private EditorComposite<DiscountCampaign> bonusesPanel;
    /**
     * Stays null when the tags tab is not shown.
     */
    private EditorComposite<DiscountCampaign> tagsPanel;
    
    public DiscountCampaignDialog(DiscountCampaignGroup discountCampaignGroup, DiscountCampaign discountCampaign, Map<String, String> paramList, DiscountSystemDAO.SystemType type, DialogMode dialogMode) {
        super(Display.getCurrent().getActiveShell(), dialogMode, paramList);
        
        this.parentGroup = discountCampaignGroup;
        this.discountCampaign = discountCampaign;
        this.type = type;
        
        isBonusEarnSystem =
                type == DiscountSystemDAO.SystemType.EARN_BONUS_SYSTEM ||
                type == DiscountSystemDAO.SystemType.PERIODIC_IMPACTS_BONUS_SYSTEM;
    }
    
    @Override
    protected Control createContents(Composite parent) {
        Control ret = super.createContents(parent);
        fillTitleHeader(parentGroup, discountCampaign);
        return ret;
    }
    
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        
        // Recreated whenever the dialog area is built, so panels from an earlier build are not
        // kept.
        childPanels = new ArrayList<EditorComposite<?>>();
        
        TabFolder tabFolder = new TabFolder(container, SWT.NONE);
        
        GridDataFactory defualtDataFactory = GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true);
        defualtDataFactory.applyTo(tabFolder);
        
        TabItem basicTabItem = new TabItem(tabFolder, SWT.NONE);
        basicTabItem.setText("Базовая");
        
        basicPanel = new DiscountCampaignPanel(tabFolder, SWT.NONE, DiscountCampaign.class, discountCampaign, type);
        basicPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        
        // Defaults are applied only in CREATE mode, before initialize builds the widgets.
        DiscountCampaign initedModel = basicPanel.getModel();
        if (getDialogMode() == DialogMode.CREATE)
            basicPanel.initDefault(initedModel);
        basicPanel.initialize();
        
        basicTabItem.setControl(basicPanel);
        
        childPanels.add(basicPanel);
        
        // && binds tighter than ||, so the tab appears for any bonus system, or for
        // DISCOUNT_SYSTEM only when the property is set.
        if (isBonusEarnSystem || isShowTimeLiveForDiscSystem && type == DiscountSystemDAO.SystemType.DISCOUNT_SYSTEM) {
            TabItem bonusesTabItem = new TabItem(tabFolder, SWT.NONE);
            bonusesTabItem.setText(isBonusEarnSystem ? "Бонусы" : "Время жизни");
            
            bonusesPanel = new DiscountCampaignBonusesPanel(tabFolder, SWT.NONE, DiscountCampaign.class, discountCampaign, isBonusEarnSystem, getDialogMode());
            bonusesPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
            bonusesPanel.initialize();
            
            bonusesTabItem.setControl(bonusesPanel);
            
            childPanels.add(bonusesPanel);
        }
        
        // compareTo below zero means 10 is less than the version. Version 11 shows tags; version
        // 10 does not.
        if (Integer.valueOf(10).compareTo(LibActivator.getDefault().getDictionaryVersion()) < 0) {
            TabItem tagsTabItem = new TabItem(tabFolder, SWT.NONE);
            tagsTabItem.setText("Метки");
            
            tagsPanel = new DiscountCampaignTagsPanel(tabFolder, SWT.NONE, DiscountCampaign.class, discountCampaign, isBonusEarnSystem);
            tagsPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
            tagsPanel.initialize();
            
            tagsTabItem.setControl(tagsPanel);
            
            childPanels.add(tagsPanel);
        }
        
        return container;
    }

    @Override
    public void applyRights(String rights) {
        for (EditorComposite<?> panel : childPanels)
            if (panel != null)
                panel.applyRights(rights);
        
        super.applyRights(rights);
    }

    @Override
    protected void okPressed() {
        DiscountCampaign newCampaign = basicPanel.getModel();
        // A null model, null name or empty name blocks saving.
        if (newCampaign == null || newCampaign.getName() == null || newCampaign.getName().isEmpty()) {
            ErrorMessageFactory.emptyFieldMessage();
        }
        else if (newCampaign.getBeginDate() != null && newCampaign.getEndDate() != null && newCampaign.getBeginDate().after(newCampaign.getEndDate())) {
            ErrorMessageFactory.generalErrorMessage("Дата начала действия позже даты окончания. Акция не будет работать!");
        }
        else {
            // Applies only when editing a campaign that already has an id and the id was changed.
            // The parent group's codes are checked for the new id. A new campaign with a null id
            // skips this check.
            if (discountCampaign.getId() != null && !discountCampaign.getId().equals(newCampaign.getId()) && AutoincCodes.checkCodesDiscountCampaign(parentGroup, newCampaign.getId())) {
                ErrorMessageFactory.retryCodeMessage();
                return;
            }
            
            if (bonusesPanel != null) {
                DiscountCampaign bonusesCampaign = bonusesPanel.getModel();
                // Rejects the directory's entry 0 as the begin condition combined with entry 1 as
                // the end condition. Per the message, the user should choose "after 0 days" as the
                // begin instead.
                if (((MyKeyValue) Directory.bonusesIntervalConditionType.get(0)).getKey().equals(bonusesCampaign.getBeginBonusesIntervalCondition()) &&
                        ((MyKeyValue) Directory.bonusesIntervalConditionType.get(1)).getKey().equals(bonusesCampaign.getEndBonusesIntervalCondition()))
                    {
                    ErrorMessageFactory.generalErrorMessage("Нельзя указывать\n" +
                            "       'Начало действия' в 'не указано' и \n" +
                            "       'Окончание действия' в 'через',\n"+
                            "пожалуйста, вместо этого в\n" +
                            "       'Начало действия' указывайте 'через 0 дней'");
                    return;
                }
            }
            
            // Runs only after every check above has passed, so a rejected OK writes nothing into
            // discountCampaign.
            FieldsUtils.copyOnlyAnnotatedProperties(newCampaign, discountCampaign, basicPanel.getClass());
            
            if (bonusesPanel != null) {
                newCampaign = bonusesPanel.getModel();
                FieldsUtils.copyOnlyAnnotatedProperties(newCampaign, discountCampaign, bonusesPanel.getClass());
                
                // Set explicitly, whatever the bonuses panel's annotations select for copying.
                discountCampaign.setBeginBonusesIntervalCondition(newCampaign.getBeginBonusesIntervalCondition());
                discountCampaign.setEndBonusesIntervalCondition(newCampaign.getEndBonusesIntervalCondition());
                
                // The end range date, as it stands after the copy, moves one day later on each
                // accepted OK; for example, day 10 becomes day 11. DateUtils.addDays throws
                // IllegalArgumentException when that date is null.
                discountCampaign.setEndRangeDate(DateUtils.addDays(discountCampaign.getEndRangeDate(), 1));
            }
            
            if (tagsPanel != null) {
                // Tags come from the panel's getGroupingTags rather than its model, while the
                // allowed flag comes from its model.
                discountCampaign.setCheckedTags(((DiscountCampaignTagsPanel)tagsPanel).getGroupingTags());
                discountCampaign.setTagsIsAllowed(tagsPanel.getModel().isTagsIsAllowed());
            }
            
            // Closes only after all copies into discountCampaign are done.
            super.okPressed();
        }
    }

}
