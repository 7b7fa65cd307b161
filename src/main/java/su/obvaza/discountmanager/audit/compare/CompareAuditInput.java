/*
 * Builds the input for an Eclipse compare dialog that shows a record's new values on the left and
 * its old values on the right. For each entry in the label map, it reads the bean property named
 * by the key plus "NEW" or "OLD" from the data object through PropertyUtils. It writes one "label:
 * value" line per entry. The two texts are wrapped in items and paired in a DiffNode when the
 * compare framework calls prepareInput.
 */
package su.obvaza.discountmanager.audit.compare;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompareAuditInput extends CompareEditorInput {
    private static final Logger log = LoggerFactory.getLogger(CompareAuditInput.class);
    private static final String NULL_STR = "null";
    private final Object data;
    private final Map<String,String> labels;

    public CompareAuditInput(Object data, CompareConfiguration configuration, Map<String, String> labels) {
        super(configuration);
        this.data = data;
        this.labels = labels;
    }

    @Override
    protected Object prepareInput(IProgressMonitor pm) {
        try {
            CompareAuditItem left = new CompareAuditItem("Left", getData("NEW"));
            CompareAuditItem right = new CompareAuditItem("Right", getData("OLD"));
            return new DiffNode(left, right);
        } catch (Exception e) {log.error(e.getMessage(),e);}
        return null;
    }

    private String getData(String suffix) throws Exception {
        StringBuilder builder = new StringBuilder();
        // Lines appear in the map's iteration order, the same for both sides.
        for (Map.Entry<String, String> entry : labels.entrySet()) {
            builder.append(entry.getValue()+": "+
                getValueFromCompareObject(suffix, entry) + "\n");
        }
        return builder.toString();
    }

    private String getValueFromCompareObject(String suffix, Map.Entry<String, String> entry) {
        try {
            // String concatenation turns a null property value into the text "null".
            return ""+PropertyUtils.getProperty(data, entry.getKey() + suffix);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {}
        // A missing or unreadable property also yields "null", so its line is still written.
        return NULL_STR;
    }
}
