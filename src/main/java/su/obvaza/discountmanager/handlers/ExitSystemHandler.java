/*
 * Closes the workbench, which ends the application, and returns null as the command result.
 */
package su.obvaza.discountmanager.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

public class ExitSystemHandler extends AbstractHandler {

	 @Override
	 public Object execute(ExecutionEvent event) throws ExecutionException {
		 PlatformUI.getWorkbench().close();
	     return null;
	 }
	
}
