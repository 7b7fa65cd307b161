/*
 * A single check that says whether a panel's entered data is acceptable.
 */
package su.obvaza.discountmanager.dialogs.accounting;

public interface Validation {

    boolean validation();

}
