/*
 * An Eclipse view that hosts the discount Gantt chart panel and redraws it when a discount system
 * tree reports a property change. createPartControl must run before any other method, because each
 * of them forwards to the panel it creates. On a change, the event source is read as a
 * CustomSystemTreeViewer. Its content provider supplies the current discount system, which is
 * handed to the panel before a refresh.
 */
package su.obvaza.discountmanager.views;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;

public class DiscountGanttChartView extends ViewPart implements PropertyChangeListener {
    public static final Logger log = LoggerFactory.getLogger(DiscountGanttChartView.class);
    public static final String ID = "su.obvaza.discountmanager.views.DiscountGanttChartView";

    private DiscountGanttChartViewPanel viewPanel;

    @Override
    public void createPartControl(Composite parent) {
        viewPanel = new DiscountGanttChartViewPanel(parent, SWT.NONE);
    }

    @Override
    public void setFocus() {
        viewPanel.setFocus();
    }

    /**
     * Возвращает текущую скидочную систему содержимое дерева
     */
    private DiscountSystem getDiscountSystem(CustomSystemTreeViewer systemTree) {
        // If the content provider is not a DiscountSystemContentProvider or throws, the error is
        // logged and this new DiscountSystem is returned. The panel still receives a system and
        // the exception does not reach the listener caller.
        DiscountSystem currentSystem = new DiscountSystem();
        try {
            DiscountSystemContentProvider contentProvider = (DiscountSystemContentProvider) systemTree.getContentProvider();
            log.debug("type={}", contentProvider.getSystemType());
            currentSystem = contentProvider.getCurrentSystem();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return currentSystem;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only a CustomSystemTreeViewer may fire this event, because this cast sits outside the
        // try block in getDiscountSystem.
        viewPanel.setDiscountSystem(getDiscountSystem((CustomSystemTreeViewer) evt.getSource()));
        viewPanel.refresh();
    }

    /**
     * @return the viewPanel
     */
    public DiscountGanttChartViewPanel getViewPanel() {
        return viewPanel;
    }

    public void setActiveParentId(String activeParentId) {
        // This does not refresh, so the new id affects filtering only on the panel's next refresh.
        viewPanel.setActiveParentId(activeParentId);
    }
}
