/*
 * Edits a discount kit object through a KitPanel and writes the result back into that kit and into
 * its parent discount's kit rate. The panel works on its own model and rated rows. okPressed
 * copies them onto the real objects only after the name check passes. cancelPressed compares them
 * with the real objects to decide whether to ask before closing. A preference read in the
 * constructor turns that cancel confirmation on or off.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.kitnew;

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
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountKitObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountKitObjectItem;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKitObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRateKitObjectItem;
import su.obvaza.yuki.editors.DialogMode;

/**
 * Диалог редактирования набора объектов
 */
@SecurityKey(title = "Наборы объектов")
public class KitDialog extends SystemTitleAreaDialog {

    private DiscountKitObject discountObjectKit;
    private KitPanel discountObjectKitPanel;
    /**
     * Read once at construction, so a later change to the preference does not affect a dialog
     * already built.
     */
    private boolean confirmCancel;
    private List<DiscountRateKitObjectItem> resultRated;
    private List<DiscountKitObjectItem> resultKit;

    /**
     * Конструктор.
     *
     * @param discountObject объект наборов
     * @param paramList мапа параметров
     * @param dialogMode тип редактирования
     */
    public KitDialog(
            final DiscountKitObject discountObject,
            final Map<String, String> paramList,
            final DialogMode dialogMode
    ) {
        // Display.getCurrent is null off the UI thread, so the dialog has to be constructed on it.
        super(Display.getCurrent().getActiveShell(), dialogMode, paramList);
        discountObjectKit = discountObject;
        IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
        confirmCancel = preferenceStore.getBoolean("CONFIRM_CANCEL_FOR_COMPLEX_DIALOG");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Point getInitialSize() {
        return new Point(700, 500);
    }

    @Override
    protected Control createContents(final Composite parent) {
        Control content = super.createContents(parent);
        // Runs after super.createContents because the title area it fills exists only then.
        fillTitleHeader(discountObjectKit.getParent(), discountObjectKit);
        return content;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyRights(final String selector) {
        // The panel is assigned in createDialogArea, so this must be called after the dialog area
        // has been created.
        discountObjectKitPanel.applyRights(selector);
        super.applyRights(selector);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Control createDialogArea(final Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);

        discountObjectKitPanel = new KitPanel(container, SWT.NONE, DiscountKitObject.class, discountObjectKit);
        discountObjectKitPanel.initialize();

        return container;
    }

    private void fillResultRatesAndKits() {
        resultRated = new ArrayList<>();
        resultKit = new ArrayList<>();
        // Each row adds its kit item to resultKit, and only rows with a rate go to resultRated.
        // For example, three rows where one has no rate give three kit items and two rated rows.
        // Both lists are rebuilt on every call.
        for (DiscountRateKitObjectItem item : discountObjectKitPanel.getRatedItems()) {
            if (item.getDiscountRate() != null) {
                resultRated.add(item);
            }
            resultKit.add(item.getDiscountKitObjectItem());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void okPressed() {
        DiscountKitObject model = (DiscountKitObject) discountObjectKitPanel.getModel();
        // A missing or empty name shows an error and keeps the dialog open, with nothing written
        // back.
        if (model.getName() == null || model.getName().isEmpty()) {
            ErrorMessageFactory.emptyFieldMessage();
        } else {
            // The parent discount must hold a DiscountRateKitObject rate, as the cast below
            // requires.
            Discount currentDiscount = (Discount) discountObjectKit.getParent();
            // Copies the properties that FieldsUtils selects using KitPanel.class from the panel's
            // model onto the edited kit, before its item lists are replaced.
            FieldsUtils.copyOnlyAnnotatedProperties(
                    model,
                    discountObjectKit,
                    KitPanel.class);
            fillResultRatesAndKits();
            discountObjectKit.setListKitItems(resultKit);
            ((DiscountRateKitObject) currentDiscount.getDiscountRate()).setKitItems(resultRated);
            super.okPressed();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void cancelPressed() {
        // With confirmation off, cancel closes at once without comparing anything.
        if (confirmCancel) {
            // The panel's model and rows are compared with the real kit, its item list and the
            // parent rate's rated rows. Closing is silent only when all three match. Any
            // difference asks the user first, and the dialog closes only on a yes answer.
            if (discountObjectKit.equals(discountObjectKitPanel.getModel())) {
                fillResultRatesAndKits();
                if (((DiscountRateKitObject) ((Discount) discountObjectKit.getParent())
                        .getDiscountRate()).getKitItems()
                        .equals(resultRated)
                        && discountObjectKit.getListKitItems().equals(resultKit)) {
                    super.cancelPressed();
                } else if (QuestionMessageFactory.cancelQuestionMessage()) {
                    super.cancelPressed();
                }
            } else if (QuestionMessageFactory.cancelQuestionMessage()) {
                super.cancelPressed();
            }
        } else {
            super.cancelPressed();
        }
    }
}
