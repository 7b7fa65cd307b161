/*
 * Shows one DiscountSystem in a resizable tree dialog, using content and label providers chosen by
 * the caller. createDialogArea puts the system into a one-entry map under the key "root" and gives
 * that map to a TreeViewer as input. It then expands the tree down to groups. The caller's content
 * provider must therefore turn that map into top-level elements. The OK button has a restore
 * caption; what restoring does is set by a subclass that overrides okPressed.
 */
package su.obvaza.discountmanager.discountsystem.compare.dialog;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

import su.obvaza.discountmanager.views.TreeUtils;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;

public class DiscountSystemViewerDialog extends Dialog {
	private DiscountSystem discountSystem;
	private ITreeContentProvider discountContentProvider;
	private IBaseLabelProvider discountLabelProvider;
	private String titleText;

	public DiscountSystemViewerDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.MAX | SWT.RESIZE);
	}

	public DiscountSystemViewerDialog(Shell parentShell, String title, DiscountSystem discountSystem,
			ITreeContentProvider discountContentProvider, IBaseLabelProvider discountLabelProvider) {
		super(parentShell);
		// open() returns at once instead of running its own event loop, so the caller still holds
		// the live dialog after opening it and several such dialogs can stay open together.
		setBlockOnOpen(false);
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.MAX | SWT.RESIZE);

		this.discountSystem = discountSystem;
		this.discountLabelProvider = discountLabelProvider;
		this.discountContentProvider = discountContentProvider;
		this.titleText = title;
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		// The shell already exists when Dialog calls createDialogArea, so the title can be set
		// from here.
		getShell().setText(titleText);

		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = (GridLayout) container.getLayout();
		// Zero margins let the tree fill the whole dialog area from edge to edge.
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;

		TreeViewer treeViewer = new TreeViewer(container, SWT.BORDER | SWT.FULL_SELECTION);
		Tree tree = treeViewer.getTree();
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		tree.setLayoutData(layoutData);
		treeViewer.setLabelProvider(discountLabelProvider);
		treeViewer.setContentProvider(discountContentProvider);

		// The one-entry map is the viewer input. The history view's provider returns the map's
		// values from getElements, so the system itself becomes the only root.
		Map<String, DiscountSystem> input = MapUtils.putAll(new HashMap<String, DiscountSystem>(), new Object[] { "root",
				discountSystem });

		treeViewer.setInput(input);
		// Expansion comes after setInput, because tree items exist only once the viewer has its
		// input.
		TreeUtils.expandTreeToGroups(treeViewer);
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK_ID is the default button, so Enter triggers okPressed, which is where a subclass does
		// the restore.
		createButton(parent, IDialogConstants.OK_ID, "Восстановить", true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected Point getInitialSize() {
		// The dialog opens at a fixed 600x400; its shell style lets the user resize and maximize
		// it.
		return new Point(600, 400);
	}
}
