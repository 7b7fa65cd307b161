/*
 * Edits a DiscountObjectKit through a single panel whose rows each pair a kit item with an
 * optional rate. On OK, a non-empty name is required; the panel's annotated fields are written
 * back, and the rows are split into the kit's item list and the rated-item list of the parent
 * discount's DiscountRateKit. Both the kit's parent cast to Discount and that discount's rate cast
 * to DiscountRateKit must hold, or the casts fail. Cancel can ask for confirmation when either the
 * header or the rows differ from what is stored, depending on a preference.
 */
package su.obvaza.discountmanager.dialogs.discountsystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.dialogs.SystemTitleAreaDialog;
import su.obvaza.discountmanager.utils.ErrorMessageFactory;
import su.obvaza.discountmanager.utils.FieldsUtils;
import su.obvaza.discountmanager.utils.QuestionMessageFactory;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectKit;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObjectKitItem;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKit;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKitItem;
import su.obvaza.yuki.editors.DialogMode;

@SecurityKey(title = "Наборы объектов")
public class DiscountObjectKitDialog extends SystemTitleAreaDialog {

    private DiscountObjectKit discountObjectKit;
    private DiscountObjectKitPanel discountObjectKitPanel;
    private boolean confirmCancel;

    private List<DiscountRateKitItem> resultRated;
    private List<DiscountObjectKitItem> resultKit;

    public DiscountObjectKitDialog(DiscountObjectKit discountObject, Map<String, String> paramList, DialogMode dialogMode) {
        super(Display.getCurrent().getActiveShell(), dialogMode, paramList);
        this.discountObjectKit = discountObject;
        IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
        // The preference is read once, so changing it affects only dialogs opened afterwards.
        this.confirmCancel = preferenceStore.getBoolean("CONFIRM_CANCEL_FOR_COMPLEX_DIALOG");
    }

    @Override
    protected Point getInitialSize() {
        return new Point(700, 500);
    }

    @Override
    protected Control createContents(Composite parent) {
        Control content = super.createContents(parent);
        this.fillTitleHeader(discountObjectKit.getParent(), this.discountObjectKit);
        return content;
    }

    @Override
    public void applyRights(String selector) {
        // Depends on createDialogArea having built the panel first.
        discountObjectKitPanel.applyRights(selector);
        super.applyRights(selector);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        discountObjectKitPanel = new DiscountObjectKitPanel(container, SWT.NONE, DiscountObjectKit.class, discountObjectKit);
        discountObjectKitPanel.initialize();
        return container;
    }

    /**
     * Both lists are rebuilt from scratch on each call, so repeated calls from OK and cancel do
     * not pile up. Every row adds its kit item, but only rows with a rate become rated items:
     * three rows with one rate missing give three kit items and two rated items.
     */
    private void fillResultRatesAndKits() {        
        this.resultRated = new ArrayList<DiscountRateKitItem>();
        this.resultKit = new ArrayList<DiscountObjectKitItem>();
        for (DiscountRateKitItem item : this.discountObjectKitPanel.getRatedItems()) {
            if (item.getDiscountRate() != null) {
                this.resultRated.add(item);
            }
            this.resultKit.add(item.getDiscountObjectKitItem());
        }
    }

    @Override
    protected void okPressed() {		
        DiscountObjectKit model = (DiscountObjectKit) this.discountObjectKitPanel.getModel();
        if (model.getName() == null || model.getName().isEmpty()) {
            ErrorMessageFactory.emptyFieldMessage();
        } else {
            Discount currentDiscount = (Discount) discountObjectKit.getParent();
            // Header fields are written before the lists are replaced; a blank name stops here and
            // leaves the dialog open with nothing changed.
            FieldsUtils.copyOnlyAnnotatedProperties(model, this.discountObjectKit, DiscountObjectKitPanel.class);
            fillResultRatesAndKits();
            this.discountObjectKit.setListKitItems(this.resultKit);
            ((DiscountRateKit) currentDiscount.getDiscountRate()).setKitItems(this.resultRated);
            super.okPressed();
        }
    }

    @Override
    protected void cancelPressed() {
        if (this.confirmCancel) {
            // Header changes are checked first; only when the header matches are the row lists
            // rebuilt and compared.
            if (!this.discountObjectKit.equals(this.discountObjectKitPanel.getModel())) {
                if (QuestionMessageFactory.cancelQuestionMessage()) {
                    super.cancelPressed();
                }
            } else {
                fillResultRatesAndKits();
                // List.equals compares in order, so reordered rows also count as a change and
                // bring up the question.
                if (((DiscountRateKit) ((Discount) this.discountObjectKit.getParent()).getDiscountRate()).getKitItems().equals(this.resultRated)
                        && this.discountObjectKit.getListKitItems().equals(this.resultKit)) {
                    super.cancelPressed();
                } else {
                    if (QuestionMessageFactory.cancelQuestionMessage()) {
                        super.cancelPressed();
                    }
                }
            }
        } else {
            // With confirmation off, cancel closes at once without comparing anything.
            super.cancelPressed();
        }
    }



}
