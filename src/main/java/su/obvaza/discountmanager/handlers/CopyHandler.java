/*
 * Puts a deep copy of the element selected in the active view on the system clipboard, using the
 * ObjectTransfer type. One clipboard is made per handler and released in dispose.
 */
package su.obvaza.discountmanager.handlers;

import com.rits.cloning.Cloner;

import java.beans.PropertyChangeSupport;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.transfer.ObjectTransfer;

public class CopyHandler extends AbstractHandler {
	

	private Clipboard clipboard;

	/**
	 * Display.getCurrent is null off the UI thread, so the handler must be built on that thread.
	 */
	public CopyHandler() {
		Display display = Display.getCurrent();
		clipboard = new Clipboard(display);
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Object object = ViewHolder.INSTANCE.getSelectionElementFromActiveView();
		Cloner cloner = new Cloner();
		// PropertyChangeSupport fields become null in the copy, so listeners on the original are
		// not carried into the pasted object.
		cloner.nullInsteadOfClone(PropertyChangeSupport.class);
		
		
		object = cloner.deepClone(object);
		
		clipboard.setContents(new Object[] { object }, new Transfer[] { ObjectTransfer.getInstance() });
		return null;
	}

	@Override
	public void dispose() {
		clipboard.dispose();
		super.dispose();
	}

}
