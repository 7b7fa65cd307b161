/*
 * An Eclipse view part whose control creation and focus handling are both empty, so it shows
 * nothing.
 */
package su.obvaza.discountmanager.views;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class BonusView extends ViewPart {

    public BonusView() {
    }

    @Override
    public void createPartControl(Composite parent) {
    }

    @Override
    public void setFocus() {
    }
}
