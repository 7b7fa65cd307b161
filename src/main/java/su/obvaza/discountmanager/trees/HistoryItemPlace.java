/*
 * Position of the change-history pointer, passed to the undo/redo toolbar.
 */
package su.obvaza.discountmanager.trees;

public enum HistoryItemPlace {
    FIRST,
    LAST,
    MIDDLE,
    EMPTY
}
