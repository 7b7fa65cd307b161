package su.obvaza.discountmanager.dialogs.discountsystem.controls;

/**
 * Общий интерфейс контрола для задания параметров в условии скидки
 * */
public interface DiscountConditionControl {
	/** Возвращает значение контрола*/
	public String getText();
	/** Возвращает строковое описание контрола*/
	public String getDesc();
	
	/** Проверяет что контрол находится в корректном состоянии*/
	public boolean isValid();
	
	/** Добавляет слушатель на событие изменения значения контрола*/
	public void addListener(final DiscountConditionControlListener listener);
}
