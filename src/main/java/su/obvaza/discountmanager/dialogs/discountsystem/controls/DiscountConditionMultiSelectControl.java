/*
 * Shows a text field with a select button that opens a list dialog over a fixed map, and writes
 * the picked entries into the field as "[a,b]". On each click the field text is parsed back so
 * those entries open preselected. The dialog result is kept in desc so getDesc can return the
 * entries' descriptive values instead of the raw ones.
 */
package su.obvaza.discountmanager.dialogs.discountsystem.controls;

import com.richclientgui.toolbox.validation.ValidatingField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

import su.obvaza.discountmanager.dialogs.ListSelectionDialog;
import su.obvaza.discountmanager.utils.StringResultGetter;
import su.obvaza.yuki.directory.DirectoryLabelProvider;
import su.obvaza.yuki.directory.DirectoryList;
import su.obvaza.yuki.directory.MyKeyValue;

public class DiscountConditionMultiSelectControl implements
		DiscountConditionControl {

	private ValidatingField<String> validator;
	/**
	 * Map values are what the field stores and are matched against the parsed field text. Map keys
	 * are passed alongside them into each directory entry.
	 */
	private Map<String, String> values;

	/**
	 * Holds the last dialog result. It is set only when the dialog is confirmed with a result, and
	 * getDesc falls back to the raw text while it is null.
	 */
	private Object[] desc;

	private StringResultGetter rg;
	private Text text;

	public DiscountConditionMultiSelectControl(Composite parent,
			final String labelName, Map<String, String> values,
			String defaultValue) {
		this.values = values;

		rg = new StringResultGetter(",", "", "[", "]", "");

		DiscountConditionTextboxAndSelectButton panel = new DiscountConditionTextboxAndSelectButton(
				parent, SWT.NONE, labelName);

		this.validator = panel.getValidator();

		this.text = panel.getText();

		if (defaultValue != null) {
			this.text.setText(defaultValue);
		}

		Button btn = panel.getButton();

		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String result = null;
				// Field text "[a,b]" gives ["a","b"]. An empty field gives [""], which preselects
				// nothing unless the map holds an empty value.
				if (text.getText() != null) {
					// разбираем выбранные значения из текста поля в формате
					// [значение1,значение2]
					List<String> selectedValues = Arrays.asList(text.getText()
							.replaceAll("\\[", "").replaceAll("\\]", "")
							.split(","));

					DirectoryList directoryList = new DirectoryList();

					DirectoryList selectedList = new DirectoryList();
					for (Map.Entry<String, String> value : DiscountConditionMultiSelectControl.this.values.entrySet()) {
						directoryList.add(value.getValue(), value.getKey());

						if (selectedValues.contains(value.getValue())) {
							selectedList.add(value.getValue(), value.getKey());
						}
					}

					result = selectListAction(labelName, directoryList,
							selectedList);

				} else {
					DirectoryList directoryList = new DirectoryList();
					for (Map.Entry<String, String> value : DiscountConditionMultiSelectControl.this.values.entrySet()) {
						directoryList.add(value.getValue(), value.getKey());
					}

					result = selectListAction(labelName, directoryList, null);
				}

				// A null result leaves the field unchanged.
				if (result != null) {
					validator.setContents(result);
				}
			}
		});
	}

	@Override
	public String getText() {
		return ((Text) validator.getControl()).getText();
	}

	@Override
	public String getDesc() {
		String result = getText();

		if (desc != null) {
			List<String> list = new ArrayList<String>();

			for (Object obj : desc) {
				if (obj instanceof MyKeyValue) {
					MyKeyValue pair = (MyKeyValue) obj;
					list.add((String) pair.getValue());
				}
			}

			// The descriptive form is used only when every element of desc is a MyKeyValue.
			// Otherwise, or when desc is empty, the raw field text is returned.
			if (!list.isEmpty() && desc.length == list.size()) {
				result = rg.getStringFromList(list);
			}

			return result;
		} else {
			return result;
		}
	}

	@Override
	public boolean isValid() {
		if (validator != null && validator.isValid()) {
			return true;
		}

		return false;
	}

	@Override
	public void addListener(final DiscountConditionControlListener listener) {
		// Each call adds another modify listener, and earlier ones stay registered.
		this.text.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent arg0) {
				listener.exec();
			}
		});
	}

	protected String selectListAction(String title, DirectoryList valuesMap,
			DirectoryList selectedValues) {

		String res = null;

		ILabelProvider lblProvider = new DirectoryLabelProvider();
		IStructuredContentProvider strProvider = ArrayContentProvider
				.getInstance();

		ListSelectionDialog dialog;

		// With a selection list, the dialog opens with those entries preselected. A null list uses
		// the constructor without one.
		if (selectedValues != null) {
			dialog = new ListSelectionDialog(Display.getDefault()
					.getActiveShell(), valuesMap, strProvider, lblProvider,
					title, selectedValues);
		} else {
			dialog = new ListSelectionDialog(Display.getDefault()
					.getActiveShell(), valuesMap, strProvider, lblProvider,
					title);
		}

		// desc is overwritten only on OK with a non-null result, so a cancelled dialog keeps the
		// previous descriptions.
		if (dialog.open() == Window.OK) {
			if (dialog.getResult() != null) {
				desc = dialog.getResult();
				res = rg.getStringFromList(desc);
			}
		}

		return res;
	}

}
