package su.obvaza.discountmanager.dialogs;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.widgets.Shell;

import su.obvaza.yuki.directory.DirectoryList;

/**
 * A check-box list to pick several items of a directory list, optionally with items picked at the
 * start; getResult() gives the picked items.
 */
public class ListSelectionDialog extends org.eclipse.ui.dialogs.ListSelectionDialog {

	public ListSelectionDialog(Shell parentShell, Object input, IStructuredContentProvider contentProvider,
			ILabelProvider labelProvider, String title) {
		super(parentShell, input, contentProvider, labelProvider, title);
		setTitle(title);
	}

	@SuppressWarnings("rawtypes")
	public ListSelectionDialog(Shell parentShell, Object input, IStructuredContentProvider contentProvider,
			ILabelProvider labelProvider, String title, DirectoryList initialSelections) {
		this(parentShell, input, contentProvider, labelProvider, title);
		setInitialElementSelections(new ArrayList<Object>(initialSelections));
	}
}
