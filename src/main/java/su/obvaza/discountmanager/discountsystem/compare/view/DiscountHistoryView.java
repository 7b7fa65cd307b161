/*
 * Lists audit revisions of loyalty systems in a lazily loaded table, highest revision id first,
 * with two toolbar actions that work on a single selected revision. Both actions use the
 * workbench's active view part to pick the system type and DAO bean. They load that system as it
 * stood at the selected revision and reuse providers from the active view's
 * CustomSystemTreeViewer. One action opens a viewer dialog whose OK button pushes the revision's
 * YAML into that tree's history. The other opens an Eclipse compare dialog between the revision
 * and the tree's current system. Open viewer dialogs are tracked by title, so each revision of a
 * view is shown at most once.
 */
package su.obvaza.discountmanager.discountsystem.compare.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareUI;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selnedor.cashadmin.domain.EnversRevEntity;

import su.obvaza.cashserver.security.SecurityKey;
import su.obvaza.discountmanager.Activator;
import su.obvaza.discountmanager.discountsystem.compare.CompareInput;
import su.obvaza.discountmanager.discountsystem.compare.dialog.DiscountSystemViewerDialog;
import su.obvaza.discountmanager.holders.ViewHolder;
import su.obvaza.discountmanager.images.ImagesFactory;
import su.obvaza.discountmanager.providers.bonussystem.EarnBonusSystemLabelProvider;
import su.obvaza.discountmanager.providers.bonussystem.LimitBonusSystemLabelProvider;
import su.obvaza.discountmanager.providers.bonussystem.PeriodicImpactsBonusSystemLabelProvider;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemContentProvider;
import su.obvaza.discountmanager.providers.discountsystem.DiscountSystemLabelProvider;
import su.obvaza.discountmanager.providers.discountsystem.SecondDiscountSystemLabelProvider;
import su.obvaza.discountmanager.trees.CustomSystemTreeViewer;
import su.obvaza.discountmanager.views.DiscountSystemView;
import su.obvaza.discountmanager.views.EarnBonusSystemView;
import su.obvaza.discountmanager.views.LimitBonusSystemView;
import su.obvaza.discountmanager.views.PeriodicImpactsBonusSystemView;
import su.obvaza.discountmanager.views.SecondSystemView;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.DiscountSystemDAO.SystemType;
import su.obvaza.discountmanagercore.dao.discountsystem.EarnBonusSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.LimitBonusSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.PeriodicImpactsBonusSystemDAO;
import su.obvaza.discountmanagercore.dao.discountsystem.SecondSystemDAO;
import su.obvaza.loyaltylib.convertor.discountsystem.DiscountSystem2Yaml;
import su.obvaza.loyaltylib.domain.java.discountsystem.DiscountSystem;
import su.obvaza.yuki.action.DirectoryEditActionGroup;
import su.obvaza.yuki.provider.LazyContentProvider;
import su.obvaza.yuki.provider.PojoTableLabelProvider;
import su.obvaza.yuki.view.DirectoryTableView;

@SecurityKey(title = "Скидки. Дисконт. История изменений дисконтной системы")
public class DiscountHistoryView extends DirectoryTableView<EnversRevEntity> {
	private static final Logger log = LoggerFactory.getLogger(DiscountHistoryView.class);

	/**
	 * Open revision dialogs, keyed by dialog title (active view title plus revision id). An entry
	 * is added right after open and removed when the dialog shell is disposed, so a second request
	 * for the same revision focuses the existing dialog instead.
	 */
	private final Map<String, Dialog> alreadyOpenedRevisions = new HashMap<String, Dialog>();
	public static final String ID = "su.obvaza.discountmanager.discountsystem.compare.view.discounthistoryview";

	@Override
	protected String getID() {
		return ID;
		
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void createPartControl(Composite parent) {
		setPojoClass(EnversRevEntity.class);

		// The panel is built with select mode on and multi-select off, which fits both actions
		// needing exactly one selected row.
		setViewPanel(new DiscountHistoryViewPanel(parent, SWT.NONE, true, false));

		// Publishes the revision table as this part's selection provider, so other workbench parts
		// can follow the selected revision.
		getSite().setSelectionProvider(getViewer());

		LazyContentProvider<EnversRevEntity> lazyContentProvider = new LazyContentProvider<EnversRevEntity>(
				EnversRevEntity.class, getViewer());
		// Sorting by id descending puts the highest revision id at the top of the table.
		lazyContentProvider.setSortProperty("id");
		lazyContentProvider.setAscending(false);

		getViewer().setContentProvider(lazyContentProvider);
		getViewer().setLabelProvider(new PojoTableLabelProvider(getColumns()));

		getViewPanel().setInput(null);

		// Opens the selected revision of the active system view in a DiscountSystemViewerDialog; a
		// double-click also runs this action.
		final IAction openRevisionDiscountAction = new Action() {
			@Override
			public ImageDescriptor getImageDescriptor() {
				return ImagesFactory.INSTANCE.getImageDescriptor("16x16/shadow/show_revision_discount.gif");
			}

			@Override
			public void run() {
				StructuredSelection selection = (StructuredSelection) getViewer().getSelection();
				// The action does nothing for an empty or multi-row selection; exactly one row is
				// required.
				if (selection == null || selection.size() != 1) {
					return;
				}

				EnversRevEntity entity = (EnversRevEntity) selection.getFirstElement();
				// The system type comes from whichever view part is active, not from this history
				// view. A view that is none of the five system views leaves daoClass, discountType
				// and labelProvider null.
				IWorkbenchPart view = ViewHolder.INSTANCE.getActiveViewPart();
				if (view instanceof ViewPart) {
					try {
						Class<?> daoClass = null;
						SystemType discountType = null;
						IBaseLabelProvider labelProvider = null;

						if (view instanceof DiscountSystemView) {
							discountType = SystemType.DISCOUNT_SYSTEM;
							labelProvider = new DiscountSystemLabelProvider();
							daoClass = DiscountSystemDAO.class;
						} else if (view instanceof EarnBonusSystemView) {
							discountType = SystemType.EARN_BONUS_SYSTEM;
							labelProvider = new EarnBonusSystemLabelProvider();
							daoClass = EarnBonusSystemDAO.class;
						} else if (view instanceof LimitBonusSystemView) {
							discountType = SystemType.LIMIT_BONUS_SYSTEM;
							labelProvider = new LimitBonusSystemLabelProvider();
							daoClass = LimitBonusSystemDAO.class;
						} else if (view instanceof PeriodicImpactsBonusSystemView) {
							discountType = SystemType.PERIODIC_IMPACTS_BONUS_SYSTEM;
							labelProvider = new PeriodicImpactsBonusSystemLabelProvider();
							daoClass = PeriodicImpactsBonusSystemDAO.class;
						} else if (view instanceof SecondSystemView) {
							discountType = SystemType.SECOND_SYSTEM;
							labelProvider = new SecondDiscountSystemLabelProvider();
							daoClass = SecondSystemDAO.class;
						}

						if (null == entity) {
							/*
							 * no revision selected
							 */
							return;
						}

						// The DAO bean is looked up by the concrete class chosen above and then
						// used through the shared DiscountSystemDAO type.
						DiscountSystemDAO dao = (DiscountSystemDAO) Activator.getDefault().getBeanByClass(daoClass);

						// Loads the system state stored under the selected revision id; a null
						// result means that revision holds no data for this system type.
						DiscountSystem revision = dao.getRevisionDiscountSystem(discountType, entity.getId());

						if (revision == null) {
							MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Система не найдена",
									"В текущей ревизии не найдено информации по данной системе");
							return;
						}
						log.trace("revision info: {}", revision);

						// The active view's selection provider is cast to its
						// CustomSystemTreeViewer; if it is anything else the cast throws, and the
						// catch below logs the exception.
						final CustomSystemTreeViewer treeViewer = (CustomSystemTreeViewer) (((ViewPart) view)
								.getSite().getSelectionProvider());
						final ITreeContentProvider currentTreeContentProvider = (ITreeContentProvider) treeViewer
								.getContentProvider();

						// getElements turns a Map input (the dialog's "root" map) into its values
						// as top-level elements. Child lookup goes to the live tree's provider, so
						// the revision is laid out like the current system. inputChanged is a
						// no-op, so the inherited DiscountSystemContentProvider version does not
						// run on setInput.
						ITreeContentProvider contentProvider = new DiscountSystemContentProvider(discountType) {
							@Override
							public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
							}

							@Override
							public Object[] getElements(Object inputElement) {
								if (inputElement instanceof Map) {
									Map<?, ?> mapInput = (Map<?, ?>) inputElement;
									return mapInput.values().toArray();
								}
								return getChildren(inputElement);
							}

							@Override
							public Object[] getChildren(Object parentElement) {
								return currentTreeContentProvider.getChildren(parentElement);
							}
						};

						// Example: a view titled Discount and revision 42 give "Discount (ревизия
						// #42)". The same view and revision always give the same key.
						final String dialogTitle = String.format("%s (ревизия #%d)", view.getTitle(), entity.getId());
						if (!alreadyOpenedRevisions.containsKey(dialogTitle)) {
							Dialog dialog = new DiscountSystemViewerDialog(Display.getCurrent().getActiveShell(),
									dialogTitle, revision, contentProvider, labelProvider) {
								@Override
								protected void okPressed() {
									treeViewer.addHistoryItemValue(DiscountSystem2Yaml.getDiscountSystemYaml(revision));
									treeViewer.showCurrentChange();
									super.okPressed();
								}
							};
							// The dialog does not block on open, so this returns at once with the
							// shell already created; that is why it can be registered and given a
							// dispose listener right after.
							dialog.open();
							alreadyOpenedRevisions.put(dialogTitle, dialog);
							dialog.getShell().addDisposeListener(new DisposeListener() {
								@Override
								public void widgetDisposed(DisposeEvent e) {
									// Removing the entry on dispose covers OK, Cancel and closing
									// the window alike, so the revision can be opened again later.
									alreadyOpenedRevisions.remove(dialogTitle);
								}
							});
						} else {
							((Dialog) alreadyOpenedRevisions.get(dialogTitle)).getShell().setFocus();
						}

					} catch (Exception e) {
						log.error("Exception while show revision discount: {}", e);
					}
				}
			}

			@Override
			public String getToolTipText() {
				return "Просмотреть систему выделенной ревизии";
			}
		};
		// Stays disabled until the selection listener sees a non-empty selection.
		openRevisionDiscountAction.setEnabled(false);

		// Opens a compare dialog between the selected revision and the system currently shown in
		// the active system view.
		final IAction showHistoryDialogAction = new Action() {
			public ImageDescriptor getImageDescriptor() {
				return ImagesFactory.INSTANCE.getImageDescriptor("16x16/shadow/compare_view.gif");
			}

			@Override
			public void run() {
				StructuredSelection selection = (StructuredSelection) getViewer().getSelection();

				if (selection == null || selection.size() != 1) {
					return;
				}
				IWorkbenchPart view = ViewHolder.INSTANCE.getActiveViewPart();
				if (!(view instanceof ViewPart)) {
					return;
				}

				try {
					Class<?> daoClass = null;
					SystemType discountType = null;

					if (view instanceof DiscountSystemView) {
						discountType = SystemType.DISCOUNT_SYSTEM;
						daoClass = DiscountSystemDAO.class;
					} else if (view instanceof EarnBonusSystemView) {
						discountType = SystemType.EARN_BONUS_SYSTEM;
						daoClass = EarnBonusSystemDAO.class;
					} else if (view instanceof LimitBonusSystemView) {
						discountType = SystemType.LIMIT_BONUS_SYSTEM;
						daoClass = LimitBonusSystemDAO.class;
					} else if (view instanceof PeriodicImpactsBonusSystemView) {
						discountType = SystemType.PERIODIC_IMPACTS_BONUS_SYSTEM;
						daoClass = PeriodicImpactsBonusSystemDAO.class;
					} else if (view instanceof SecondSystemView) {
						discountType = SystemType.SECOND_SYSTEM;
						daoClass = SecondSystemDAO.class;
					}

					// Only the five known system views yield a type; with any other active view
					// the action does nothing.
					if (discountType != null) {
						EnversRevEntity revisionEntity = (EnversRevEntity) selection.getFirstElement();
						CustomSystemTreeViewer systemTree = (CustomSystemTreeViewer) (((ViewPart) view).getSite()
								.getSelectionProvider());

						DiscountSystemDAO dao = (DiscountSystemDAO) Activator.getDefault().getBeanByClass(daoClass);

						final DiscountSystem revision = dao.getRevisionDiscountSystem(discountType,
								revisionEntity.getId());

						// Label and content providers are reused from the live tree. The content
						// provider is cast to DiscountSystemContentProvider to read the system it
						// currently holds.
						ILabelProvider labelProvider = (ILabelProvider) systemTree.getLabelProvider();

						ITreeContentProvider contentProvider = (ITreeContentProvider) systemTree.getContentProvider();
						DiscountSystem current = ((DiscountSystemContentProvider) contentProvider).getCurrentSystem();

						CompareConfiguration configuration = new CompareConfiguration();
						// The labels put the revision on the left and the current state on the
						// right.
						configuration.setRightLabel("Текущее состояние");
						configuration.setLeftLabel(String.format("Состояние %d ревизии", revisionEntity.getId()));

						CompareUI.openCompareDialog(new CompareInput(revision, current, labelProvider, contentProvider,
								configuration));

					}
				} catch (Exception e) {
					log.error("Execution error: {}", e);

				}
			}

			@Override
			public String getToolTipText() {
				return "Сравнить текущий дисконт с выделенной ревизией...";
			}
		};
		// Disabled at start for the same reason as the first action.
		showHistoryDialogAction.setEnabled(false);

		final List<IAction> customActions = new ArrayList<IAction>();
		Collections.addAll(customActions, new IAction[] { openRevisionDiscountAction, showHistoryDialogAction });

		getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Any non-empty selection enables both actions; run() still returns early unless
				// exactly one row is selected.
				boolean enabled = !event.getSelection().isEmpty();
				openRevisionDiscountAction.setEnabled(enabled);
				showHistoryDialogAction.setEnabled(enabled);
			}
		});

		getViewer().addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				// A double-click on a row opens the revision dialog, just like the first toolbar
				// action.
				openRevisionDiscountAction.run();
			}
		});

		// The generic add, edit, copy and remove directory actions are removed by id, so the two
		// custom actions are the only ones added to the group; revisions are shown but not edited
		// here.
		commonActionGroup = new DirectoryEditActionGroup(EnversRevEntity.class, customActions)
				.removeAction(new String[] { "ru.selnedor.artixadmin.action.DirectoryAddAction",
						"ru.selnedor.artixadmin.action.DirectoryEditAction", "ru.selnedor.artixadmin.action.DirectoryCopyAction",
						"ru.selnedor.artixadmin.action.DirectoryRemoveAction" });

		commonActionGroup.fillActionBars(getViewSite().getActionBars());
		// Edit-group actions stay disabled, because revision rows are not editable.
		commonActionGroup.setEnabledEditGroupActions(false);

		// The base setup runs only after the panel, providers, actions and listeners above are in
		// place.
		super.createPartControl(parent);

		restoreState();
	}
}
