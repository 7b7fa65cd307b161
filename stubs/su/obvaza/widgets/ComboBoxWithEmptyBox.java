// Stand-in for the maker's widget library su.obvaza.widgets: a read-only combo (JFace ComboViewer) with an "empty"
// check box; the value is the key of the chosen directory entry (MyKeyValue), or null while the box is ticked
// or nothing is chosen.
package su.obvaza.widgets;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import su.obvaza.yuki.directory.MyKeyValue;

public class ComboBoxWithEmptyBox extends AbstractWithEmpyBox<Object> {

	private ComboViewer comboBox;
	private boolean settingValue;

	public ComboBoxWithEmptyBox(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void createEditors(Composite parent, int style) {
		comboBox = new ComboViewer(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboBox.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if (!settingValue) {
					fireModify();
				}
			}
		});
		addEditor(comboBox.getCombo());
	}

	public ComboViewer getComboBox() {
		return comboBox;
	}

	/** The chosen element itself (a MyKeyValue for directory lists), or null. */
	public Object getSelectedElement() {
		if (isEmpty()) {
			return null;
		}
		return ((IStructuredSelection) comboBox.getSelection()).getFirstElement();
	}

	@Override
	protected Object readEditors() {
		Object element = ((IStructuredSelection) comboBox.getSelection()).getFirstElement();
		return element instanceof MyKeyValue ? ((MyKeyValue<?>) element).getKey() : element;
	}

	@Override
	protected void writeEditors(Object key) {
		Object found = null;
		if (comboBox.getContentProvider() instanceof IStructuredContentProvider && comboBox.getInput() != null) {
			Object[] elements = ((IStructuredContentProvider) comboBox.getContentProvider()).getElements(comboBox.getInput());
			for (Object element : elements) {
				if (matches(element, key)) {
					found = element;
					break;
				}
			}
		}
		settingValue = true;
		try {
			comboBox.setSelection(found == null ? StructuredSelection.EMPTY : new StructuredSelection(found));
		} finally {
			settingValue = false;
		}
	}

	private static boolean matches(Object element, Object key) {
		Object elementKey = element instanceof MyKeyValue ? ((MyKeyValue<?>) element).getKey() : element;
		if (elementKey == null) {
			return false;
		}
		return elementKey.equals(key) || elementKey.toString().equals(key.toString());
	}
}
