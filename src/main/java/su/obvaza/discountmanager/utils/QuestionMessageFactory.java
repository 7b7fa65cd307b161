/*
 * Static helpers each ask one yes/no confirmation and return true when the user answers Yes. All
 * of them go through one private method, which opens a JFace question dialog and blocks until it
 * is answered. Most helpers use a fixed title and text, and the rest put the caller's title, name
 * or object into the text. Because the dialog creates SWT widgets, callers must be on the UI
 * thread.
 */
package su.obvaza.discountmanager.utils;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public final class QuestionMessageFactory {
	//Показывает диалог с вопросом и возвращает ответ пользователя
	private static boolean generalQuestionMessage(String title,String message){
		// When no window of the application is active, getActiveShell returns null and the dialog
		// opens without a parent.
		boolean ans=MessageDialog.openQuestion(Display.getDefault().getActiveShell(),title,message);
		return ans;
	}

	public static boolean simpleQuestionMessage(String title,String questionMessage){
		return generalQuestionMessage(title,questionMessage);
	}
	
	public static boolean cancelQuestionMessage(){
		return generalQuestionMessage("Подтверждение!","Отменить выполненные действия?");
	}
	
	public static boolean changeObjectQuestionMessage(){
		return generalQuestionMessage("Подтверждение!","Изменить существующий объект?");
	}
	
	public static boolean changeCodeQuestionMessage(){
		return generalQuestionMessage("Подтверждение!","Объект с таким кодом уже существует. Установить новый код для объекта?");
	}
	
	public static boolean deleteRelationObjectQuestionMessage(){
		return generalQuestionMessage("Подтверждение!","Данный объект используется другими объектами. Все равно удалить?"); 
	}
	public static boolean deleteObjectQuestionMessage(String name){
		// The name goes inside double quotes, so the name Gold gives the question Удалить "Gold"?.
		return generalQuestionMessage("Подтверждение!","Удалить \""+name+"\"?");
	}
	
	public static boolean deleteObjectQuestionMessage(String title,String name){
		// This works like the method above, but the caller supplies the title instead of the fixed
		// confirmation title.
		return generalQuestionMessage(title,"Удалить \""+name+"\"?");
	}
	
	public static boolean deleteObjectQuestionMessageAll(){
		return generalQuestionMessage("Подтверждение!","Удалить выделенные объекты?");
	}
	
	public static boolean deleteObjectQuestionMessageUnnamed(String title){
		return generalQuestionMessage(title,"Вы действительно хотите удалить данный объект?");
	}
	
	public static boolean deleteObjectQuestionMessageUnnamed(String title,String object){
		// Unlike the named delete helpers, this puts the object text into the question with no
		// quotes.
		return generalQuestionMessage(title,"Вы действительно хотите удалить "+object+"?");
	}
	
	public static boolean saveAllSystemQuestionMessage(){
		return generalQuestionMessage("Данные в дисконте были изменены!","Сохранить измененные данные?");
	}
	
	public static boolean saveSystemQuestionMessage(String nameSystem){
		return generalQuestionMessage("Данные в дисконте были изменены!","Сохранить измененные данные"+nameSystem+"?");
	}
	
	public static boolean exitQuestionMessage(){
		return generalQuestionMessage("Выход", "Вы действительно хотите выйти из Discount Manager 2.1?");
	}
	
	public static boolean newQuestionMessage(){
		return generalQuestionMessage("Создание новой системы", "Создать новую систему? (текущая система будет очищена)");
	}
	
	public static boolean versionQuestionMessage(String version, String shopName){
		// The shop name is shown in single quotes, and the version is added straight after the
		// fixed text.
		return generalQuestionMessage("Конвертирование", "Конвертировать данные магазина '"+shopName+"' в версию"+version+" ?");
	}
}
