/*
 * Asks a Gantt chart view to refresh by calling its propertyChange directly. The event's source is
 * the tree viewer of the part that ViewHolder currently holds as active. The passed part must
 * implement PropertyChangeListener.
 */
package su.obvaza.discountmanager.holders;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.ui.IViewPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;

public class GanttChartUtils {

    private static final Logger log = LoggerFactory.getLogger(GanttChartUtils.class);

    public static void updateGantChartView(IViewPart ganttPart) {
        // Runs before the null check. It needs an active part to have been set in ViewHolder, and
        // that part's selection provider must be a CustomSystemTreeViewer.
        CustomSystemTreeViewer treeViewer = (CustomSystemTreeViewer) ViewHolder.INSTANCE.getActiveViewPart().getSite().getSelectionProvider();
        if(ganttPart != null) {
            DiscountSystemContentProvider provider = (DiscountSystemContentProvider)treeViewer.getContentProvider();
            log.trace("type={}", provider.getSystemType());
            // A null property name is the JavaBeans way of saying that any or all properties may
            // have changed.
            PropertyChangeEvent changeEvent = new PropertyChangeEvent(treeViewer, null , null, null);
            ((PropertyChangeListener)ganttPart).propertyChange(changeEvent);
        }
    }
}
