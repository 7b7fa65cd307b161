/*
 * Feeds two DiscountSystem states into the Eclipse compare editor. The constructor stores them as
 * left and right and builds a DiscountDifferencer from the given providers. prepareInput then
 * returns the difference tree built by that differencer.
 */
package su.obvaza.discountmanager.discountsystem.compare;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;

import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;

public class CompareInput extends CompareEditorInput {

    private DiscountSystem left;
    private DiscountSystem right;
    private DiscountDifferencer discountDifferencer;

    public CompareInput(DiscountSystem previous, DiscountSystem next, ILabelProvider labelProvider, ITreeContentProvider contentProvider, CompareConfiguration configuration) {
        super(configuration);
        this.left = previous;
        this.right = next;
        discountDifferencer = new DiscountDifferencer(contentProvider, labelProvider);
    }

    @Override
    protected Object prepareInput(IProgressMonitor pm) {
        // Yields null when the two systems show no difference, because the differencer drops any
        // node whose combined kind is NO_CHANGE, the root included.
        return discountDifferencer.findDifferences(left, right);
    }

}
