/*
 * Builds the discount editor as a tab folder: a basic panel always, plus four text and
 * position-mark panels unless the active view is a PeriodicImpactsBonusSystemView. Every panel
 * created goes into childPanels so that applyRights can reach it. On OK the name and id are
 * checked, the edited texts and mark are written into the discount, and then the basic panel's
 * annotated fields are written too. If the discount object's class name differs from the one
 * recorded when the dialog area was built, the object is replaced and the rate is reset to match
 * kit or non-kit use.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import com.google.common.base.Objects;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbenchPart;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.dialogs.SystemTitleAreaDialog;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.discountmanager.utils.FieldsUtils;
import su.obvaza.discountmanager.views.PeriodicImpactsBonusSystemView;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountKitObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectCheck;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectKit;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectPosition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKit;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKitObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRatePercent;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateSum;
import su.obvaza.loyaltylib.domain.java.discountsystem.LegacyObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.PositionMark;
import su.obvaza.loyaltylib.domain.java.discountsystem.SimpleObject;
import su.obvaza.loyaltylib.domain.java.observable.AutoincCodes;
import su.obvaza.yuki.directory.Directory;
import su.obvaza.yuki.directory.MyKeyValue;
import su.obvaza.yuki.discount.macroparameter.dao.MacroparameterDAO;
import su.obvaza.yuki.editors.DialogMode;
import su.obvaza.yuki.editors.EditorComposite;

@SecurityKey(title = "Скидки")
public class DiscountDialog extends SystemTitleAreaDialog {

    private Discount discount;
    private DiscountCampaign parent;
    private String begginingTypeOfDiscount = null;
    /**
     * Boolean.getBoolean is true only when the JVM system property is set to "true", ignoring
     * case. It is read once per class load and chooses entry 0 or 1 of Directory.kitTypeModern for
     * new kits.
     */
    private static final boolean saveInventSupportInKids = Boolean.getBoolean("discount.save_invent_support_in_kids");
    private MacroparameterDAO macroparameterDAO;
    private DiscountSystemDAO.SystemType type;

    private List<EditorComposite<?>> childPanels;
    private DiscountPanel discountPanel;
    private EditorComposite<Discount> clientTextPanel;
    private EditorComposite<Discount> clientDisplayTextPanel;
    private EditorComposite<Discount> cashTextPanel;
    private EditorComposite<PositionMark> positionMarkPanel;

    public DiscountDialog(DiscountCampaign parent, Discount discount, Map<String, String> paramList, DialogMode dialogMode, MacroparameterDAO dao,
            DiscountSystemDAO.SystemType type) {
        // Display.getCurrent() is null off the SWT UI thread, so the dialog must be built on that
        // thread.
        super(Display.getCurrent().getActiveShell(), dialogMode, paramList);
        this.parent = parent;
        this.discount = discount;
        this.macroparameterDAO = dao;
        this.type = type;
    }

    @Override
    protected Control createContents(Composite parent) {
        Control content = super.createContents(parent);
        // Runs after super.createContents so the title area it fills already exists.
        this.fillTitleHeader(this.parent, this.discount);
        return content;
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        // The class name of the current discount object is kept here so that okPressed can tell
        // whether the user switched the type; it is also pushed into the discount so the basic
        // panel starts on it.
        begginingTypeOfDiscount = FieldsUtils.getDiscountClassNameByObject(discount.getDiscountObject());
        discount.setTypeOfDiscount(begginingTypeOfDiscount);

        Composite container = (Composite) super.createDialogArea(parent);
        childPanels = new ArrayList<>();

        TabFolder tabFolder = new TabFolder(container, SWT.NONE);
        GridDataFactory defualtDataFactory = GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true);
        defualtDataFactory.applyTo(tabFolder);

        TabItem basicItem = new TabItem(tabFolder, SWT.NONE);
        basicItem.setText("Базовая");
        // The basic panel must exist and be initialized before anything reads its model; okPressed
        // casts that model to Discount.
        discountPanel = new DiscountPanel(tabFolder, SWT.NONE, Discount.class, discount, type);
        discountPanel.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false, 1, 1));
        Discount initedModel = (Discount) discountPanel.getModel();
        // Defaults are applied only when creating, and before initialize so the widgets show them.
        if (getDialogMode() == DialogMode.CREATE) {
            discountPanel.initDefault(initedModel);
        }

        discountPanel.initialize();
        basicItem.setControl(discountPanel);
        childPanels.add(discountPanel);

        IWorkbenchPart currentView = ViewHolder.INSTANCE.getActiveViewPart();

        // In the periodic-impacts view none of the four text and mark panels exist, so their
        // fields stay null; okPressed tests cashTextPanel to know which case it is in.
        if (!(currentView instanceof PeriodicImpactsBonusSystemView)) {
            TabItem clientTextItem = new TabItem(tabFolder, SWT.NONE);
            clientTextItem.setText("Текст для чека");
            clientTextPanel = new DiscountPanelClientText(tabFolder, SWT.NONE, Discount.class, discount, macroparameterDAO);
            clientTextPanel.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false, 1, 1));
            clientTextPanel.initialize();
            clientTextItem.setControl(clientTextPanel);
            childPanels.add(clientTextPanel);

            TabItem clientDisplayTextItem = new TabItem(tabFolder, SWT.NONE);
            clientDisplayTextItem.setText("Текст на монитор покупателя");
            clientDisplayTextPanel = new DiscountPanelClientDisplayText(tabFolder, SWT.NONE, Discount.class, discount, macroparameterDAO);
            clientDisplayTextPanel.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false, 1, 1));
            clientDisplayTextPanel.initialize();
            clientDisplayTextItem.setControl(clientDisplayTextPanel);
            childPanels.add(clientDisplayTextPanel);

            TabItem cashTextItem = new TabItem(tabFolder, SWT.NONE);
            cashTextItem.setText("Текст на монитор кассира");
            cashTextPanel = new DiscountPanelCashText(tabFolder, SWT.NONE, Discount.class, discount, macroparameterDAO);
            cashTextPanel.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false, 1, 1));
            cashTextPanel.initialize();
            cashTextItem.setControl(cashTextPanel);
            childPanels.add(cashTextPanel);

            TabItem positionMarkItem = new TabItem(tabFolder, SWT.NONE);
            positionMarkItem.setText("Уведомление для позиции");
            // Only the first position mark is edited; with no marks a fresh PositionMark is shown
            // and added only if the user fills it in.
            PositionMark modelPositionMark = CollectionUtils.isEmpty(discount.getDiscountMarks()) ? new PositionMark() : discount.getDiscountMarks().get(0);
            positionMarkPanel = new DiscountPanelPositionMark(tabFolder, SWT.NONE, PositionMark.class, modelPositionMark);
            positionMarkPanel.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false, 1, 1));
            positionMarkPanel.initialize();
            positionMarkItem.setControl(positionMarkPanel);
            childPanels.add(positionMarkPanel);

        }

        return container;
    }

    /**
     * childPanels is filled in createDialogArea, so this must run after the dialog area is built.
     */
    @Override
    public void applyRights(String selector) {

        for (EditorComposite<?> panel : childPanels) {
            if (panel != null) {
                panel.applyRights(selector);
            }
        }
        super.applyRights(selector);
    }

    @Override
    protected void okPressed() {
        // Values from the basic panel reach this.discount only after both checks pass; on an error
        // message the dialog stays open and nothing is changed.
        Discount model = (Discount) discountPanel.getModel();
        if (model.getName() == null || model.getName().isEmpty()) {
            ErrorMessageFactory.emptyFieldMessage();
        } else if (AutoincCodes.checkCodesDiscount(this.parent, model.getId())
                && !model.getId().equals(this.discount.getId())) {
            ErrorMessageFactory.retryCodeMessage();
        } else {

            // The four text and mark panels are built together, so one null test covers all of
            // them.
            if (cashTextPanel != null) {
                if (StringUtils.isNotBlank(((Discount) cashTextPanel.getModel()).getCashText())) {
                    // Each platform line separator in the text becomes "##"; a blank text clears
                    // the field to null, and for the cash text it also turns off showing it to the
                    // consultant.
                    this.discount.setCashText(((Discount) cashTextPanel.getModel()).getCashText().replaceAll(System.getProperty("line.separator"), "##"));
                    this.discount.setShowCashTextToConsultant(((Discount) cashTextPanel.getModel()).getShowCashTextToConsultant());
                } else {
                    this.discount.setCashText(null);
                    this.discount.setShowCashTextToConsultant(false);
                }
                if (StringUtils.isNotBlank(((Discount) clientTextPanel.getModel()).getClientText())) {
                    this.discount.setClientText(((Discount) clientTextPanel.getModel()).getClientText().replaceAll(System.getProperty("line.separator"), "##"));
                } else {
                    this.discount.setClientText(null);
                }
                if (StringUtils.isNotBlank(((Discount) clientDisplayTextPanel.getModel()).getClientDisplayText())) {
                    this.discount.setClientDisplayText(((Discount) clientDisplayTextPanel.getModel()).getClientDisplayText().replaceAll(System.getProperty("line.separator"),
                            "##"));
                } else {
                    this.discount.setClientDisplayText(null);
                }
                // A mark is kept when any of its text, background colour or text colour is
                // non-blank; otherwise all marks are removed.
                if (StringUtils.isNotBlank(((PositionMark) positionMarkPanel.getModel()).getText())
                        || StringUtils.isNotBlank(((PositionMark) positionMarkPanel.getModel()).getBackgroundColor())
                        || StringUtils.isNotBlank(((PositionMark) positionMarkPanel.getModel()).getTextColor())) {

                    if (CollectionUtils.isEmpty(this.discount.getDiscountMarks())) {
                        this.discount.addDiscountMark((PositionMark) positionMarkPanel.getModel());
                    } else if (!Objects.equal(this.discount.getDiscountMarks().get(0), positionMarkPanel.getModel())) {
                        this.discount.getDiscountMarks().clear();
                        this.discount.addDiscountMark((PositionMark) positionMarkPanel.getModel());
                    }
                } else {
                    this.discount.getDiscountMarks().clear();
                }
            }

            // This runs after the text handling and before the type check, so the discount's own
            // fields are updated even when its object is then replaced.
            FieldsUtils.copyOnlyAnnotatedProperties(model, this.discount, discountPanel.getClass());
            if (!Objects.equal(begginingTypeOfDiscount, model.getTypeOfDiscount())) {
                DiscountObject oldDiscountObject = this.discount.getDiscountObject();
                this.discount.deleteDiscountObject();
                this.discount.addDiscountObject(FieldsUtils.createDiscountObjectByClassName(model.getTypeOfDiscount(), DiscountObject.class));
                DiscountObject disObject = this.discount.getDiscountObject();
                // Kit-to-non-kit switch: the old rate is dropped and a default set, a zero sum in
                // the periodic-impacts view or a 5.0 percent rate otherwise. Since isKit(null) is
                // true, a discount with no previous object that gets, say, a DiscountObjectCheck
                // also receives the default rate, but deleteDiscountRate is skipped.
                if (isNotKit(disObject) && isKit(oldDiscountObject)) {
                    if (oldDiscountObject != null) {
                        this.discount.deleteDiscountRate();
                    }
                    // The active view is looked up again at OK time rather than reusing the check
                    // made when the tabs were built.
                    if (ViewHolder.INSTANCE.getActiveViewPart() instanceof PeriodicImpactsBonusSystemView) {
                        this.discount.setDiscountRate(new DiscountRateSum(BigDecimal.valueOf(0.0)));
                    } else {
                        this.discount.setDiscountRate(new DiscountRatePercent(BigDecimal.valueOf(5.0)));
                    }
                }

                // Switching to a DiscountObjectKit from a non-kit object, or from none, gives a
                // DiscountRateKit and a kit type taken from Directory.kitTypeModern. For example,
                // with the property unset, index 1 is used.
                if (disObject instanceof DiscountObjectKit && isNotKit(oldDiscountObject)) {
                    if (oldDiscountObject != null) {
                        this.discount.deleteDiscountRate();
                    }
                    this.discount.setDiscountRate(new DiscountRateKit());
                    ((DiscountObjectKit) disObject).setKittype(((MyKeyValue) Directory.kitTypeModern.get(saveInventSupportInKids ? 0 : 1)).getKey().toString());
                }

                // A DiscountKitObject gets a DiscountRateKitObject; switching between the two kit
                // classes matches none of these branches and leaves the rate untouched.
                if (disObject instanceof DiscountKitObject && isNotKit(oldDiscountObject)) {
                    if (oldDiscountObject != null) {
                        this.discount.deleteDiscountRate();
                    }
                    this.discount.setDiscountRate(new DiscountRateKitObject());
                }

            }

            super.okPressed();
        }
    }

    /**
     * Null counts as a kit here, so a first-time object assignment is treated like leaving a kit.
     */
    private boolean isKit(DiscountObject oldDiscountObject) {
        if (oldDiscountObject == null) {
            return true;
        } else if (oldDiscountObject instanceof DiscountObjectKit) {
            return true;
        } else if (oldDiscountObject instanceof DiscountKitObject) {
            return true;
        }
        return false;
    }

    /**
     * Null also counts as not a kit; object classes other than these four and the two kit classes
     * return false from both helpers and trigger no rate change.
     */
    private boolean isNotKit(DiscountObject disObject) {
        if (disObject == null) {
            return true;
        }
        if (disObject instanceof DiscountObjectCheck) {
            return true;
        }
        if (disObject instanceof DiscountObjectPosition) {
            return true;
        }
        if (disObject instanceof LegacyObject) {
            return true;
        }
        if (disObject instanceof SimpleObject) {
            return true;
        }
        return false;
    }

}
