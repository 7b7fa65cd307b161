/*
 * Shows a preferences page of four checkboxes, each bound to a PreferenceConstants key in the
 * Activator's preference store. The constructor picks the grid layout and the store.
 * createFieldEditors then adds one BooleanFieldEditor per key, and the field-editor base class
 * loads and saves their values. Initial values come from PreferenceInitializer, which writes
 * defaults into the same store.
 */
package su.obvaza.discountmanager.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

import su.obvaza.discountmanager.Activator;

public class DiscountPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	public DiscountPreferencePage() {
		
		super(GRID);
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription("Настройки дисконтной системы");
	}
	
	public void createFieldEditors() {
		
		// The & in each label marks the next letter as the keyboard mnemonic.
		addField(new BooleanFieldEditor(
				PreferenceConstants.HIDE_EMPTY_GROUP_IN_FILTER,
				"&Скрывать пустые группы при активном фильтре по активным акциям",
				getFieldEditorParent()));
		
		addField(new BooleanFieldEditor(
				PreferenceConstants.CONFIRM_CANCEL_FOR_COMPLEX_DIALOG,
				"&Спрашивать подтверждение отмены в диалогах c\u043e сложной структурой",
				getFieldEditorParent()));
		
		addField(new BooleanFieldEditor(
				PreferenceConstants.MENU_ITEM_LOCK_INSTEAD_MESSAGE_ON_DISCOUNT_TREE,
				"&Блокировать пункт вставки в дереве дисконта вместо сообщения о невозможности вставки",
				getFieldEditorParent()));
		
		addField(new BooleanFieldEditor(
				PreferenceConstants.ADVANCED_CONDITION_MODE,
				"&Редактировать условия в расширенном режиме",
				getFieldEditorParent()));
	}

	public void init(IWorkbench workbench) {
	}
}
