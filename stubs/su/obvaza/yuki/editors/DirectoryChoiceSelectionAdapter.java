// Stand-in for the maker's library su.obvaza.yuki (directory framework): the select and clear buttons of a choice field: picks an element of a domain class into a model property, or clears it.
package su.obvaza.yuki.editors;

import org.apache.commons.beanutils.PropertyUtils;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.widgets.TextWithClearButton;

public class DirectoryChoiceSelectionAdapter extends SelectionAdapter {

	private static final Logger log = LoggerFactory.getLogger(DirectoryChoiceSelectionAdapter.class);

	private final Shell shell;
	private final Control selectButton;
	private final Object model;
	private final String property;
	private final Class<?> domainClass;

	public DirectoryChoiceSelectionAdapter(Shell shell, Control selectButton, Object model, String property,
			Class<?> domainClass) {
		this.shell = shell;
		this.selectButton = selectButton;
		this.model = model;
		this.property = property;
		this.domainClass = domainClass;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void widgetSelected(SelectionEvent e) {
		Object value = null;
		if (e.widget == selectButton) {
			DirectorySelectDialogState state = new DirectorySelectDialogState();
			state.setMulti(false);
			AbstractDirectorySelectDialog dialog = DirectorySelectFactory.getSelect((Class) domainClass, shell, null, state);
			if (dialog.open() != Window.OK || dialog.getListModel().isEmpty()) {
				return;
			}
			value = dialog.getModel();
		}
		try {
			PropertyUtils.setProperty(model, property, value);
		} catch (Exception ex) {
			log.error("Can't set {} of {}", property, model, ex);
			return;
		}
		if (selectButton.getParent() instanceof TextWithClearButton) {
			((TextWithClearButton) selectButton.getParent()).getTextField().setText(displayName(value));
		}
	}

	/** The element's name property, or its text. */
	static String displayName(Object value) {
		if (value == null) {
			return "";
		}
		try {
			Object name = PropertyUtils.getProperty(value, "name");
			return name == null ? "" : name.toString();
		} catch (Exception e) {
			return value.toString();
		}
	}
}
