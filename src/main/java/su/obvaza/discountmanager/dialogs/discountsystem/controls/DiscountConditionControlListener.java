package su.obvaza.discountmanager.dialogs.discountsystem.controls;

/**
 * Takes no arguments; the listener reads the new value from the control itself.
 */
public interface DiscountConditionControlListener {
	/** Вызывается при изменении данных контрола */
	void exec();
}
