/*
 * Opens the discount history view in the active workbench page when the command runs. Any failure,
 * such as a missing window, page or view id, is logged and rethrown as an ExecutionException that
 * carries only the original message.
 */
package su.obvaza.discountmanager.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangesBonusSystemHandler extends AbstractHandler {

    private static final Logger log = LoggerFactory.getLogger(ChangesBonusSystemHandler.class);

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
    	log.trace("show changes handler...");
        try {
            IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            // The id must name a registered view, or showView throws and control ends in the catch
            // below.
            activeWorkbenchWindow.getActivePage().showView("su.obvaza.discountmanager.discountsystem.compare.view.discounthistoryview");
        } catch (Exception e) {
        	log.error("Execution error: {}", e);
            throw new ExecutionException(e.getMessage());
        }
        return null;
    }

}
