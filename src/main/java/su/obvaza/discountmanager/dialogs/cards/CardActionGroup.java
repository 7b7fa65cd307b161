/*
 * Puts a fixed list of actions onto a toolbar. The constructor keeps the caller's list, and
 * fillActionBars hands the action bars' toolbar manager to fillToolBar, which adds each action in
 * list order.
 */
package su.obvaza.discountmanager.dialogs.cards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionGroup;

/**
 * Загрузчик ToolBar.
 * 
 *
 */
public class CardActionGroup extends ActionGroup {

	private List<IAction> actions = new ArrayList<IAction>();

	public CardActionGroup(List<IAction> actions) {
		this.actions = actions;
	}

	protected void fillToolBar(IToolBarManager toolBar) {
		if (!actions.isEmpty()) {
			for (IAction action : actions) {
				toolBar.add(action);
			}
		}
	}

	@Override
	public void fillActionBars(IActionBars actionBars) {
		fillToolBar(actionBars.getToolBarManager());
	}
}
