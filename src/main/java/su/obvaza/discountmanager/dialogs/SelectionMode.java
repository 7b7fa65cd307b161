/*
 * Enumerates three selection modes: no selection, a single item, or multiple items.
 */
package su.obvaza.discountmanager.dialogs;

public enum SelectionMode {

    NOSELECTION, 

    SINGLESELECTION, 

    MULTISELECTION
}
