/*
 * Opens a compare dialog when a viewer row is double-clicked, comparing the changed and original
 * values of the selected element. The label map given at construction picks which properties are
 * shown and is passed to each CompareAuditInput.
 */
package su.obvaza.discountmanager.audit.compare;

import java.util.Map;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareUI;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class OpenAuditListener implements IDoubleClickListener {
    private Map<String, String> labels;

    public OpenAuditListener(Map<String, String> labels) {
        this.labels = labels;
    }

    @Override
    public void doubleClick(DoubleClickEvent event) {
        ISelection selection = event.getSelection();
        if(selection instanceof IStructuredSelection)
        {
            IStructuredSelection structuredSelection= (IStructuredSelection)selection;
            // Only the first selected element is compared; any other selected rows are ignored.
            Object obj= structuredSelection.getFirstElement();
            CompareConfiguration configuration = new CompareConfiguration();
            // The original data goes on the right and the changed data on the left, matching
            // CompareAuditInput, which puts the NEW values left and the OLD values right.
            configuration.setRightLabel("Исходные данные");
            configuration.setLeftLabel("Измененные данные");
            CompareUI.openCompareDialog(new CompareAuditInput(obj, configuration, labels));
        }

    }
}
