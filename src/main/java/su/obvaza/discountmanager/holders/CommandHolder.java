/*
 * Runs a workbench command by its id through the active window's handler service, and passes any
 * object to the handler in the data field of the SWT event. INSTANCE is the single shared entry
 * point. Each checked command exception is logged and not rethrown, so callers get no result
 * telling them whether the command ran.
 */
package su.obvaza.discountmanager.holders;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum CommandHolder {
    INSTANCE;

    private static final Logger log = LoggerFactory.getLogger(CommandHolder.class);

    /**
     * Наполнение контекста для использования в AbstractHandler
     * @param commandId - ид команды
     * @param parameter - объект, передаваемый в данных события команды
     */
    public void executeCommand(String commandId, Object parameter) {
        try {
            // Needs an active workbench window, which the workbench only reports on the UI thread.
            // When there is none, getActiveWorkbenchWindow() gives null and the resulting
            // NullPointerException is not one of the caught types.
            IHandlerService handlerService = (IHandlerService)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class);
            Event event = new Event();
            // The handler service wraps this event as the trigger of the ExecutionEvent, so a
            // handler can reach the parameter through ((Event) event.getTrigger()).data. No named
            // command parameters are set.
            event.data = parameter;
            handlerService.executeCommand(commandId, event);
        } catch (NotDefinedException e) {
            log.error(e.getMessage(), e);
        } catch (NotEnabledException e) {
            log.error(e.getMessage(), e);
        } catch (NotHandledException e) {
            log.error(e.getMessage(), e);
        } catch (ExecutionException e) {
            log.error(e.getMessage(), e);
        }
    }
}
