/*
 * The dialog calls this callback when the user presses Abort.
 */
package su.obvaza.discountmanager.utils;

public interface MultiLineDialogOperations {
	public void abortOperation();
}
