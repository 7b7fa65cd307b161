package su.obvaza.discountmanager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;

import su.obvaza.discountmanager.views.DiscountSystemUndoRedoToolbar;

/**
 * The undo and redo buttons of the system trees on the main tool bar: a tool bar of their own, which
 * DiscountSystemUndoRedoToolbar fills with its two actions.
 */
public class UndoRedoControl extends WorkbenchWindowControlContribution {

	@Override
	protected Control createControl(Composite parent) {
		ToolBar toolBar = new ToolBar(parent, SWT.FLAT);
		new DiscountSystemUndoRedoToolbar().fill(toolBar, 0);
		return toolBar;
	}
}
