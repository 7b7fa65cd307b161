package su.obvaza.discountmanager.utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Every method opens a modal JFace dialog, so callers must be on the SWT UI thread, and the call
 * returns only after the dialog is closed.
 */
public final class ErrorMessageFactory {
	/**
	 * Выбрасывает валидационное сообщение.
	 * @param title - заголовок (окна).
	 * @param message - сообщение.
	 */
	public static void generalErrorMessage(String title, String message) {
		// The parent is the display's active shell, which is null when no window of the
		// application has focus.
		MessageDialog.openError(Display.getDefault().getActiveShell(),
				title, message);
	}
	
	public static void generalErrorMessage(String title, String message, String details) {
		if (details != null) {
			// The details text travels as the message of a new Exception attached to the status.
			// The plug-in id is the fixed string "Plugin Id".
			Status info = new Status(IStatus.ERROR ,
					"Plugin Id", 0, message, new Exception(details));

            ErrorDialog.openError(Display.getDefault().getActiveShell(),
                    title, null, info);
		} else {
			generalErrorMessage(title, message);
		}
	}
	
	/**
	 * Выбрасывает валидация "Ошибка!" с указанным сообщением.
	 * @param message - сообщение
	 */
	public static void generalErrorMessage(String message) {
		generalErrorMessage("Ошибка!", message);
	}
	
	/**
	 * Выбрасывает валидация "Не все значения заполнены!".
	 */	
	public static void emptyFieldMessage() {
		generalErrorMessage("Не все значения заполнены!");
	}
	
	/**
	 * Выбрасывает валидация "Повторное значение кода!".
	 */	
	public static void retryCodeMessage() {
		generalErrorMessage("Повторное значение кода!");
	}
	
	/**
	 * Выбрасывает валидация "Не найдено ни одного набора объектов!".
	 */	
	public static void foundKitObjectMessage() {
		generalErrorMessage("Не найдено ни одного набора объектов!");
	}
	
	/**
	 * Выбрасывает валидация "Ошибка в формуле!".
	 */	
	public static void formulaMessage() {
		generalErrorMessage("Ошибка в формуле!");
	}
	
	/**
	 * Выбрасывает валидация "Сервер бонусов не доступен!".
	 */	
	public static void bonusServerMessage() {
		generalErrorMessage("Сервер бонусов не доступен!");
	}

	/**
	 * Выбрасывает валидация "Ошибка в обработке данных или база данных не доступна!".
	 */	
	public static void DBServerMessage() {
		generalErrorMessage("Ошибка в обработке данных или база данных не доступна!");
	}

	/**
	 * Выбрасывает валидация "Неверная версия программы!".
	 */	
	public static void versionMessage() {
		generalErrorMessage("Неверная версия программы!");
	}
	
	/**
	 * Используется для генерации валидации в случае возникновения exception
	 * @param e - тип исключения
	 */	
	public static void exceptionMessage(Throwable e) {
		// Only the exception message is shown, with no type or stack trace; an exception without a
		// message passes null.
		generalErrorMessage(e.getMessage());
	}
}
