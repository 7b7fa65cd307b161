/*
 * Builds the tree that the compare editor displays for two DiscountSystem states. findDifferences
 * walks both sides in parallel through the shared tree content provider. At each level findPairs
 * matches left and right children into Node pairs and marks each pair as unchanged, changed, or
 * present on one side only. createDiffTree then turns the Node tree into Eclipse DiffNodes
 * wrapping CompareItems, ORs every child's kind into its parent, and prunes subtrees whose
 * combined kind is NO_CHANGE.
 */
package su.obvaza.discountmanager.discountsystem.compare;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.compare.structuremergeviewer.IDiffContainer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.graphics.Image;

import su.obvaza.discountmanager.providers.SystemLabelProvider;
import su.obvaza.loyaltylib.domain.java.discountsystem.Discount;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCampaign;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountCondition;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountObject;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountRate;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;

/**
 * Класс для сранвнения состояния СС
 */

public class DiscountDifferencer {

    //<editor-fold defaultstate="collapsed" desc="Contants">
    public static final int NO_CHANGE = 0;

    /**
     * Kind given to a left child that found no partner on the right.
     */
    public static final int ADDITION = 1;

    /**
     * Kind given to a right child left over after all left children were matched.
     */
    public static final int DELETION = 2;

    /**
     * Equals ADDITION | DELETION, so a parent whose children include one addition and one deletion
     * ORs up to CHANGE.
     */
    public static final int CHANGE = 3;

    /**
     * Selects the two low bits that hold NO_CHANGE, ADDITION, DELETION or CHANGE, leaving the
     * direction bits out.
     */
    public static final int CHANGE_TYPE_MASK = 3;

    /**
     * Constant denoting an change on the left hand side of a compare editor -
     * on the right from a structured viewer's point of view and vice versa.
     */
    public static final int LEFT = 0x04;

    /**
     * Constant denoting an outgoing change on the right hand side of a compare
     * editor - on the left from a structured viewer's point of view and vice
     * versa.
     */
    public static final int RIGHT = 0x08;

    /**
     * Constant denoting conflicting changes.
     */
    public static final int CONFLICTING = 0x0C;

    /**
     * Selects the LEFT and RIGHT bits; CONFLICTING fills both.
     */
    public static final int DIRECTION_MASK = 0x0C;

    /**
     * Bit above both masks, outside the change type and direction fields.
     */
    public static final int PSEUDO_CONFLICT = 0x10;

    //</editor-fold>
    private ITreeContentProvider contentProvider;
    /**
     * Shared by this class and every CompareItem it creates; it supplies node images and the label
     * text used to pair objects.
     */
    private SystemLabelProvider labelProvider;

    /**
     * Intermediate pair of matched left and right objects with their kind, built before conversion
     * to DiffNodes; either side is null when the object exists on one side only.
     */
    private class Node {

        private int diffCode;
        /**
         * Stays null until the first add, and removeChildrens resets it to null; callers test for
         * null before iterating.
         */
        private List<Node> childrens;
        private Image nodeImage;
        private Object left;
        private Object right;
        private Object parent;

        public Node(Object parent, Object left, Object right, int diffCode, Image nodeImage) {
            this.parent = parent;
            this.left = left;
            this.right = right;
            this.diffCode = diffCode;
            this.nodeImage = nodeImage;
        }

        public void add(Node node) {
            if (childrens == null) {
                childrens = new ArrayList<>();
            }
            childrens.add(node);
        }

        public List<Node> getChildrens() {
            return childrens;
        }

        public int getDiffCode() {
            return diffCode;
        }

        public void setDiffCode(int diffCode) {
            this.diffCode = diffCode;
        }

        public Object getLeft() {
            return left;
        }

        public void setLeft(Object left) {
            this.left = left;
        }

        public Object getRight() {
            return right;
        }

        public void setRight(Object right) {
            this.right = right;
        }

        public Object getParent() {
            return parent;
        }

        public void setParent(Object parent) {
            this.parent = parent;
        }

        public void removeChildrens() {
            childrens = null;
        }

        public Image getNodeImage() {
            return nodeImage;
        }

    }

    /**
     * The label provider is cast to SystemLabelProvider here, so any other implementation fails at
     * construction.
     */
    public DiscountDifferencer(ITreeContentProvider contentProvider, ILabelProvider labelProvider) {
        this.contentProvider = contentProvider;
        this.labelProvider = (SystemLabelProvider) labelProvider;
    }

    /**
     * The root pairs the two systems themselves as NO_CHANGE; its final kind comes only from what
     * its descendants OR into it.
     */
    public Object findDifferences(DiscountSystem left, DiscountSystem right) {
        Node root = new Node(null, left, right, NO_CHANGE, labelProvider.getImage(left));
        traverse(root, root.getLeft(), root.getRight());
        return createDiffTree(root);
    }

    private IDiffContainer createDiffTree(Node node) {
        // Both sides are always wrapped, even a null one, because CompareItem handles a null
        // object as an empty side.
        DiffNode diffNode = new DiffNode(node.getDiffCode(), null, new CompareItem(node.getLeft(), labelProvider, node.getNodeImage()), new CompareItem(node.getRight(), labelProvider, node.getNodeImage()));
        // Leaves have nothing to merge and keep the kind assigned by findPairs.
        if (node.getChildrens() == null || node.getChildrens().isEmpty()) {
        } else {
            for (Node child : node.getChildrens()) {
                IDiffContainer childDiffNode = createDiffTree(child);
                if (childDiffNode != null) {
                    // Example: a NO_CHANGE campaign with one ADDITION child (1) and one CHANGE
                    // child (3) ends with kind 0 | 1 | 3 = 3.
                    diffNode.setKind(diffNode.getKind() | childDiffNode.getKind());
                    diffNode.add(childDiffNode);
                }
            }
        }
        // Unchanged subtrees vanish, so the editor only lists paths that lead to a difference.
        if (diffNode.getKind() == NO_CHANGE) {
            return null;
        } else {
            return diffNode;
        }
    }

    private void traverse(Node parent, Object left, Object right) {
        Object[] leftChilds = contentProvider.getChildren(left);
        Object[] rightChilds = contentProvider.getChildren(right);

        // findPairs adds the new pairs directly to parent and returns that same node, so current
        // and parent are one object.
        Node current = findPairs(leftChilds, rightChilds, parent);
        if (current.getChildrens() == null) {
            return;
        }
        // traverse childrens
        for (Node child : current.getChildrens()) {
            // Recursion runs for every pair, including one-sided ones, so the content provider is
            // also asked for children of a null side.
            traverse(child, child.getLeft(), child.getRight());
        }
        // turn-off childrens 
        if ((current.getDiffCode() & CHANGE_TYPE_MASK) == NO_CHANGE
                || (current.getDiffCode() & CHANGE_TYPE_MASK) == CHANGE) {
        } else {
            // An added or deleted node loses the subtree just built for it and shows as a single
            // entry; only unchanged and changed nodes keep children.
            current.removeChildrens();
        }
    }

    /**
     * Greedy pairing over the children of one level. Each left child takes the first still-unused
     * right child that isLikeElements accepts, and the pair is CHANGE unless isEqualsElements
     * holds. The result order is left children in their order, then leftover right children.
     */
    private Node findPairs(Object[] leftChilds, Object[] rightChilds, Node parent) {
        // A working copy of the right side, so a matched item is taken out and never pairs twice.
        List<Object> input2List = new LinkedList<>();
        CollectionUtils.addAll(input2List, rightChilds);
        for (Object item1 : leftChilds) {
            Object removedItem2 = null;
            for (Object item2 : input2List) {
                if (isLikeElements(item1, item2, parent)) {
                    int diff = CHANGE;
                    if (isEqualsElements(item1, item2)) {
                        diff = NO_CHANGE;
                    }
                    // The image is taken from the left object for matched pairs.
                    parent.add(new Node(parent, item1, item2, diff, labelProvider.getImage(item1)));
                    removedItem2 = item2;
                    break;
                }
            }
            // No right partner was found, so the left object is recorded alone with ADDITION.
            if (removedItem2 == null) {
                // item2 - deleted
                parent.add(new Node(parent, item1, null, ADDITION, labelProvider.getImage(item1)));
            } else {
                // Removal happens after the inner loop ends, which avoids changing the list while
                // iterating over it.
                input2List.remove(removedItem2);
            }
        }
        // Whatever is still in the list had no left partner and is recorded alone with DELETION.
        for (Object item2 : input2List) {
            //item1 - added 
            parent.add(new Node(parent, null, item2, DELETION, labelProvider.getImage(item2)));
        }
        return parent;
    }

    /**
     * Проверяет, что объекты похожи по каким-то признакам
     */
    protected boolean isLikeElements(Object item1, Object item2, Node parent) {
        // Two nulls count as alike; a null and a non-null never do.
        if ((item1 == null) || (item2 == null)) {
            if (item1 == item2) {
                return true;
            } else {
                return false;
            }
        } else if (item1 instanceof DiscountRate && item2 instanceof DiscountRate) {
            // Any two rates, any two discount objects, or any two systems are treated as alike
            // regardless of content, so at most one of each pairs per level by position.
            return true;
        } else if (item1 instanceof DiscountObject && item2 instanceof DiscountObject) {
            return true;
        } else if (item1 instanceof DiscountSystem && item2 instanceof DiscountSystem) {
            return true;
        }

        // Other types must share the exact runtime class, which also makes the casts to item2's
        // type below valid.
        if (item1.getClass().equals(item2.getClass())) {
            // Discounts and campaigns match on equal ids; with different ids they can still match
            // below through equal label text.
            if ((item1 instanceof Discount && ((Discount) item1).getId().equals(((Discount) item2).getId()))
                    || (item1 instanceof DiscountCampaign && ((DiscountCampaign) item1).getId().equals(((DiscountCampaign) item2).getId()))) {
                return true;
            }
            // Example: two conditions whose labels read the same are paired even if their contents
            // differ, and isEqualsElements then decides CHANGE or NO_CHANGE.
            return labelProvider.getTextWithoutChangedSymbol(item1).equals(labelProvider.getTextWithoutChangedSymbol(item2));
        } else {
            return false;
        }
    }

    /**
     * Проверяет, что объекты одинаковые
     */
    protected boolean isEqualsElements(Object item1, Object item2) {
        // Conditions of the same class are compared with equalsWithoutParent instead of equals.
        if (item1.getClass() == item2.getClass() && item1 instanceof DiscountCondition) {
            return ((DiscountCondition) item1).equalsWithoutParent(item2);
        }
        // Any other pair relies on the objects' own equals; a false result turns a matched pair
        // into CHANGE.
        return item1.equals(item2);
    }
}
