// Stand-in for the maker's library su.obvaza.yuki (directory framework): the list view actions plus an export of the view's rows to a CSV file.
package su.obvaza.yuki.action;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import su.obvaza.yuki.provider.LazyContentProvider;
import su.obvaza.yuki.provider.PojoTableLabelProvider;

public class DirectoryExportActionGroup<P> extends DirectoryEditActionGroup<P> {

	private static final Logger log = LoggerFactory.getLogger(DirectoryExportActionGroup.class);

	public static final String EXPORT_ID = "ru.selnedor.artixadmin.action.DirectoryExportAction";

	private TableViewer viewer;

	public DirectoryExportActionGroup(Class<P> pojoClass) {
		this(pojoClass, new ArrayList<IAction>());
	}

	public DirectoryExportActionGroup(Class<P> pojoClass, List<IAction> customActions) {
		super(pojoClass, customActions);
		addStandardAction(EXPORT_ID, new ExportAction());
	}

	@Override
	public void connect(IWorkbenchWindow window, StructuredViewer viewer) {
		super.connect(window, viewer);
		if (viewer instanceof TableViewer) {
			this.viewer = (TableViewer) viewer;
		}
	}

	/** Writes the rows of the view (all of them, under the current filter) as semicolon-separated text. */
	private class ExportAction extends Action {

		ExportAction() {
			setId(EXPORT_ID);
			setText("Экспорт");
			setToolTipText("Экспорт в файл");
			if (PlatformUI.isWorkbenchRunning()) {
				setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_ETOOL_SAVEAS_EDIT));
			}
		}

		@Override
		public void run() {
			if (viewer == null || viewer.getControl().isDisposed()) {
				return;
			}
			FileDialog fileDialog = new FileDialog(viewer.getControl().getShell(), SWT.SAVE);
			fileDialog.setFilterExtensions(new String[] { "*.csv", "*.*" });
			fileDialog.setFileName(getPojoClass().getSimpleName() + ".csv");
			fileDialog.setOverwrite(true);
			String path = fileDialog.open();
			if (path == null) {
				return;
			}
			try {
				FileUtils.writeStringToFile(new File(path), toText(), StandardCharsets.UTF_8);
			} catch (IOException | RuntimeException e) {
				log.error("Export to {} failed", path, e);
				MessageDialog.openError(viewer.getControl().getShell(), "Ошибка", "Не удалось записать файл: " + e.getMessage());
			}
		}

		private String toText() {
			Table table = viewer.getTable();
			StringBuilder text = new StringBuilder("\uFEFF");
			List<Integer> visible = new ArrayList<Integer>();
			for (int i = 0; i < table.getColumnCount(); i++) {
				if (table.getColumn(i).getWidth() > 0) {
					visible.add(i);
				}
			}
			List<String> header = new ArrayList<String>();
			for (int i : visible) {
				header.add(table.getColumn(i).getText());
			}
			appendLine(text, header);
			IBaseLabelProvider labels = viewer.getLabelProvider();
			for (Object row : rows()) {
				List<String> cells = new ArrayList<String>();
				for (int i : visible) {
					String cell;
					if (labels instanceof PojoTableLabelProvider) {
						cell = ((PojoTableLabelProvider) labels).getColumnText(row, i);
					} else if (labels instanceof ITableLabelProvider) {
						cell = ((ITableLabelProvider) labels).getColumnText(row, i);
					} else {
						cell = String.valueOf(row);
					}
					cells.add(cell);
				}
				appendLine(text, cells);
			}
			return text.toString();
		}

		private List<?> rows() {
			IContentProvider cp = viewer.getContentProvider();
			if (cp instanceof LazyContentProvider) {
				return ((LazyContentProvider<?>) cp).getAllRows();
			}
			if (cp instanceof IStructuredContentProvider) {
				List<Object> rows = new ArrayList<Object>();
				for (Object o : ((IStructuredContentProvider) cp).getElements(viewer.getInput())) {
					rows.add(o);
				}
				return rows;
			}
			return new ArrayList<Object>();
		}

		private void appendLine(StringBuilder text, List<String> cells) {
			for (int i = 0; i < cells.size(); i++) {
				if (i > 0) {
					text.append(';');
				}
				String cell = cells.get(i) == null ? "" : cells.get(i);
				text.append('"').append(cell.replace("\"", "\"\"")).append('"');
			}
			text.append("\r\n");
		}
	}
}
