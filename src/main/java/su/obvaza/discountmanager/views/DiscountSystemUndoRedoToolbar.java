/*
 * Provides undo and redo buttons for the change history of the discount system. Both actions are
 * static, so every instance of this toolbar shares them. The static setItemPlace therefore updates
 * all instances at once from the current history position. Each button runs its matching command
 * through CommandHolder with no parameters.
 */
package su.obvaza.discountmanager.views;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import su.obvaza.discountmanager.holders.CommandHolder;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.discountmanager.trees.HistoryItemPlace;

/**
 * Класс предаставляет панель управления историей изменения скидочной системы.
 */
public class DiscountSystemUndoRedoToolbar extends ToolBarContributionItem {

    public static void setItemPlace(HistoryItemPlace place) {
        // Maps the history position to button states. EMPTY disables both buttons, FIRST enables
        // only redo, and LAST enables only undo. Any other value, including null, enables both.
        if (HistoryItemPlace.EMPTY.equals(place)) {
            previousChangeDiscountSystemAction.setEnabled(false);
            nextChangeDiscountSystemAction.setEnabled(false);
        } else if (HistoryItemPlace.FIRST.equals(place)) {
            previousChangeDiscountSystemAction.setEnabled(false);
            nextChangeDiscountSystemAction.setEnabled(true);
        } else if (HistoryItemPlace.LAST.equals(place)) {
            previousChangeDiscountSystemAction.setEnabled(true);
            nextChangeDiscountSystemAction.setEnabled(false);
        } else {
            previousChangeDiscountSystemAction.setEnabled(true);
            nextChangeDiscountSystemAction.setEnabled(true);
        }
    }

    /**
     * Действие предаставляющее возможность примнение следующего изменения
     */
    private static final IAction nextChangeDiscountSystemAction = new Action() {
        @Override
        public String getId() {
            return "su.obvaza.discountmanager.commands.discountsystem.redo";
        }

        @Override
        public int getStyle() {
            return AS_PUSH_BUTTON;
        }

        @Override
        public String getToolTipText() {
            return "Повторить изменение";
        }

        @Override
        public ImageDescriptor getImageDescriptor() {
            return ImagesFactory.INSTANCE.getImageDescriptor("16x16/shadow/redo_edit.gif");
        }

        @Override
        public void run() {
            // The executed command id differs from the id returned by getId.
            CommandHolder.INSTANCE.executeCommand("su.obvaza.discountmanager.commands.discountsystem.redocommand", null);
        }
    };
    /**
     * Действие предаставляющее возможность отмены последнего примененного изменения
     */
    private static final IAction previousChangeDiscountSystemAction = new Action() {
        @Override
        public String getId() {
            return "su.obvaza.discountmanager.commands.discountsystem.undo";
        }

        @Override
        public int getStyle() {
            return AS_PUSH_BUTTON;
        }

        @Override
        public String getToolTipText() {
            return "Отменить последнее изменение";
        }

        @Override
        public ImageDescriptor getImageDescriptor() {
            return ImagesFactory.INSTANCE.getImageDescriptor("16x16/shadow/undo_edit.gif");
        }

        @Override
        public void run() {
            CommandHolder.INSTANCE.executeCommand("su.obvaza.discountmanager.commands.discountsystem.undocommand", null);
        }
    };

    @Override
    public void fill(ToolBar parent, int index) {
        // A new manager is built over the existing toolbar. Tool items already carrying a
        // contribution item are registered with it first, so they stay listed ahead of undo and
        // redo.
        ToolBarManager toolBarManager = new ToolBarManager(parent);
        for (ToolItem item : parent.getItems()) {
            if (item.getData() instanceof IContributionItem) {
                toolBarManager.add((IContributionItem) item.getData());
            }
        }

        toolBarManager.add(previousChangeDiscountSystemAction);
        toolBarManager.add(nextChangeDiscountSystemAction);
        // update(false) turns the added contributions into tool items without forcing the others
        // to rebuild.
        toolBarManager.update(false);
        // Undo starts disabled. Redo keeps its current enabled state until setItemPlace is called.
        previousChangeDiscountSystemAction.setEnabled(false);
        super.fill(parent, index);
    }

}
