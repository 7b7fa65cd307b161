package su.obvaza.discountmanager.utils;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Используется для генерации информационных сообщений.
 */
public final class InfoMessageFactory {
	/**
	 * Создает многострочный диалог и асинхронно запускает его в потоке интерфейса.
	 */
	public static MultiLineMessages multiLineInfoMessage(MultiLineDialogOperations operations) {
		MultiLineDialog multiLineDialog = new MultiLineDialog(operations);
		// asyncExec returns at once, so the dialog object is returned before it opens on the UI
		// thread. The caller may be on any thread.
		Display.getDefault().asyncExec(multiLineDialog);
		return multiLineDialog;
	}
	
	/**
	 * Выбрасывает информационное сообщение по центру.
	 * @param title - заголовок (окна)
	 * @param message - сообщение
	 */
	private static void generalInfoMessage(String title, String message) {
		// Modal and blocking; must run on the UI thread.
		MessageDialog.openInformation(Display.getDefault().getActiveShell(), title, message);
	}
	
	/**
	 * Выбрасывает информационное сообщение "Система сохранена!".
	 */
	public static void saveSystemInfoMessage() {
		generalInfoMessage("Сохранение", "C\u0438\u0441\u0442\u0435\u043c\u0430 сохранена!");
	}
	
	/**
	 * Выбрасывает информационное сообщение "Новая система".
	 */
	public static void newSystemInfoMessage() {
		generalInfoMessage("Создание", "Новая система создана!");
	}
	
	/**
	 * Выбрасывает информационное сообщение "Данные успешно скопированы!".
	 */
	public static void copySystemInfoMessage() {
		generalInfoMessage("Копирование", "Данные успешно скопированы!");
	}
	
	/**
	 * Выбрасывает информационное сообщение "Невозможно осуществить вставку".
	 */
	public static void copyTreeItemWarningMessage(String message) {
		// The title is fixed; only the message text varies.
		generalInfoMessage("Невозможно осуществить вставку", message);
	}
	
}
